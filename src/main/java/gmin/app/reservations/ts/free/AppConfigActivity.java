/*
 * Drives the settings screen: onCreate builds the layout, wires its controls to
 * AppConfigClickListener or CheckedChangeListener instances that each carry an integer code, and
 * fills the controls whose values come straight from config or shared preferences. onStart then
 * loads the remaining values into instance fields that still hold a sentinel (-1, null or empty),
 * so a value the field already holds is kept, and it refreshes the matching buttons through the
 * update*Button methods. Backup, restore and folder access run through onFileButtonClick,
 * onActivityResult and onRequestPermissionsResult, which hand request codes to each other and
 * start BackupRestoreTask in mode 1 for a backup or mode 2 for a restore. The database helper
 * opened in onCreate is shared by these methods and closed in onDestroy.
 */
package gmin.app.reservations.ts.free;

import callbacks.CloudSignInSuccessListener;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gmin.app.reservations.ts.free.vehicles.OkClickListener;

import app.reservations.ui.PopupBuilder;

import app.reservations.BackupFolderAccess;
import app.reservations.CloudTaskHelper;
import app.reservations.DisplayUtils;

import app.reservations.ui.AppConfigClickListener;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.BackupRestoreTask;
import app.reservations.ui.CheckedChangeListener;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.FinishAndRestartTask;
import app.reservations.ui.IdClickListener;
import app.reservations.ui.PhoneActions;
import app.reservations.ui.ReservationUtil;

import b3.MainThreadExecutor;

import c6.TaskImpl;

import app.reservations.ui.BaseActivity;

import app.reservations.ui.ConfigStore;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import app.reservations.ui.ActionTag;

import messaging.token.ErrorLogger;

import androidx.documentfile.provider.DocumentFile;

import ui.listeners.PopupClickListener;

import app.reservations.ui.SetupDirAction;

import app.reservations.ui.ActivityTracker;

public class AppConfigActivity extends BaseActivity
{
    public AppConfigActivity() { }

    /**
     * Container of the weekday checkbox rows; assigned in onStart and walked two levels deep so
     * that every day checkbox is cleared before the saved days are applied.
     */
    public LinearLayout daysCheckLayout = null;
    /**
     * Backup folder path from config; a blank value falls back to the external storage root, in
     * onCreate and again in onStart, and a file-manager result in onActivityResult overwrites it.
     */
    public String backupPath = null;
    /**
     * Opened in onCreate and used for group lookups, the config table update and the reservation
     * scan in onStart; onDestroy closes it.
     */
    public DatabaseHelper dbHelper;
    public ConfigStore configStore;
    /**
     * Config snapshot loaded in onCreate and loaded again on each onStart; the getAs* reads in
     * onStart come from this copy.
     */
    public ContentValues configValues;

    /**
     * Reference to this instance held as a field; onResume passes it to getDefaultGroupValues.
     */
    public final AppConfigActivity self = this;

    /**
     * Static, so shared by every instance of this activity; onCreate resets all four to -1, and
     * onStart reads the start and end times from config only while the hour fields hold -1.
     */
    public static int showFromHour;
    public static int showFromMinute;

    public static int showToHour;
    public static int showToMinute;

    /**
     * requestWindowFeature is called before setContentView, which Android requires for window
     * features, and the sentinel fields are reset before onStart reads them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppConfigActivity self = this;

        AppDataUtils.applyAppTheme(self);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.config_panel_layout);

        AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
        ReservationUtil.isLicenseValid(self);

        // ConfigStore is set up with the application context, not the activity, so it does not
        // hold on to this screen.
        this.configStore= new ConfigStore( getApplicationContext() );

        this.configValues = ConfigStore.load( getApplicationContext() );

        dbHelper = new DatabaseHelper(getApplicationContext()) ;

        // Handler bound to the thread running onCreate, the main thread, stored in the public
        // handler field.
        handler = new Handler();

        // Sentinels: onStart loads the group and the shown time range from config only while these
        // hold -1, so a fresh onCreate always reloads them.
        groupId = -1;
        showFromHour = -1;
        showFromMinute = -1;
        showToHour = -1;
        showToMinute = -1;

        // A blank or whitespace-only stored path is replaced by the external storage root; onStart
        // repeats the same fallback.
        backupPath =  configValues.getAsString(getResources().getString(R.string.app_cfg_param_bcp_path));
        if ( backupPath.trim().equals("") ){
            backupPath =  Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        TextView uiThemeSelBtn = (Button) findViewById(R.id.uiThemeSel_btn);
        try {
            // The theme index comes from a private preferences file with default 0; indexes 0 to 6
            // set the matching theme name on the button, any other value leaves the layout's text,
            // and any exception is swallowed.
            int storedIndex = self.getSharedPreferences("athp", Context.MODE_PRIVATE).getInt("ati", 0);
            switch (storedIndex) {
                case 0: uiThemeSelBtn.setText( self.getString(R.string.text_uiTheme0_name) );
                    break;
                case 1: uiThemeSelBtn.setText( self.getString(R.string.text_uiTheme1_name) );
                    break;
                case 2: uiThemeSelBtn.setText( self.getString(R.string.text_uiTheme2_name) );
                    break;
                case 3: uiThemeSelBtn.setText( self.getString(R.string.text_uiTheme3_name) );
                    break;
                case 4: uiThemeSelBtn.setText( self.getString(R.string.text_uiTheme4_name) );
                    break;
                case 5: uiThemeSelBtn.setText( self.getString(R.string.text_uiTheme5_name) );
                    break;
                case 6: uiThemeSelBtn.setText( self.getString(R.string.text_uiTheme6_name) );
                    break;
            }
        }catch(Exception ex){}

        // Each control gets its own AppConfigClickListener built with this activity and a distinct
        // integer code; the cloud icon in onStart uses code 27.
        findViewById(R.id.uiThemeSel_btn).setOnClickListener(new AppConfigClickListener(this, 0));
        findViewById(R.id.messagePatterns_btn).setOnClickListener(new AppConfigClickListener(this, 1));
        ((Button)findViewById(R.id.calTimeslot_btn)).setOnClickListener(new AppConfigClickListener(this, 2)) ;
        ((Button)findViewById(R.id.defaultRsvDur_btn)).setOnClickListener(new AppConfigClickListener(this, 3));

        ((Button)findViewById(R.id.deleteAfter_btn)).setOnClickListener( new AppConfigClickListener( this, 4 ));
        ((Button)findViewById(R.id.rsvBtnLabelMode_btn)).setOnClickListener( new AppConfigClickListener( this, 5 ));
        ((Button)findViewById(R.id.from_btn)).setOnClickListener( new AppConfigClickListener(this, 6) );
        ((Button)findViewById(R.id.to_btn)).setOnClickListener( new AppConfigClickListener(this, 7) );
        findViewById(R.id.backup_path).setOnClickListener( new AppConfigClickListener( this, 8 ));

        ((ImageButton) findViewById(R.id.ok_btn)).setOnClickListener(new AppConfigClickListener( this, 9 ));

        // Codes 10 to 13 cover the web calendar, group select, enable-groups and workstation
        // controls.
        findViewById(R.id.webcalendar_btn).setOnClickListener( new AppConfigClickListener( this, 10));

        ((Button)findViewById(R.id.group_select_btn)).setOnClickListener( new AppConfigClickListener( this, 11));
        findViewById(R.id.enable_groups_btn).setOnClickListener( new AppConfigClickListener( this, 12));
        findViewById(R.id.workstations_btn).setOnClickListener( new AppConfigClickListener( this, 13));
            // Picks one of two workstation icons from readStoredIndex: a value below 5, e.g. 3,
            // gives ic_work_station, while 5 or more gives ic_work_station_thl.
            // showFileBackupResultDlg passes the same index to PopupBuilder.show.
            int storedIndex = AppDataUtils.readStoredIndex(self);
            if ( storedIndex < 5 )
                ((ImageView) findViewById(R.id.workstations_btn)).setImageResource(R.drawable.ic_work_station);
            else
                ((ImageView) findViewById(R.id.workstations_btn)).setImageResource(R.drawable.ic_work_station_thl);

        // The password field, the backup, restore and sync buttons get codes 14 to 17.
        findViewById(R.id.bcp_password_et).setOnClickListener( new AppConfigClickListener( this, 14));
        findViewById(R.id.bcp_btn).setOnClickListener( new AppConfigClickListener( this, 15 ));
        findViewById(R.id.rst_btn).setOnClickListener( new AppConfigClickListener( this, 16));
        findViewById(R.id.sync_btn).setOnClickListener( new AppConfigClickListener( this, 17));

        // The SMS/call row is hidden when the device can neither send SMS nor place voice calls;
        // onStart sets the matching checkbox only under the opposite condition.
        if ( ! (PhoneActions.isSmsCapable(self) || PhoneActions.isVoiceCapable(self)))
            ((RelativeLayout) findViewById(R.id.useSmsCall_rl)).setVisibility(View.GONE);

        ((Button)findViewById(R.id.rmdAlert_btn)).setOnClickListener( new AppConfigClickListener( this, 18));

        ((Button)findViewById(R.id.rmdVol_btn)).setOnClickListener( new AppConfigClickListener( this, 19));

        ((Button)findViewById(R.id.alertPeriod_btn)).setOnClickListener( new AppConfigClickListener( this, 20));

        ((CheckBox) findViewById(R.id.setGridLines_cb)).setOnCheckedChangeListener(new CheckedChangeListener(this, 0));

        // Each of the three SMS checkboxes is checked only when its stored value is exactly "1";
        // their states are set before the shared listener is attached below, so this initial setup
        // does not fire it.
        if ( ConfigStore.getValue( self,  self.getString(R.string.appCfg_autoSmsOnRsvCreated) ).equals("1") )
            ((CheckBox) findViewById(R.id.sms_oncreated_cb)).setChecked(true);
        else
            ((CheckBox) findViewById(R.id.sms_oncreated_cb)).setChecked(false);

        if ( ConfigStore.getValue( self,  self.getString(R.string.appCfg_autoSmsOnRsvCancelled) ).equals("1") )
            ((CheckBox) findViewById(R.id.sms_oncancelled_cb)).setChecked(true);
        else
            ((CheckBox) findViewById(R.id.sms_oncancelled_cb)).setChecked(false);

        if ( ConfigStore.getValue( self,  self.getString(R.string.appCfg_autoSms2EmployeeOnRsvAction) ).equals("1") )
            ((CheckBox) findViewById(R.id.empl_autosms_cb)).setChecked(true);
        else
            ((CheckBox) findViewById(R.id.empl_autosms_cb)).setChecked(false);

        // One listener instance with code 1 serves all three SMS checkboxes.
        CheckedChangeListener chkChangedListener = new CheckedChangeListener(this, 1);

        ((CheckBox) findViewById(R.id.sms_oncreated_cb)).setOnCheckedChangeListener(chkChangedListener);
        ((CheckBox) findViewById(R.id.sms_oncancelled_cb)).setOnCheckedChangeListener(chkChangedListener);
        ((CheckBox) findViewById(R.id.empl_autosms_cb)).setOnCheckedChangeListener(chkChangedListener);

        // Privacy and paid-version info buttons use codes 21 and 22.
        findViewById(R.id.priv_policy_info_btn).setOnClickListener( new AppConfigClickListener( this, 21));

        findViewById(R.id.paid_info_btn).setOnClickListener( new AppConfigClickListener( this, 22));

        try {
            // Unit 0 shows km and any other number shows mi; a missing or non-numeric value
            // throws, is caught, and leaves the layout's text.
            int distanceUnit = Integer.parseInt(ConfigStore.getValue(self, getString(R.string.appCfg_distanceUnit)));
            if ( distanceUnit == 0)
                ((Button)findViewById(R.id.units_btn_iv)).setText("km");
            else
                ((Button)findViewById(R.id.units_btn_iv)).setText("mi");
        }catch(Exception ex) {}
        ((Button)findViewById(R.id.units_btn_iv)).setOnClickListener( new AppConfigClickListener( this, 23));

        try{
            // The app store button's listener is built with an ActionTag instead of a plain
            // integer code.
            ActionTag thaTag = new ActionTag(13);
            Context mCtx = getApplicationContext();

            TextView mCtv = (TextView)findViewById(R.id.appVersion_tv) ;

            // show the installed version name
            PackageManager packageManager = mCtx.getPackageManager();
            // The version name comes from the package manager; a NameNotFoundException leaves the
            // version text view as laid out.
            if (packageManager != null) {
                try {
                    mCtv.setText(packageManager.getPackageInfo(mCtx.getPackageName(), 0).versionName);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }

            findViewById(R.id.appStore_btn).setOnClickListener( new AppConfigClickListener( this, thaTag));
        }catch(Exception ex){}

        // Default private preferences of this package; the saved backup password is copied into
        // its field, or an empty string when none was saved.
        SharedPreferences prefs= getSharedPreferences(getPackageName(), MODE_PRIVATE);

        ((TextView)findViewById(R.id.bcp_password_et)).setText(prefs.getString( getString(R.string.appBackupPass_shPrefName), ""));

        // Default reminder and default SMS reminder buttons use codes 25 and 26; onStart fills in
        // their labels.
        findViewById(R.id.defaultRsvRmd_btn).setOnClickListener( new AppConfigClickListener(this, 25) );

        findViewById(R.id.defaultRsvSmsRmd_btn).setOnClickListener( new AppConfigClickListener(this, 26) );

    }

    /**
     * Maps an alert period in milliseconds to its label resource, e.g. 30000 gives text_30secs and
     * 300000 gives text_5min; any value not listed returns -1.
     */
    public static int alertPeriodTextId(int alertPeriodMs)
    {
        int alertPeriodId = -1;

        switch( alertPeriodMs )
        {
            case 3000: alertPeriodId = R.string.text_3secs;
                    break;
            case 5000: alertPeriodId = R.string.text_5secs;
                    break;
            case 10000: alertPeriodId = R.string.text_10secs;
                    break;
            case 15000: alertPeriodId = R.string.text_15secs;
                    break;
            case 30000: alertPeriodId = R.string.text_30secs;
                    break;
            case 60000: alertPeriodId = R.string.text_1min;
                    break;
            case 300000: alertPeriodId = R.string.text_5min;
                    break;
        }

        return alertPeriodId;
    }

    /**
     * Acts on the backup-path, backup and restore buttons by view id; any other view does nothing.
     * onRequestPermissionsResult calls it again for the restore button once permissions are
     * granted.
     */
    public final void onFileButtonClick(View v)
    {
        AppConfigActivity self = this;

        if ( v.getId() == R.id.backup_path ) {
            // Only starts the folder-access request and returns.
            BackupFolderAccess.requestAccess(self);
            return;
        }

        if ( v.getId() == R.id.bcp_btn ) {
            // With folder access the backup runs at once as BackupRestoreTask mode 1 with the
            // backup wait message; onActivityResult starts the same task for request code 17033
            // once access is granted.
            if ( true == BackupFolderAccess.hasAccess(self) ) {
                BackupRestoreTask cmd = new BackupRestoreTask(this,
                        1,
                        getResources().getString( R.string.text_backup_waitMsg ) );
                cmd.execute();
            }
            else {
                if ( true == BackupFolderAccess.hasAccess(self) ) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    self.startActivityForResult(intent, 17033);
                }
                else
                {
                    // Without folder access a dialog asks the user to choose the app files folder
                    // first, with SetupDirAction code 1 as its action.
                    DisplayUtils.showDialog(self,
                            self.getString(R.string.text_SelectAppFilesDirFirst),
                            self.getString(R.string.text_SelectAppDirFirstHint),
                            new SetupDirAction(self, 1));
                }
            }
            return;
        }

        if ( v.getId() == R.id.rst_btn ) {
            Handler mHandler = new Handler();
            // When requestPermissionGroup returns true nothing more happens here;
            // onRequestPermissionsResult for request code 1 calls this method again with rst_btn
            // once no permission was denied.
            if ( true == AppDataUtils.requestPermissionGroup(this, 1) ) {
            }
            else {
                getSharedPreferences(getPackageName(), MODE_PRIVATE);
                boolean hasAccess = BackupFolderAccess.hasAccess(self);
                // Without folder access setDirectory gets null; with access it gets the tree URI
                // saved in preferences, or null when that saved string is empty.
                if ( !hasAccess ) {
                    BackupFolderAccess.setDirectory(self, null);
                }
                else {
                    String uriStr = self.getSharedPreferences(self.getPackageName(), MODE_PRIVATE).getString(self.getString(R.string.shPref_saf_appDirUri), "");
                    BackupFolderAccess.setDirectory(self, uriStr.isEmpty() ? null : Uri.parse(uriStr));
                }
            }
        }
    }

    /**
     * Shows the label for timeslotMinutes, e.g. 15 gives text_rsvDur_15min; any size other than 5,
     * 10, 15, 20, 30 or 60 leaves the button text as it was.
     */
    public final void updateTimeslotButton() {
        int resId = -1;
        switch( timeslotMinutes )
        {
            case  5: resId = R.string.text_rsvDur_5min;
                break;
            case 10: resId = R.string.text_rsvDur_10min;
                break;
            case 15: resId = R.string.text_rsvDur_15min;
                break;
            case 20: resId = R.string.text_rsvDur_20min;
                break;
            case 30: resId = R.string.text_rsvDur_30min;
                break;
            case 60: resId = R.string.text_rsvDur_1h;
                break;
        }

        if ( resId == -1 )
            return;

        ((Button) findViewById(R.id.calTimeslot_btn)).setText(getString(resId));
    }

    /**
     * Maps keepDuration, one of ALWAYS, DAY, WEEK, MONTH or YEAR, to the delete-after label; a
     * null or empty value returns early, and any other string leaves the button unchanged.
     */
    public final void updateKeepButton() {
        int resId = -1;
        if ( null != keepDuration && !keepDuration.isEmpty() )
        {
            if ( keepDuration.equals("ALWAYS") )
                resId = R.string.text_keep_always;
            else if ( keepDuration.equals("DAY"))
                resId = R.string.text_keep_1d;
            else if ( keepDuration.equals("WEEK"))
                resId = R.string.text_keep_1w;
            else if ( keepDuration.equals("MONTH"))
                resId = R.string.text_keep_1m;
            else if ( keepDuration.equals("YEAR"))
                resId = R.string.text_keep_1y;
        }
        else
        {
            return;
        }

        if ( resId != -1 )
            ((Button) findViewById(R.id.deleteAfter_btn)).setText(getString(resId));
    }

    
    /**
     * 0 shows the automatic-duration label; other minutes need an exact case, so 90 shows
     * text_rsvDur_1h5 while 100 returns without touching the button.
     */
    public final void updateDefaultDurationButton() {
        int resId = -1;
        switch( defaultDurationMinutes )
        {
            case 0:
                resId = R.string.text_rsvDur_auto;
                break;
            case  5: resId = R.string.text_rsvDur_5min;
                break;
            case 10: resId = R.string.text_rsvDur_10min;
                break;
            case 15: resId = R.string.text_rsvDur_15min;
                break;
            case 20: resId = R.string.text_rsvDur_20min;
                break;
            case 30: resId = R.string.text_rsvDur_30min;
                break;
            case 45: resId = R.string.text_rsvDur_45min;
                break;
            case 60: resId = R.string.text_rsvDur_1h;
                break;
            case 90: resId = R.string.text_rsvDur_1h5;
                break;
            case 120: resId = R.string.text_rsvDur_2h;
                break;
            case 150: resId = R.string.text_rsvDur_2h5;
                break;
            case 180: resId = R.string.text_rsvDur_3h;
                break;
            case 210: resId = R.string.text_rsvDur_3h5;
                break;
            case 240: resId = R.string.text_rsvDur_4h;
                break;
            case 270: resId = R.string.text_rsvDur_4h5;
                break;
            case 300: resId = R.string.text_rsvDur_5h;
                break;
            case 360: resId = R.string.text_rsvDur_6h;
                break;
            case 420: resId = R.string.text_rsvDur_7h;
                break;
            case 480: resId = R.string.text_rsvDur_8h;
                break;
            case 600: resId = R.string.text_rsvDur_10h;
                break;
            case 720: resId = R.string.text_rsvDur_12h;
                break;
        }

        if ( resId == -1 )
            return;

        ((Button) findViewById(R.id.defaultRsvDur_btn)).setText(getString(resId));
    }

    /**
     * Request code 31047 is handled first and for any result code; all others act only on
     * RESULT_OK. Codes 34290, 17032, 17033, 17034 and the file-manager code share one else-if
     * chain, while the restore, tone and theme-restart codes are tested separately after it.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data) ;

        AppConfigActivity self = this;

        // Only a successful result with data is turned into a task, which gets the main-thread
        // executor with a CloudSignInSuccessListener (code 15) and an ErrorLogger (code 18); a
        // cancelled or empty result unchecks the cloud checkbox and shows a failure message.
        if ( requestCode == 31047 ) {
            if ( resultCode == RESULT_OK && data != null ) {
                TaskImpl task = CloudTaskHelper.fromIntent(data);
                CloudSignInSuccessListener successListener = new CloudSignInSuccessListener(15, this);
                MainThreadExecutor executor = c6.TaskExecutors.MAIN_THREAD;
                task.d(executor, successListener);
                task.c(executor, new ErrorLogger( 18) );
                return;
            }
            ((CheckBox)findViewById(R.id.cloud_cb)).setChecked(false);
            AppDataUtils.showMessageDialog(self, getString(R.string.text_SignInFailedX) );
            return;
        }

        if ( resultCode == RESULT_OK )
        {
            if ( requestCode == 34290 ) {

                // The idx extra defaults to -1; only an index of 0 or more schedules
                // FinishAndRestartTask code 0 after 300 ms.
                int databaseIndex = data.getIntExtra("idx", -1);
                if ( databaseIndex >= 0 )
                    new Handler().postDelayed(new FinishAndRestartTask(this, 0), 300);
            }
            else if ( requestCode == 17032 ) {
                // After handleResult is given the picked folder, config is reloaded only when
                // access is now held; otherwise the method returns.
                BackupFolderAccess.handleResult(self, data);
                if ( !BackupFolderAccess.hasAccess(self) )
                    return;
                ConfigStore.load(self);

                return;
            }
            else if ( requestCode == 17033 ) {
                // Continues the backup that onFileButtonClick requested with code 17033: once
                // access is held after handleResult, config is reloaded and BackupRestoreTask mode
                // 1 runs.
                BackupFolderAccess.handleResult(self, data);
                if ( ! BackupFolderAccess.hasAccess(self) )
                    return;
                ConfigStore.load(self);

                BackupRestoreTask cmd = new BackupRestoreTask(this,
                        1,
                        getResources().getString( R.string.text_backup_waitMsg ) );
                cmd.execute();
            }
            else if ( requestCode == 17034 ) {

                // The picked document's read permission is made persistable so it remains after
                // the app restarts; its URI is kept in restoredUri for the restore.
                Uri filesUri = null;
                if ( null != data ) {
                    filesUri = data.getData();

                    if (filesUri != null)
                        self.getContentResolver().takePersistableUriPermission(filesUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                restoredUri = filesUri;

                Context mCtx = this.getApplicationContext();

                // Queries the provider for the document's display name, read from the first row,
                // and the cursor is then closed.
                Cursor returnCursor =
                        mCtx.getContentResolver().query(restoredUri, null, null, null, null);

                int nameIndex = 0;
                String displayFileName = "";
                if ( null != returnCursor ) {
                    nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    returnCursor.moveToFirst();
                    displayFileName = returnCursor.getString(nameIndex);
                    returnCursor.close();
                }

                try
                {
                    // The restore runs as BackupRestoreTask mode 2; any exception while creating
                    // or starting it is swallowed.
                    BackupRestoreTask cmd = new BackupRestoreTask(this,
                            2,
                            getResources().getString(R.string.text_restore_waitMsg));

                    cmd.execute();
                }
                catch(Exception ex ) {}

                return;
            }
            else if ( requestCode != 31043 && requestCode == getResources().getInteger(R.integer.MY_FILE_MANAGER_ACTIVITY_ID) )
            {
                // The path returned by the file manager replaces backupPath and is written to the
                // config table row whose name column equals the backup-path key.
                backupPath = data.getStringExtra( this.getResources().getString(R.string.app_cfg_param_bcp_path) );

                String displayPath = backupPath.replace("/mnt", "");
                int displayPathLength = 12 ;
                String displayPathPart = "";
                if ( displayPath.length() > displayPathLength )
                    displayPathPart = displayPath.substring(0, displayPathLength - 5);

                String  cfgTable = getApplicationContext().getResources().getString(R.string.db_tbl_config);

                ContentValues newCfgValues = new ContentValues();

                newCfgValues.put ( getResources().getString(R.string.tc_cfg_param_value),  backupPath );

                String whereClause = getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?" ;

                String params [] = { getResources().getString(R.string.app_cfg_param_bcp_path) };

                SQLiteDatabase db = dbHelper.getWritableDatabase() ;
                db.update(cfgTable, newCfgValues, whereClause, params);
            }

            // Outside the chain above: a result without the backup-path extra is ignored;
            // otherwise its value becomes backupFileName and a restore in mode 2 starts.
            if ( requestCode == REQUEST_CODE_LOAD_BACKUP )
            {
                if ( !data.hasExtra( getResources().getString(R.string.app_cfg_param_bcp_path) ) )
                    return;

                backupFileName = data.getStringExtra( getResources().getString(R.string.app_cfg_param_bcp_path) );

                BackupRestoreTask cmd = new BackupRestoreTask( this,
                        2,
                        getResources().getString(R.string.text_restore_waitMsg));

                cmd.execute();
            }

            if ( requestCode == REQUEST_CODE_SELECT_TONE )
            {
                // The ringtone title replaces ringtoneName and the URI string goes into
                // ringtoneUri, null when no URI came back; the alert button shows the title, or
                // "-" when there is none.
                Uri rmdUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                ringtoneName = (String) (Object) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_TYPE);

                Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), rmdUri);

                ringtoneName = ringtone.getTitle(getApplicationContext());

                if ( null != rmdUri ) {
                    ringtoneUri = rmdUri.toString();
                }
                else {
                    ringtoneUri = null;
                }

                if ( null != ringtoneName )
                    ((Button)findViewById(R.id.rmdAlert_btn)).setText(ringtoneName);
                else
                    ((Button)findViewById(R.id.rmdAlert_btn)).setText("-");
            }

            if ( requestCode == REQUEST_CODE_RESTART_AFTER_UI_THEME_CHANGE )
            {
                // After a theme change, FinishAndRestartTask code 1 runs after a 400 ms delay.
                new Handler().postDelayed(new FinishAndRestartTask(this, 1), 400);
            }
        }
    }

    @Override
        public final void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            AppDataUtils.applyStatusBarColor(this, R.id.act_layout);

    }

    /**
     * Code 3894 on API 33 or newer opens the system notification settings for this package; on
     * older versions it does nothing. Code 1 calls onFileButtonClick for the restore button again
     * when countDeniedPermissions reports no denials.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if ( requestCode == 3894 ) {
            if ( Build.VERSION.SDK_INT >= 33 ) {
                // open the system notification settings of this app
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                startActivityForResult(intent, 9999);
                return;
            }
        }
        else if ( requestCode == 1 ) {
            new Handler();
            if ( AppDataUtils.countDeniedPermissions(this, requestCode, permissions, grantResults) == 0 )
                onFileButtonClick(findViewById(R.id.rst_btn));
        }
    }

    /**
     * Sets the group button's background from the group id, its text colour from preferences and
     * its text to the name, then records the id in groupId, which onResume compares with the
     * default group.
     */
    public final void updateGroupButton(String groupName, long groupIdValue)
    {
        AppConfigActivity self = this;

        ((Button)findViewById(R.id.group_select_btn)).setBackground(AppDataUtils.createGroupDrawable(groupIdValue, self, dbHelper));
        ((Button)findViewById(R.id.group_select_btn)).setTextColor(AppDataUtils.getGroupTextColor(self, getSharedPreferences(self.getPackageName(), MODE_PRIVATE)));
        ((Button)findViewById(R.id.group_select_btn)).setText(groupName);

        groupId = groupIdValue;
    }

    /**
     * Path of the backup file; showFileBackupResultDlg shows the text after the last separator and
     * treats null or empty as a failed backup.
     */
    public String backupFileName = null;
    /**
     * URI of the document picked for a restore, set from the 17034 result.
     */
    public Uri restoredUri = null;

    /**
     * Shows the backup result next to anchorView: backupFileName /x/y/data.bak gives data.bak,
     * which is looked up in the saved tree folder. Nothing is shown when no folder URI is saved,
     * or when a backup name is set but that file is not found there.
     */
    public void showFileBackupResultDlg( View anchorView ){

        String filename = "";

        if ( null != backupFileName && backupFileName.contains(File.separator) ) {
            filename = backupFileName.substring(backupFileName.lastIndexOf(File.separator) + 1);
        }

        AppConfigActivity self = this;

        String uriStr = self.getSharedPreferences(self.getPackageName(), MODE_PRIVATE).getString(self.getString(R.string.shPref_saf_appDirUri), "");
        Uri appFilesUri = uriStr.isEmpty() ? null : Uri.parse(uriStr);

        if ( null == appFilesUri )
            return;

        DocumentFile child = DocumentFile.fromTreeUri(self, appFilesUri).findFile(filename);
        if ( null == child && null != backupFileName && !backupFileName.isEmpty() )
            return;

        // With no backup name the folder itself is used; otherwise the URI of the found file.
        Uri filesUri = null == child ? appFilesUri : child.getUri();

        String storageName;
        // A document path without ':' counts as device storage. Otherwise the text after the last
        // ':' becomes the shown name, e.g. a path ending in :Backups/data.bak shows
        // /Backups/data.bak, and device or SD card is chosen by whether the part before the first
        // ':' contains the dirUriStrPattern_primary string.
        if ( !filesUri.getPath().contains(":") ) {
            storageName = getString(R.string.text_DeviceStorageC);
        }
        else {
            int index2subpath = filesUri.getPath().lastIndexOf(":") + 1;
            filename = File.separator + filesUri.getPath().substring(index2subpath);

            if ( filesUri.getPath().substring(0, filesUri.getPath().indexOf(":")).contains(getString(R.string.dirUriStrPattern_primary) ) )
                storageName = getString(R.string.text_DeviceStorageC);
            else
                storageName = getString(R.string.text_SDcardStorageC);
        }

        // PopupBuilder inflates bcp_result_dlg and exposes the inflated view and the popup window
        // used below.
        PopupBuilder builder = new PopupBuilder(16, false);

        builder.inflate( self, R.layout.bcp_result_dlg);
        View layout = (View) builder.contentView;
        PopupWindow alertDlg = (PopupWindow) builder.popupWindow;

        // A non-empty backupFileName shows the storage name as title and the file name in up to
        // six lines; otherwise the dialog shows red failure text, a cancel icon and no share
        // button.
        if ( null != backupFileName && !backupFileName.isEmpty() ) {
            builder.setTitle(storageName);
            ((TextView) layout.findViewById(R.id.alert_text1)).setMaxLines(6);
            ((TextView) layout.findViewById(R.id.alert_text1)).setText(filename);
        }
        else {
            builder.setTitle(" !");
            ((TextView) layout.findViewById(R.id.alert_text1)).setTextColor(AppDataUtils.getThemeColor(self, R.attr.textRedColor));
            ((TextView) layout.findViewById(R.id.alert_text1)).setText(getString(R.string.text_failed));
            ((ImageButton) layout.findViewById(R.id.ok_btn)).setImageResource(R.drawable.ic_cancel);
            layout.findViewById(R.id.share_btn).setVisibility( View.GONE );
        }

        // The share listener gets filesUri: the found file, or the folder when there is no backup
        // name.
        layout.findViewById(R.id.share_btn).setOnClickListener(new PopupClickListener( this, alertDlg, filesUri, 1) );

        // The OK button's listener is built with code 9 and this dialog's popup window.
        layout.findViewById(R.id.ok_btn).setOnClickListener( new OkClickListener( 9, alertDlg ) );

        builder.show(self, anchorView, AppDataUtils.readStoredIndex(self));

    }

    /**
     * Runs on each start: loads config-backed values into fields still holding their sentinels and
     * refreshes the controls. When the intent carries rst equal to 1, it first scans reservations
     * for a reminder still ahead and may show the battery-optimisation hint.
     */
    @Override
    public final void onStart()
    {
        super.onStart();

        int pushStarted = 0;

        try {
            // The rst extra is removed after reading, so a later onStart on the same intent does
            // not repeat the reminder scan.
            pushStarted = getIntent().getIntExtra("rst", 0);
            getIntent().removeExtra("rst");
        } catch (Exception ex) {
        }

        AppConfigActivity self = this;

        if ( pushStarted == 1 ) {
            SQLiteOpenHelper dbHelper = this.dbHelper;
            // Current time, taken once and compared with every reminder below.
            long timeMillis = System.currentTimeMillis();
            Calendar to_calendar = Calendar.getInstance();
            to_calendar.set(Calendar.SECOND, 0);
            boolean rmdSet = false;

            String rsvTable = self.getString(R.string.db_tbl_reservation);
            String[] projection = new String[]{
                    self.getString(R.string.tc_id),
                    self.getString(R.string.tc_rsv_year),
                    self.getString(R.string.tc_rsv_month),
                    self.getString(R.string.tc_rsv_day),
                    self.getString(R.string.tc_rsv_hour),
                    self.getString(R.string.tc_rsv_minute),
                    self.getString(R.string.tc_rsv_state),
                    self.getString(R.string.tc_rsv_reminder_minutes),
                    self.getString(R.string.tc_rsv_reminder_mode),
                    self.getString(R.string.tc_rsv_sms_reminder_mode),
            };

            // reservations with any reminder that are not before the start of today
            String selectClause = self.getString(R.string.tc_rsv_state) + " <> ? " +
                    " AND ( " +
                    self.getString(R.string.tc_rsv_reminder_mode) + " <> ? OR " + self.getString(R.string.tc_rsv_sms_reminder_mode) + " <> ? " +
                    " ) AND ( " +
                     "strftime('%Y-%m-%d %H:%M:%S', "+
                     self.getResources().getString(R.string.tc_rsv_year) +  "||'-'||" +
                     "substr('0' || ("+self.getString(R.string.tc_rsv_month)+"+1), -2) ||'-'||" +
                     "substr('0' || ("+self.getString(R.string.tc_rsv_day)+"), -2)  ||' '||" +
                     "substr('0' || ("+self.getString(R.string.tc_rsv_hour)+"), -2)  ||':'||" +
                     "substr('0' || ("+self.getString(R.string.tc_rsv_minute)+"), -2)  ||':'||" +
                     "'00', '-0 day' ) >= DATETIME('now', 'start of day') )";

            // Bind values: rows in the in-cache state are left out, and the two -1 values require
            // at least one reminder mode other than -1.
            String [] selectParams = new String[]{ "" + self.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE), "-1", "-1" };

            SQLiteDatabase db = dbHelper.getWritableDatabase() ;

            // The date filter in selectClause adds 1 to the stored month and pads each part to two
            // digits with substr, so month 2 and day 5 become 03 and 05; the stored month is thus
            // zero-based, as the Calendar.set call below expects.
            Cursor rsvCursor =
                    db.query( rsvTable, projection, selectClause, selectParams, null, null, null, null);

            if ( rsvCursor != null && rsvCursor.moveToFirst() )
            {
                while(true)
                {
                    // Both modes are checked again per row; a row is tested only if at least one
                    // of them is not -1.
                    if( rsvCursor.getLong ( rsvCursor.getColumnIndex(self.getString(R.string.tc_rsv_reminder_mode)) ) != -1
                            || rsvCursor.getLong ( rsvCursor.getColumnIndex(self.getString(R.string.tc_rsv_sms_reminder_mode)) ) != -1 ) {

                        // Builds the reservation start from the stored fields with seconds zeroed;
                        // the calendar is reused for each row.
                        to_calendar.set(
                            rsvCursor.getInt ( rsvCursor.getColumnIndex (self.getString(R.string.tc_rsv_year) ) ),
                            rsvCursor.getInt ( rsvCursor.getColumnIndex (self.getString(R.string.tc_rsv_month) ) ),
                            rsvCursor.getInt ( rsvCursor.getColumnIndex (self.getString(R.string.tc_rsv_day) ) ),
                            rsvCursor.getInt ( rsvCursor.getColumnIndex (self.getString(R.string.tc_rsv_hour) ) ),
                            rsvCursor.getInt ( rsvCursor.getColumnIndex (self.getString(R.string.tc_rsv_minute) ) ));
                        to_calendar.set(Calendar.SECOND, 0);

                        long reservationTimeInMs = to_calendar.getTimeInMillis();
                        // getReminderTimeMillis turns a reminder mode and the start time into the
                        // reminder instant; the app reminder and the SMS reminder are each tested.
                        long reminderMode = ReservationUtil.getReminderTimeMillis(rsvCursor.getInt(rsvCursor.getColumnIndex(self.getString(R.string.tc_rsv_reminder_mode))), reservationTimeInMs);
                        // A 15000 ms margin: a reminder due 10 s from now does not count, while
                        // one due 20 s from now does.
                        long mSecDelay = 0 * 1000 + 1000 * 15;
                        if (reminderMode > timeMillis + mSecDelay ||
                                ReservationUtil.getReminderTimeMillis(rsvCursor.getInt(rsvCursor.getColumnIndex(self.getString(R.string.tc_rsv_sms_reminder_mode))), reservationTimeInMs) > timeMillis + mSecDelay)
                        {
                            // One future reminder is enough, so the scan stops at the first match.
                            rmdSet = true;
                            break;
                        }
                    }

                    if( !rsvCursor.moveToNext() )
                        break;

                }
            }

            if ( rsvCursor != null )
                rsvCursor.close();

            // The hint dialog appears only when a reminder is pending and the app is not exempt
            // from battery optimisation; its listener wraps the tracker.
            if ( rmdSet )
            {
                ActivityTracker tracker = new ActivityTracker() ;
                if ( false == ActivityTracker.isIgnoringBatteryOptimizations(self) )
                    AppDataUtils.showUsageHintDialog(self, self.getString(R.string.text_batteryOptimiserOFFrequired),
                            null,
                            new IdClickListener(this,tracker) );
            }
        }

        // Config is reloaded on each start, so the getAs* reads below see the saved values.
        this.configValues = ConfigStore.load( getApplicationContext() );

        if ( backupPath.trim().equals("") ) {
            backupPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        String displayPath = backupPath.replace("/mnt", "");
        int displayPathLength = 12 ;
        String displayPathPart = "";
        if ( displayPath.length() > displayPathLength )
            displayPathPart = displayPath.substring(0, displayPathLength - 5);
        
        // The cloud checkbox is set from the ntbcp preference, default false, before this start's
        // listener (code 2) is attached.
        SharedPreferences prefs= getSharedPreferences(getPackageName(), MODE_PRIVATE);
        ((CheckBox) this.findViewById(R.id.cloud_cb)).setChecked( prefs.getBoolean("ntbcp", false) );
        ((CheckBox) this.findViewById(R.id.cloud_cb)).setOnCheckedChangeListener(new CheckedChangeListener(this, 2));
        this.findViewById(R.id.cloud_ico).setOnClickListener( new AppConfigClickListener(this, 27));

        this.setTitle( getApplicationContext().getResources().getString( R.string.text_act_title_new_settings ));

        daysCheckLayout = (LinearLayout) this.findViewById(R.id.days_chk_layout);

        String prevDays = configValues.getAsString( getApplicationContext().getResources().getString(R.string.app_cfg_param_show_days) );

        // Captured on the first onStart only, so it keeps the day list as first loaded even after
        // later reloads.
        if ( null == initialShowDays )
            initialShowDays = new String( prevDays );

        // An empty day list leaves the checkboxes as they are; otherwise all are cleared first and
        // only the listed days are checked.
        if ( prevDays.length() > 0 ) {

            for (int i = 0; i < daysCheckLayout.getChildCount(); i++) {
                if ( daysCheckLayout.getChildAt(i) instanceof LinearLayout) {
                    LinearLayout weekLayout = (LinearLayout) daysCheckLayout.getChildAt(i);

                    for (int j = 0; j < weekLayout.getChildCount(); j++) {
                        if (weekLayout.getChildAt(j) instanceof CheckBox) {
                            ((CheckBox) weekLayout.getChildAt(j)).setChecked(false);
                        }
                    }
                }
            }

            // comma-separated day numbers, 1 = Monday ... 7 = Sunday
            String [] prevDaysArray = prevDays.split(",") ;
            // For example "1,3,5" checks Monday, Wednesday and Friday; numbers outside 1 to 7
            // match no case and are skipped.
            for ( String prevDay : prevDaysArray ) {
                CheckBox dayCk = null;
                switch ( Integer.parseInt( prevDay ) ) {
                    case 1:
                        dayCk = (CheckBox) findViewById(R.id.chk_monday);
                        break;
                    case 2:
                        dayCk = (CheckBox) findViewById(R.id.chk_tuesday);
                        break;
                    case 3:
                        dayCk = (CheckBox) findViewById(R.id.chk_wednesday);
                        break;
                    case 4:
                        dayCk = (CheckBox) findViewById(R.id.chk_thursday);
                        break;
                    case 5:
                        dayCk = (CheckBox) findViewById(R.id.chk_friday);
                        break;
                    case 6:
                        dayCk = (CheckBox) findViewById(R.id.chk_saturday);
                        break;
                    case 7:
                        dayCk = (CheckBox) findViewById(R.id.chk_sunday);
                        break;
                }

                if ( null != dayCk )
                    dayCk.setChecked(true);
            }
        }

        //timeslot prev value
        if ( timeslotMinutes == -1 ) {
            // Read from config only while the field still holds -1; the first value loaded is also
            // kept in defaultTimeslotMinutes.
            timeslotMinutes = configValues.getAsInteger(getResources().getString(R.string.app_cfg_param_time_slot_size));

            if(defaultTimeslotMinutes == null)
                defaultTimeslotMinutes = new Integer(timeslotMinutes);
        }
        updateTimeslotButton();

        // Loaded only while still -1, so a duration already set in this instance survives later
        // starts.
        if ( defaultDurationMinutes == -1 ) {
            defaultDurationMinutes = configValues.getAsInteger(getResources().getString(R.string.appCfg_defaultRsvDur));
        }
        updateDefaultDurationButton();

        //
        // default reminder
        defaultReminderMinutes = -1;
        // Unlike most fields, the default reminder is reloaded on each start; a missing or
        // non-numeric value leaves -1, which is still passed to the text and icon helpers.
        try { defaultReminderMinutes = Integer.parseInt(ConfigStore.getValue( self, getString(R.string.appCfg_defaultRsvRmd))); } catch(Exception ex) {}
        ((TextView) this.findViewById(R.id.rsv_rmdmins_btn)).setText(ReservationUtil.getReminderText(self, defaultReminderMinutes));
        ((ImageView) this.findViewById(R.id.rsv_rmdmins_btn_ico)).setImageResource( ReservationUtil.getClockIconRes(self, defaultReminderMinutes ) );

        //
        // default reminder sms
        defaultSmsReminderMinutes = -1;
        // Same reload for the default SMS reminder.
        try { defaultSmsReminderMinutes = Integer.parseInt(ConfigStore.getValue( self, getString(R.string.appCfg_defaultRsvSmsRmd))); } catch(Exception ex) {}
        ((TextView) this.findViewById(R.id.rsv_sms_rmdmins_btn)).setText(ReservationUtil.getReminderText(self, defaultSmsReminderMinutes));
        ((ImageView) this.findViewById(R.id.rsv_sms_rmdmins_btn_ico)).setImageResource( ReservationUtil.getClockIconRes(self, defaultSmsReminderMinutes ) );

        //
        // default from hour and minute
        if ( showFromHour == -1 ) {
            // The stored time has the form H:M, e.g. "08:30" gives hour 8 and minute 30; the boxed
            // copies keep the first values loaded. A malformed value is caught, leaving -1 and the
            // button text as laid out.
            try {
                String timeVar =  ConfigStore.getValue(self, self.getString(R.string.app_cfg_param_show_from_hour));
                showFromHour = Integer.parseInt(timeVar.split(":")[0].trim() );
                showFromMinute = Integer.parseInt(timeVar.split(":")[1].trim() );

                if (fromHourBoxed == null)
                    fromHourBoxed = new Integer(showFromHour);

                if (fromMinuteBoxed == null)
                    fromMinuteBoxed = new Integer(showFromMinute);

                ((Button) findViewById(R.id.from_btn)).setText(ReservationUtil.formatTime(getApplicationContext(), showFromHour, showFromMinute) );
            }
            catch( Exception ex )
            {
            }
        }

        //
        // default to hour and minute
        if ( showToHour == -1 ) {
            try {
                // Same parsing for the end of the shown range.
                String timeVar =  ConfigStore.getValue(self, self.getString(R.string.app_cfg_param_show_to_hour));
                showToHour = Integer.parseInt(timeVar.split(":")[0].trim() );
                showToMinute = Integer.parseInt(timeVar.split(":")[1].trim() );

                if (toHourBoxed == null)
                    toHourBoxed = new Integer(showToHour);

                if ( toMinuteBoxed == null)
                    toMinuteBoxed = new Integer(showToMinute);

                ((Button) findViewById(R.id.to_btn)).setText(ReservationUtil.formatTime(getApplicationContext(), showToHour, showToMinute) );
            }   
            catch( Exception ex ) 
            {
            }
        }

        // Only while no group is chosen: loads the default group's id and name. If the constant id
        // is missing, requireNonNull throws after groupId is already set, and the catch skips the
        // button update.
        if ( groupId == -1 )
        {
            try {
                ContentValues defaultGroupValues = AppDataUtils.getDefaultGroupValues(self, dbHelper);

                groupId = defaultGroupValues.getAsLong("_id");
                // the group must carry a constant id
                Objects.requireNonNull(defaultGroupValues.getAsInteger(getResources().getString(R.string.tc_cugrp_const_id)));

                updateGroupButton(defaultGroupValues.getAsString(getResources().getString(R.string.tc_cugrp_name)), groupId);
            }catch(Exception ex) {}
        }

        // keepDuration is read from config only while it is null or empty.
        if ( null == keepDuration || keepDuration.isEmpty() )
            keepDuration = configValues.getAsString( self.getResources().getString( R.string.app_cfg_param_keep_days ) );

        updateKeepButton();

        // Label mode is read once while still -1; updateLabelModeButton then shows it.
        if ( labelMode == -1 ) {
            labelMode = configValues.getAsInteger(getResources().getString(R.string.app_cfg_param_use_as_label));
        }
        updateLabelModeButton();

        // Grid lines count as shown when the preference was never saved.
        if( getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean( getString(R.string.shPref_showGridLines), true ) )
            ((CheckBox) findViewById(R.id.setGridLines_cb)).setChecked(true);
        else
            ((CheckBox) findViewById(R.id.setGridLines_cb)).setChecked(false);

        // A value equal to "Y" after trimming checks the box and any other value clears it;
        // skipped on devices whose row onCreate hid.
        if ( PhoneActions.isSmsCapable(self) || PhoneActions.isVoiceCapable(self) )
        {
            if ( configValues.getAsString( getResources().getString(R.string.app_cfg_param_useGsm) ).trim().equals("Y") )
                ((CheckBox) this.findViewById(R.id.useSmsCall_cb)).setChecked( true );
            else
                ((CheckBox) this.findViewById(R.id.useSmsCall_cb)).setChecked( false );
        }

        // Creates the backup folder when the path is not yet a directory; any exception is
        // ignored.
        File backupFile = new File(backupPath);
        if ( !backupFile.isDirectory() )
        try {
            backupFile.mkdirs();
        }
        catch( Exception ex ) {
        }

        // Tone name and URI come from config only when this instance holds none; a null or empty
        // name shows "?".
        if (null == ringtoneName)
            ringtoneName = configValues.getAsString(getApplicationContext().getResources().getString(R.string.appCfg_rmdToneName));

        if (null == ringtoneUri)
            ringtoneUri = configValues.getAsString(getApplicationContext().getResources().getString(R.string.appCfg_rmdToneUriStr));

        if ( ringtoneName == null )
            ringtoneName = "?";
        if ( ringtoneName.isEmpty() )
            ringtoneName = "?";

        ((Button)findViewById(R.id.rmdAlert_btn)).setText(ringtoneName);

        // Volume is shown as a percentage of the music stream maximum using integer division, e.g.
        // a stored 7 with a maximum of 15 gives 700 / 15 = 46 %.
        int savedVolume = Integer.parseInt( configValues.getAsString(getApplicationContext().getResources().getString(R.string.appCfg_rmdVolume)) );

        Context mCtx = self.getApplicationContext();
        AudioManager am = (AudioManager) mCtx.getSystemService(AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        ((Button)findViewById(R.id.rmdVol_btn)).setText ( "" + (savedVolume * 100 / maxVolume)  + " %" );

        // Defaults to 10000 ms when the stored period is missing or not a number, which
        // alertPeriodTextId maps to the 10-second label.
        int storedAlertPeriodValue = 10 * 1000;
        try { storedAlertPeriodValue = Integer.parseInt( ConfigStore.getValue(self, self.getString(R.string.appCfg_alertPeriodMs)) ) ; } catch(Exception ex) {}
        ((Button)findViewById(R.id.alertPeriod_btn)).setText( self.getString( alertPeriodTextId( storedAlertPeriodValue ) ) );

        // Payment units come from config only while the field is empty, so text already in it is
        // not overwritten.
        if( null == ((EditText)findViewById(R.id.paymentUnits_et)).getText().toString() || ((EditText)findViewById(R.id.paymentUnits_et)).getText().toString().isEmpty() ) {
            ((EditText) findViewById(R.id.paymentUnits_et)).setText(configValues.getAsString(self.getString(R.string.appCfg_paymentUnits)));
        }

        //--------------------------
        // read lastSyncTs

        String syncTimeVar = configValues.getAsString( getApplicationContext().getResources().getString( R.string.app_cfg_param_lastSyncTs) );

        // Stored as epoch milliseconds; a value of three characters or fewer after trimming leaves
        // the sync label unchanged. The date is formatted in the default locale as day, short
        // month name, four-digit year and 24-hour time.
        if ( null != syncTimeVar && syncTimeVar.trim().length() >  3 ) {
            long timeStampMs = Long.parseLong(syncTimeVar);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeStampMs);

            ((TextView) findViewById(R.id.sync_date)).setText(
                    String.format(Locale.getDefault(), "%te-%tb-%tY %tR",
                            calendar, calendar, calendar, calendar) );
        }
    }

    @Override
    public final void onResume()
    {
        // If groupId is the default group's id, the name is read again from the database;
        // otherwise the button keeps its current text. updateGroupButton then repaints the button
        // for groupId.
        super.onResume();

        ContentValues defaultGroupValues = AppDataUtils.getDefaultGroupValues(self, dbHelper);

        String groupName = ((Button)findViewById(R.id.group_select_btn)).getText().toString();
        if ( Long.valueOf(groupId).equals(defaultGroupValues.getAsLong("_id")) )
            groupName = defaultGroupValues.getAsString(getString(R.string.tc_cugrp_name));

        updateGroupButton(groupName, groupId);

    }

    @Override
    public final void onPause()
    {
        super.onPause();

    }

    /**
     * Closes the database helper opened in onCreate.
     */
    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        if ( dbHelper != null )
            dbHelper.close();
    }

    public String initialShowDays = null;
    /**
     * Sentinel fields: onStart loads each from config only while it holds its initial value (-1,
     * null or empty), except the two reminder fields, which it sets to -1 and loads again on every
     * start.
     */
    public String keepDuration = "";
    public int defaultReminderMinutes = -2;
    public int defaultSmsReminderMinutes = -2;
    public int timeslotMinutes = -1;
    /**
     * First timeslot size loaded, set once and not replaced by later loads.
     */
    public Integer defaultTimeslotMinutes = null ;
    public int defaultDurationMinutes = -1 ;
    public int labelMode = -1;
    /**
     * Chosen group id; -1 until onStart loads the default group, and updated by updateGroupButton.
     */
    public long groupId = -1;
    public Handler handler = null;
    public String ringtoneName = null;
    public String ringtoneUri = null;

    /**
     * First start and end times loaded, each set once and not replaced by later loads.
     */
    public Integer fromHourBoxed = null;
    public Integer fromMinuteBoxed = null;

    public Integer toHourBoxed = null;
    public Integer toMinuteBoxed = null;

    /**
     * Compares labelMode with the four OPT_LABEL_USE_* integer resources; a value matching none
     * returns without changing the button.
     */
    public final void updateLabelModeButton() {
        int resId = -1;
        if ( labelMode == getResources().getInteger(R.integer.OPT_LABEL_USE_TITLE) )
            resId = R.string.text_use_title;
        else if ( labelMode == getResources().getInteger(R.integer.OPT_LABEL_USE_NAME) )
            resId = R.string.text_use_name;
        else if ( labelMode == getResources().getInteger(R.integer.OPT_LABEL_USE_GROUP) )
            resId = R.string.text_group_name;
        else if ( labelMode == getResources().getInteger(R.integer.OPT_LABEL_USE_VEHICLE) )
            resId = R.string.text_Vehicle;
        else
            return;

        ((Button) findViewById(R.id.rsvBtnLabelMode_btn)).setText(getString(resId));
    }

    /**
     * Listeners built once per instance with this activity and codes 0 to 10, code 4 not among
     * them.
     */
    public final IdClickListener clickHandlerId1 = new IdClickListener(this,1);
    public final IdClickListener clickHandlerId2 = new IdClickListener(this,2);
    public final IdClickListener clickHandlerId3 = new IdClickListener(this,3);
    public final IdClickListener clickHandlerId5 = new IdClickListener(this,5);
    public final IdClickListener clickHandlerId6 = new IdClickListener(this,6);
    public final IdClickListener clickHandlerId7 = new IdClickListener(this,7);
    public final IdClickListener clickHandlerId8 = new IdClickListener(this,8);
    public final IdClickListener clickHandlerId9 = new IdClickListener(this,9);
    public final IdClickListener clickHandlerId10 = new IdClickListener(this,10);

    public final IdClickListener clickHandlerId0 = new IdClickListener(this,0);

    /**
     * Request codes that onActivityResult matches for a picked tone, a backup file to restore and
     * a restart after a theme change.
     */
    protected static final int REQUEST_CODE_SELECT_TONE = 121;
    protected static final int REQUEST_CODE_LOAD_BACKUP = 83928;
    protected static final int REQUEST_CODE_RESTART_AFTER_UI_THEME_CHANGE = 119;

}
