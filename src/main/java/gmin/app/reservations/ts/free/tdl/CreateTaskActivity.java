/*
 * Edits one to-do task row or creates a new one. onCreate reads the task, reservation and schedule
 * ids from the intent extras "td", "rd" and "sd", and gives every control a
 * CreateTaskClickListener with its own index. onStart fills the form and the date and time buttons
 * from dueTime. The static handleButtonClick runs for delete and ok. Before saving with a
 * reminder, it checks notification permission, whether notifications are enabled and whether
 * battery optimisation is off, and it stops without saving if any check redirects the user. A save
 * updates the existing row or inserts a new one, refreshes the backup timestamp and cache, and
 * finishes with RESULT_OK.
 */
package gmin.app.reservations.ts.free.tdl;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.reservations.ui.BaseActivity;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;

import app.reservations.ui.ConfigStore;

import gmin.app.reservations.ts.free.R;


import java.util.Calendar;
import java.util.Locale;

import app.main.MainHelper;

import app.reservations.ui.NotificationChecker;

import app.reservations.ui.ActivityTracker;

import app.reservations.CacheInvalidator;

public class CreateTaskActivity extends BaseActivity {

    public long todoTaskId; // -1 when a new task is created (intent extra "td")
    public long reservationId; // if set, title and description are not saved
    public long scheduleId; // if set, due time and reminder are saved even for a reservation
    /**
     * The same object as this, so static code that only holds the activity can still reach it
     * through act.self.
     */
    public final CreateTaskActivity self = this;

    /**
     * Created in onCreate and closed in onDestroy; handleButtonClick and onStart both use this
     * single helper.
     */
    public DatabaseHelper dbHelper = null;

    /**
     * -1 means not yet loaded or computed; onStart only fills it while it is -1, so a value set on
     * this screen survives later onStart calls.
     */
    public long dueTime = -1;
    /**
     * -2 means no choice made yet; onCreate gives a new task -1 or the configured default, and
     * onStart replaces -2 with the stored mode. Any value other than -1 makes the ok button run
     * the notification and battery checks.
     */
    public int reminderMinutes = -2;

    /**
     * Built once per activity with indices 1 and 2; what each index does is handled inside
     * ActivityCallback.
     */
    public final ActivityCallback batteryCallback = new ActivityCallback(this, 1);
    public final ActivityCallback settingsCallback = new ActivityCallback(this, 2);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The activity handles this configuration change itself and is not recreated, so the
        // layout adjustment from onCreate has to be applied again here.
        super.onConfigurationChanged(newConfig);
        AppDataUtils.adjustLayout(self, R.id.act_layout);
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDataUtils.applyAppTheme(self);
        // Window features must be requested before setContentView, so this order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_task_act);
        AppDataUtils.adjustLayout(self, R.id.act_layout);
        // Without a valid license the ad container is shown and filled; with one it is removed
        // from the layout.
        boolean packageAdsKeyOK = ReservationUtil.isLicenseValid(this);
        if (!packageAdsKeyOK){
            findViewById(R.id.adViewContainer).setVisibility(View.VISIBLE);
            ReservationUtil.setupBannerAd(this, (LinearLayout) findViewById(R.id.adViewContainer));
        } else {
            findViewById(R.id.adViewContainer).setVisibility(View.GONE);
        }
        Intent arg = getIntent();
        // Extras that are absent fall back to -1, which every later check treats as "not set".
        this.todoTaskId = arg.getLongExtra("td", -1);
        this.reservationId = arg.getLongExtra("rd", -1);
        this.scheduleId = arg.getLongExtra("sd", -1);
        this.dbHelper = new DatabaseHelper(getApplicationContext());
        Handler handler = new Handler();
        ImageButton btn = (ImageButton)findViewById(R.id.cancel_btn);
        btn.setOnClickListener(new CreateTaskClickListener(this, 4));
        // Deleting is offered only for an existing task that is not tied to a reservation.
        if (todoTaskId == -1 || reservationId != -1){
            ImageButton btn22 = (ImageButton)findViewById(R.id.delete_btn);
            btn22.setVisibility(View.GONE);
        }

        Button btn2 = (Button)findViewById(R.id.date_btn);
        btn2.setOnClickListener(new CreateTaskClickListener(this, 5));
        btn2 = (Button)findViewById(R.id.time_btn);
        btn2.setOnClickListener(new CreateTaskClickListener(this, 6));
        ImageView btn3;
        btn3 = (ImageView)findViewById(R.id.ico_hrsep);
        btn3.setOnClickListener(new CreateTaskClickListener(this, 7));
        btn3 = (ImageView)findViewById(R.id.ico_dt);
        btn3.setOnClickListener(new CreateTaskClickListener(this, 8));

        btn3 = (ImageView)findViewById(R.id.ico_hrsep2);
        btn3.setOnClickListener(new CreateTaskClickListener(this, 9));
        btn3 = (ImageView)findViewById(R.id.ico_dt2);
        btn3.setOnClickListener(new CreateTaskClickListener(this, 10));

        // New task: the reminder starts at -1 and takes the configured default; a missing or
        // non-numeric setting throws inside the try and leaves -1.
        if (todoTaskId == -1) {
            reminderMinutes = -1;
            try {
                String defaultRsvReminderStr = ConfigStore.getValue(this, getString(R.string.appCfg_defaultRsvRmd));
                reminderMinutes = Integer.parseInt(defaultRsvReminderStr);
            } catch (Exception ignored) {
            }
            ((TextView) findViewById(R.id.rsv_rmdmins_btn)).setText(
                    ReservationUtil.getReminderText(this, reminderMinutes));
            // The icon depends on reminderMinutes, so it is refreshed after every change to that
            // field.
            refreshReminderIcon();
        }

        View btnl = (View)findViewById(R.id.rsv_rmdmins_btn_ll);
        // Each listener index selects a different action inside CreateTaskClickListener; indices 0
        // to 10 are each used once.
        btnl.setOnClickListener(new CreateTaskClickListener(this, 0));

        ImageButton mtr_btn;
        mtr_btn = (ImageButton)findViewById(R.id.delete_btn);
        mtr_btn.setOnClickListener(new CreateTaskClickListener(this, 1));
        mtr_btn = (ImageButton)findViewById(R.id.ok_btn);
        mtr_btn.setOnClickListener(new CreateTaskClickListener(this, 2));
        findViewById(R.id.ci_files_btn).setOnClickListener(new CreateTaskClickListener(this, 3));

        new ActivityUtils().init(self);
    }

    // deletes or saves the task for the delete and ok buttons, then closes the activity
    public static void handleButtonClick(
            final CreateTaskActivity act, final int btnIndex){
        // btnIndex is compared with view ids, not listener indices. Any other value skips both
        // branches but still runs the backup, cache and finish steps at the end.
        CreateTaskActivity self = act.self;
        if (btnIndex == R.id.delete_btn) {
            // After the delete, control falls through to the shared tail, so the list is told
            // RESULT_OK just as it is after a save.
            ReservationUtil.deleteTask(act.todoTaskId, self, act.dbHelper);

        } else if (btnIndex == R.id.ok_btn){
            Activity actThis = act;
            Resources res;
            // a reminder needs notification permission and battery optimisation off
            if (act.reminderMinutes != -1) {
                // On Android 13 and later, a true result from requestPermissionGroup ends the
                // click here with nothing saved; nothing in this method resumes the save
                // afterwards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (true == AppDataUtils.requestPermissionGroup(act, 6)) {
                        try {
                            // Hiding the progress view is wrapped so that any failure there cannot
                            // prevent the early return.
                            act.findViewById(R.id.running_circle_progress_rl).setVisibility(View.GONE);
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                }
                NotificationChecker notifChecker = new NotificationChecker(self);
                // If notifications are turned off, the app's notification settings open for a
                // result under request code 9999, and the task is not saved.
                if (!notifChecker.notificationManager.areNotificationsEnabled()) {
                    try {
                        act.findViewById(R.id.running_circle_progress_rl).setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, actThis.getPackageName());
                    actThis.startActivityForResult(intent, 9999);
                    return;
                }
                // battery optimisation OFF
                ActivityTracker tracker = new ActivityTracker();
                // If battery optimisation is still on, a confirm dialog carrying the tracker is
                // shown and the save is abandoned; the user has to press ok again.
                if ( !ActivityTracker.isBatteryOptimizationOff(self)) {
                    AppDataUtils.showConfirmDialog(self, self.getString(R.string.text_batteryOptimiserOFFrequired),
                            null, new ActivityCallback(act, tracker));
                    try {
                        act.findViewById(R.id.running_circle_progress_rl).setVisibility(View.GONE);
                    } catch (Exception ignored) {
                    }
                    return;
                }
            }

            String tooltip;
            String msg;

            ContentValues values = new ContentValues();

            values.clear();

            // The title is required. If it is blank after trimming, a dialog shows the title label
            // with its colon removed (for example "Title:" becomes "Title"), and nothing is
            // written.
            tooltip = ((EditText) act.findViewById(R.id.title_et)).getText().toString().trim();
            if (tooltip == null || tooltip.isEmpty()) {
                res = actThis.getResources();
                msg = res.getString(R.string.text_Title);
                msg = msg.replace(":", "");
                AppDataUtils.showMessageDialog(self, msg);
                return;
            }

            // Only a standalone task stores its title and description; tooltip is reused as a
            // scratch string for each field.
            if (act.reservationId == -1) {
                tooltip = ((EditText) act.findViewById(R.id.desc_text)).getText().toString().trim();
                values.put(self.getString(R.string.tc_todotask_desc), tooltip);
                tooltip = ((EditText) act.findViewById(R.id.title_et)).getText().toString().trim();
                values.put(self.getString(R.string.tc_todotask_title), tooltip);
            }

            // Due time and reminder are written for a standalone task, or for a reservation that
            // has a schedule id. For example, rd=12 and sd=-1 saves only the progress note.
            if ((act.reservationId == -1) || (act.scheduleId != -1)) {
                values.put(self.getString(R.string.tc_todotask_due_ts), act.dueTime);
                values.put(act.getResources().getString(R.string.tc_todotask_reminder_mode),
                        act.reminderMinutes);
            }

            // The progress note is written in every case, including reservation-linked tasks.
            tooltip = ((EditText)act.findViewById(R.id.progress_note)).getText().toString().trim();
            values.put(self.getString(R.string.tc_todotask_progress), tooltip);

            // An existing row is updated with only the columns gathered above; columns that were
            // left out keep their stored values.
            if (act.todoTaskId != -1) {
                //update
                ReservationUtil.updateTask(
                        act.todoTaskId, values, self, act.dbHelper);
            } else if (act.todoTaskId == -1){
               // create
               values.put(self.getString(R.string.tc_todotask_done), 0);
                // A new row starts as not done, with a done time of -1 and a creation time of now.
                values.put(self.getString(R.string.tc_todotask_done_ts), -1);
                values.put(self.getString(R.string.tc_create_ts), System.currentTimeMillis());

                tooltip = self.getResources().getString(R.string.db_tbl_todotask);
                SQLiteDatabase db = act.dbHelper.getWritableDatabase();
                // insertOrThrow raises SQLException on failure. That skips the tail below, so the
                // activity stays open and no result is set.
                db.insertOrThrow(tooltip, null, values);
            }
        }
        // This tail runs after a delete and after a successful save: it records the backup
        // timestamp, invalidates the cache and closes with RESULT_OK.
        ReservationUtil.updateBackupTimestamp(self, act.dbHelper);
        CacheInvalidator.invalidate(self, act.dbHelper);
        act.setResult(RESULT_OK, new Intent());
        act.finish();
    }

    public void refreshReminderIcon(){
        int resId;
        // The icon resource is chosen from reminderMinutes alone, so callers must set that field
        // first.
        resId = ReservationUtil.getClockIconRes(self, reminderMinutes);
        ImageView imgv = (ImageView)findViewById(R.id.rsv_rmdmins_btn_ico);
        imgv.setImageResource(resId);
    }

    public void onDestroy() {
        // Closes the helper created in onCreate; the null check covers a destroy that happens
        // before it was created.
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        (new MainHelper()).showWellaVia(108, todoTaskId,
                self, dbHelper);
    }

    @Override
    public void onRequestPermissionsResult (
            int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Handler handler = new Handler();
        // A return of 0 from AppDataUtils means it has handled the result completely, so nothing
        // more happens here.
        int willContinue =
                AppDataUtils.onPermissionsResult(this, requestCode, permissions, grantResults);
        if (willContinue == 0){
            return;
        }
        // For request 3894 on Android 13 or later, the app notification settings open next, under
        // the same request code 9999 that the ok button uses.
        if (requestCode == 3894){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivityForResult(intent, 9999);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ContentValues values;
        Context actThis = self;
        // Title, description, note and due time are filled from the stored row only while dueTime
        // is unset, so edits made here survive the return from the settings screen.
        if (todoTaskId != -1 && dueTime == -1) {
            // A row that cannot be read leaves dueTime at -1 and the date and time buttons unset,
            // so the next onStart tries again.
            values = ReservationUtil.getTodoTaskValues(
                    todoTaskId, self, dbHelper);
            if (values == null){
                return;
            }

            dueTime = values.getAsLong(
                    actThis.getString(R.string.tc_todotask_due_ts));

            String dbstr;
            dbstr = values.getAsString(
                    actThis.getString(R.string.tc_todotask_title));
            ((EditText) findViewById(R.id.title_et)).setText(dbstr);

            dbstr = values.getAsString(
                    actThis.getString(R.string.tc_todotask_desc));
            ((EditText) findViewById(R.id.desc_text)).setText(dbstr);

            dbstr = values.getAsString(
                    actThis.getString(R.string.tc_todotask_progress));
            ((EditText) findViewById(R.id.progress_note)).setText(dbstr);

            // -2: no reminder mode chosen on this screen yet
            if (this.reminderMinutes == -2){
            this.reminderMinutes = values.getAsInteger(
                    self.getResources().getString(R.string.tc_todotask_reminder_mode));
            }
            ((TextView)findViewById(R.id.rsv_rmdmins_btn)).setText(
                    ReservationUtil.getReminderText(self, this.reminderMinutes));
            // Run after the reminder text so the icon matches the mode just loaded.
            refreshReminderIcon();

        } else if (dueTime == -1) {
            // new task: due at the next 5-minute boundary
            long millisPerDay = 1000 * 60 * 5;
            // The step is five minutes (300000 ms), despite the variable name.
            long tooltipMillis = System.currentTimeMillis();

            // Rounds down to a 5-minute boundary and adds one step, so the due time is always
            // strictly in the future. Example: 700000 ms becomes 600000 + 300000 = 900000, and an
            // exact 600000 also gives 900000.
            tooltipMillis = (tooltipMillis / millisPerDay) * millisPerDay + millisPerDay;

            dueTime = tooltipMillis;
        }

        Button btn = (Button)findViewById(R.id.date_btn);
        // Uses the default time zone; the date shows as day of month, short month name and
        // four-digit year in the default locale.
        Calendar gregCalendar = Calendar.getInstance();
        gregCalendar.setTimeInMillis(dueTime);
        String stringBuilder = String.format(Locale.getDefault(), "%te %tb %tY",
                gregCalendar, gregCalendar, gregCalendar);
        btn.setText(stringBuilder);

        btn = (Button)findViewById(R.id.time_btn);
        // HOUR_OF_DAY gives 0 to 23; formatTime decides how that hour is displayed.
        stringBuilder = ReservationUtil.formatTime(
                actThis, gregCalendar.get(Calendar.HOUR_OF_DAY), gregCalendar.get(Calendar.MINUTE));
        btn.setText(stringBuilder);
    }
}
