/*
 * Searches reservations for one selected employee over a saved date period and shows the results
 * in text and checkbox rows. onCreate reads theme colors into static fields, shows an ad when the
 * license check fails, loads filterValues, opens a DatabaseHelper, and reads the mode "m" and id
 * "cid" from the intent. It then wires the buttons and sets the header to the saved period
 * boundaries. Each search runs as a SearchHolder task, and onSearchClick cancels any running task
 * before starting a new one. onStart, configuration changes and the back key in selection mode all
 * trigger a search. Whenever the screen is left by back or destroyed, it returns RESULT_OK with -1
 * date fields.
 */
package gmin.app.reservations.ts.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import app.reports.widgets.CheckAllChangeListener;

import app.reservations.ui.ConfigStore;

import java.util.Calendar;

import app.reservations.ui.PopupController;

import app.reservations.BackupFolderAccess;

import app.reservations.ui.SearchGroupMessageHandler;
import app.reservations.ui.SearchGroupClickListener;
import app.reservations.ui.SearchHolder;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;

@SuppressLint("Range")
public class SearchGroupReservationActivity extends Activity {

    /**
     * Static and overwritten on every onCreate, so all instances share the colors of the theme
     * applied last.
     */
    public static int textColorR2;
    public static int textColorR3;
    public static int textColorR4;
    public static int textColorR6;
    public static int textColorTrd;

    public AdView adView;

    /**
     * Created with the activity on the main thread and handed to every SearchHolder task.
     */
    public final Handler uiHandler = new Handler();

    /**
     * Holds at most one live search; onSearchClick and onDestroy cancel it before it is replaced
     * or dropped.
     */
    public SearchHolder searchTask = null;
    public DatabaseHelper dbHelper = null;

    public ContentValues filterValues = null;

    // This button belongs to the layout
    public Button serviceButton = null;
    /**
     * -1 means no employee is chosen; a search started with -1 passes that value to SearchHolder
     * as it is.
     */
    public long selectedEmployeeId = -1;
    public int selectedIndex = -1;

    /**
     * Filled in onCreate from the saved period only while still null.
     */
    public Calendar fromDate = null;
    public Calendar toDate = null;

    /**
     * Read from the "cid" extra, -1 when absent; in mode 1 it is used as the employee id to
     * preselect.
     */
    public long customerId;

    /**
     * Read from the "m" extra; -1 means the extra was missing, and onCreate then calls finish.
     */
    public int sourceMode;

    public final SearchGroupReservationActivity activityContext = this;

    /*###############################################################################################
            Handlers
    ###############################################################################################*/

    public final SearchGroupMessageHandler onResetHandler = new SearchGroupMessageHandler(this, 0);
    /**
     * Handlers built with indices 1 and 2 for save and close; onSaveHandler is also driven
     * directly from onActivityResult and the options popup.
     */
    public final SearchGroupMessageHandler onSaveHandler = new SearchGroupMessageHandler(this, 1);
    public final SearchGroupMessageHandler onCloseHandler = new SearchGroupMessageHandler(this, 2);


    /**
     * Only reacts to the search button; the new task captures selectedEmployeeId as it is at this
     * moment, so a later selectEmployee needs another search to take effect.
     */
    public final void onSearchClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.search_btn) {
            if (searchTask != null && !searchTask.isCancelled()) {
                searchTask.cancel(true);
            }
            searchTask = new SearchHolder(this, uiHandler, selectedEmployeeId, 0);
            searchTask.execute();
        }
    }
    /*###############################################################################################
            Service (employee) [] spinner
    ###############################################################################################*/

    public final void selectEmployee(long empId) {

        // Reads the employee row for empId and takes the name column whose key comes from the
        // tc_emp_name string resource.
        String empName = ReservationUtil.getEmployeeValues(empId, this, dbHelper)
                .getAsString(getString(R.string.tc_emp_name));
        CharSequence serviceName = empName;

        serviceButton.setBackgroundResource(AppDataUtils.getThemeResourceId(this,
                R.attr.employee_btn_bg));
        // A stored index below 4 gives white text and 4 or above gives black; for example 3 gives
        // WHITE and 4 gives BLACK.
        if(AppDataUtils.readStoredIndex(this) < 4)
            serviceButton.setTextColor(Color.WHITE);
        else
            serviceButton.setTextColor(Color.BLACK);

        serviceButton.setText(serviceName);
        selectedEmployeeId = empId;
    }

    /*
      ##########################################################################
      Activity Result
     */

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {

        // Any other request code, or a result other than RESULT_OK, is ignored.
        if ((resultCode == RESULT_OK) && (requestCode == 17032)) {

            // Stores the granted folder access first; only if access is then confirmed does it
            // reload the config and pass a srch_opt_save message straight to
            // onSaveHandler.handleMessage, which runs it at once on this thread instead of
            // queueing it.
            BackupFolderAccess.storeAccess(activityContext, returnIntent);

            if (BackupFolderAccess.hasAccess(this.getApplicationContext())) {
                ConfigStore.load(getApplicationContext());
                Message m2 = new Message();

                m2.arg1 = R.id.srch_opt_save;
                onSaveHandler.handleMessage(m2);
            }
        }
    }
    /*################################################################################################
                @Override
    ##################################################################################################*/

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Reruns the search after a configuration change by clicking the search button, which
        // fires SearchGroupClickListener index 1.
        findViewById(R.id.search_btn).performClick();
    }
    /*#################################################################################################
            onCreate()
   ##################################################################################################*/
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppDataUtils.applyAppTheme(this);

        AppDataUtils.getThemeColor(this, R.attr.textColor_r1);
        textColorR2 = AppDataUtils.getThemeColor(this, R.attr.textColor_r2);
        textColorR3 = AppDataUtils.getThemeColor(this, R.attr.textColor_r3);
        textColorR4 = AppDataUtils.getThemeColor(this, R.attr.textColor_r4);
        AppDataUtils.getThemeColor(this, R.attr.textColor_r5);
        textColorR6 = AppDataUtils.getThemeColor(this, R.attr.textColor_r6);
        textColorTrd = AppDataUtils.getThemeColor(this, R.attr.textColor_trd);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.search_group_reservations_layout);

        // The ad is loaded and shown only when the license check fails; otherwise adView stays
        // null, and the lifecycle methods skip their ad calls.
        if(!ReservationUtil.isLicenseValid(activityContext)) {
            this.adView = (AdView) this.findViewById(R.id.adView);
            this.adView.b(AppDataUtils.buildAdRequest(activityContext));

            findViewById(R.id.adView).setVisibility(View.VISIBLE);
        } else{
            findViewById(R.id.adView).setVisibility(View.GONE);
        }

        filterValues = ConfigStore.load(getApplicationContext());

        dbHelper = new DatabaseHelper(getApplicationContext());

        this.sourceMode = this.getIntent().getIntExtra("m", -1);
        // finish only asks for the activity to close, so the rest of onCreate still runs with
        // sourceMode -1.
        if (this.sourceMode == -1) {
            finish();
        }
        customerId = this.getIntent().getLongExtra("cid", -1);
        int sourceMode = this.sourceMode;

        serviceButton = (Button) findViewById(R.id.srchPerSrvc_service_spinner_btn);
        serviceButton.setOnClickListener(
                new SearchGroupClickListener(this, 0));

        findViewById(R.id.search_btn).setOnClickListener(
                new SearchGroupClickListener(this, 1));

        ((RelativeLayout) findViewById(R.id.allCboxRow_ll)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.cb_rows_ll)).setVisibility(View.GONE);

        CheckBox allCboxControl =
                (CheckBox) this.activityContext.findViewById(R.id.all_cb);

        // The "all" checkbox is wired even though its row starts hidden along with the checkbox
        // rows.
        allCboxControl.setOnCheckedChangeListener(new CheckAllChangeListener(activityContext, 2));

        findViewById(R.id.delBtn_btn).setOnClickListener(
                new SearchGroupClickListener(this, 2));
        // The delete button starts hidden together with the checkbox rows.
        findViewById(R.id.delBtn_btn).setVisibility(View.GONE);

        findViewById(R.id.ok_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.ok_btn).setOnClickListener(
                new SearchGroupClickListener(this, 3));

        // true asks for the start boundary of the saved period and false for the end.
        if (fromDate == null) {
            fromDate = Calendar.getInstance();
            long timeInMillis = ReservationUtil.getSavedPeriodBoundary(
                    this.getApplicationContext(),
                    true);
            fromDate.setTimeInMillis(timeInMillis);
        }

        if (toDate == null) {
            toDate = Calendar.getInstance();
            long toTimeInMillis = ReservationUtil.getSavedPeriodBoundary(
                    this.getApplicationContext(),
                    false);
            toDate.setTimeInMillis(toTimeInMillis);
        }

        // The header shows the two dates joined by two spaces, a dash and two spaces.
        String headerMsg = ReservationUtil.formatDate(this.fromDate) + "  -  "
                + ReservationUtil.formatDate(this.toDate);
        ((TextView) findViewById(R.id.hdr_label)).setText(headerMsg);

        findViewById(R.id.menu_btn).setOnClickListener(
                new SearchGroupClickListener(this, 4));

        // Mode 1 gives the service button the employee background and the day-bar text color; the
        // white or black choice below then sets the text color again.
        if (sourceMode == 1) {
            serviceButton.setBackgroundResource(AppDataUtils.getThemeResourceId(this
                    , R.attr.employee_btn_bg));
            serviceButton.setTextColor(AppDataUtils.getThemeColor
                    (this, R.attr.mainCalDaysBarDayBtnTextColor));
        }

        ((Button) findViewById(R.id.srchPerSrvc_service_spinner_btn)).setText(
                "?");

        if(AppDataUtils.readStoredIndex(this) < 4)
            serviceButton.setTextColor(Color.WHITE);
        else
            serviceButton.setTextColor(Color.BLACK);

        // In mode 1 with a "cid" extra, the employee is preselected and a search starts right
        // away; the search that onStart starts next cancels this first task through onSearchClick.
        if (sourceMode == 1 && customerId != -1) {
            selectedEmployeeId = customerId;
            this.selectEmployee(customerId);

            onSearchClick(findViewById(R.id.search_btn));
        }
    }


    /*
     ###############################################################################################
             onCreateOptionsMenu
     ##############################################################################################
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Shows the popup with onSaveHandler instead of a system menu; returning false keeps the
        // system options menu from being displayed.
        PopupController ph = new PopupController(14);
        ph.show(activityContext, this.onSaveHandler, false);

        return false;
    }

    /*###############################################################################################
        onDestroy
    ##################################################################################################*/
    @Override
    public final void onDestroy() {
        // Releases the ad, cancels any running search and closes the database, then sets the
        // result before the super call.
        if (adView != null) {
            adView.a();
        }
        if (searchTask != null && !this.searchTask.isCancelled()) {
            searchTask.cancel(true);
        }
        searchTask = null;

        if (dbHelper != null) {
            dbHelper.close();
        }

        setNoDateResult();
        super.onDestroy();
    }

    /** RESULT_OK with -1 for the year, month and day and an empty time. */
    private void setNoDateResult() {
        Intent localIntent = new Intent();
        localIntent.putExtra("to_year", -1);
        localIntent.putExtra("to_month", -1);
        localIntent.putExtra("to_day", -1);
        localIntent.putExtra("to_time", "");

        // Called both on back and in onDestroy, so the caller gets RESULT_OK with -1 date fields
        // whenever the screen is left that way.
        setResult(RESULT_OK, localIntent);
    }

    /*###############################################################################################
            onKeyDown
    ##################################################################################################*/

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the checkbox rows are visible, back reruns the search and toggles selection mode
        // instead of leaving; otherwise it sets the empty result and finishes. Both paths consume
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (activityContext.findViewById(R.id.cb_rows_ll).getVisibility() == View.VISIBLE) {
                findViewById(R.id.search_btn).performClick();
                ReservationUtil.toggleSelectionMode(this.activityContext);
            } else {
                setNoDateResult();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*###############################################################################################
            onPause
    ##################################################################################################*/
    @Override
    public final void onPause() {

        // adView exists only when the ad was loaded in onCreate, so the ad calls here and in
        // onResume happen only in that case.
        if (adView != null) {
            adView.c();
        }

        super.onPause();
    }

    /*###############################################################################################
            onResume
    ##################################################################################################*/
    @Override
    public final void onResume() {
        super.onResume();

        if (adView != null) {
            adView.d();
        }
    }

    /*###############################################################################################
            onStart
    ##################################################################################################*/
    @Override
    public final void onStart() {
        // Runs on every start, so coming back to this screen clears both row containers and
        // reloads the results.
        super.onStart();

        // CLEAR all text rows
        ((LinearLayout) activityContext.findViewById(R.id.cb_rows_ll)).removeAllViews();
        ((LinearLayout) activityContext.findViewById(R.id.text_rows_ll)).removeAllViews();

        // START With search
        onSearchClick(findViewById(R.id.search_btn));
    }
}
