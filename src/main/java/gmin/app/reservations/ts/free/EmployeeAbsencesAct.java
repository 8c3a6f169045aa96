/*
 * Shows a week of employee absences: currentDate holds the shown day, the date button displays it,
 * and a CalendarBuildTask built with the shared handler fills the calendar. Each start, each
 * accepted week-arrow move and each successful return from the absence editor cancels the previous
 * task if it is not already cancelled, then starts a new one. Click listeners are built with codes
 * 0 to 4 for the two arrows, the date button, the htm button and the ok button. The database
 * helper opened in onCreate is closed in onDestroy.
 */
package gmin.app.reservations.ts.free;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import app.reservations.ui.BaseActivity;

import app.reports.widgets.CalendarBuildTask;

import app.reservations.ui.ConfigStore;

import java.util.Calendar;

import app.reservations.BackupFolderAccess;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.EmployeeAbsencesClickListener;
import app.reservations.ui.ErrorForwardingHandler;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.ScrollSyncer;

/**
 * Weekly calendar of employee absences.
 */
public class EmployeeAbsencesAct extends BaseActivity  {
    public final EmployeeAbsencesAct self = this;
    public ConfigStore templateHelper;
    public DatabaseHelper dbHelper;
    /**
     * Static, so every instance shares one value; each onCreate resets it to the current time.
     */
    public static Calendar currentDate;
    /**
     * Created with the activity and passed to each CalendarBuildTask.
     */
    public final Handler handler = new Handler();
    /**
     * The most recent calendar load, kept so it can be cancelled before a replacement is started.
     */
    public CalendarBuildTask loadTask=null;
    public final ErrorForwardingHandler weekListener = new ErrorForwardingHandler(3);

    public EmployeeAbsencesAct() {
        Calendar.getInstance();
        Calendar.getInstance();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDataUtils.applyAppTheme(self);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.employee_absence_cal_act);
        AppDataUtils.applyStatusBarColor(self, R.id.act_layout);

        templateHelper = new ConfigStore(self);
        dbHelper = new DatabaseHelper(self);
        EmployeeAbsencesAct.currentDate = Calendar.getInstance();

        ((ImageButton)findViewById(R.id.date_arr_left)).setOnClickListener(new EmployeeAbsencesClickListener(this, 0));
        ((ImageButton)findViewById(R.id.date_arr_right)).setOnClickListener(new EmployeeAbsencesClickListener(this, 1));
        ((Button)findViewById(R.id.date_buttonH)).setOnClickListener(new EmployeeAbsencesClickListener(this, 2));

        findViewById(R.id.htm_btn).setOnClickListener(new EmployeeAbsencesClickListener(this, 3));
        findViewById(R.id.ok_btn).setOnClickListener(new EmployeeAbsencesClickListener(this, 4));

        ScrollSyncer.syncHorizontalScrolls(self);
        ScrollSyncer.syncVerticalScrolls(self);

        (new ActivityUtils()).init(self);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        if(dbHelper!=null)
            dbHelper.close();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The button text is refreshed before the load is launched, so it already matches
        // currentDate.
        updateDateButton();
        // A task already marked cancelled is not cancelled again. Either way a new task replaces
        // it, so every start reloads the calendar.
        if(loadTask!=null && !loadTask.isCancelled())
            loadTask.cancel(true);
        loadTask = new CalendarBuildTask(this, handler, 1);
        loadTask.execute();
    }

    /**
     * Moves the shown date one week back for the left arrow and one week forward for any other
     * view. The step is made on a copy, and currentDate changes only when the copy's year lies in
     * 1971 to 2100. For example, a step from the last week of 2100 into 2101 leaves the date and
     * the calendar untouched.
     */
    public final void onWeekArrowClick(View view) {
        int amount = 1;
        if(view.getId() == R.id.date_arr_left)
            amount = -1;
        Calendar newDate = Calendar.getInstance();
        newDate.setTimeInMillis(EmployeeAbsencesAct.currentDate.getTimeInMillis());
        // The copy's hour is set to 1 and its seconds to 0 before seven days are added or removed.
        newDate.set(Calendar.SECOND, 0);
        newDate.set(Calendar.HOUR_OF_DAY, 1);
        newDate.add(Calendar.DATE, 7*amount);
        if(newDate.get(Calendar.YEAR)>=1971 && newDate.get(Calendar.YEAR)<=2100) {
            // Only year, month and day are taken from the copy. currentDate's time becomes
            // 00:01:00, while its milliseconds keep their previous value.
            EmployeeAbsencesAct.currentDate.set(Calendar.SECOND, 0);
            EmployeeAbsencesAct.currentDate.set(Calendar.MINUTE, 1);
            EmployeeAbsencesAct.currentDate.set(Calendar.HOUR_OF_DAY, 0);
            EmployeeAbsencesAct.currentDate.set(Calendar.YEAR, newDate.get(Calendar.YEAR));
            EmployeeAbsencesAct.currentDate.set(Calendar.MONTH, newDate.get(Calendar.MONTH));
            EmployeeAbsencesAct.currentDate.set(Calendar.DATE, newDate.get(Calendar.DATE));
            String dayName="";
            switch(newDate.get(Calendar.DAY_OF_WEEK)) {
                case 0: break;
                case 1: dayName = self.getString(R.string.text_weekday_Sun); break;
                case 2: dayName =  self.getString(R.string.text_weekday_Mon); break;
                case 3: dayName =  self.getString(R.string.text_weekday_Tue); break;
                case 4: dayName =  self.getString(R.string.text_weekday_Wed); break;
                case 5: dayName =  self.getString(R.string.text_weekday_Thu); break;
                case 6: dayName =  self.getString(R.string.text_weekday_Fri); break;
                case 7: dayName =  self.getString(R.string.text_weekday_Sat); break;
            }
            // The label and the calendar are refreshed only when the move was accepted.
            updateDateButton();
            if(loadTask!=null && !loadTask.isCancelled())
                loadTask.cancel(true);
            loadTask = new CalendarBuildTask(this, handler, 1);
            loadTask.execute();
        }
    }

    /**
     * Builds the label as weekday name, " - ", then formatted date. It uses a fresh Calendar set
     * to currentDate's year, month and day at 01:00, whose seconds and milliseconds come from the
     * moment of the call.
     */
    public final void updateDateButton() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(EmployeeAbsencesAct.currentDate.get(Calendar.YEAR), EmployeeAbsencesAct.currentDate.get(Calendar.MONTH), EmployeeAbsencesAct.currentDate.get(Calendar.DATE), 1, 0);
        String dateStr = ReservationUtil.dayName(mCalendar);
        dateStr += " - ";
        dateStr += ReservationUtil.formatDate(mCalendar);

        Button dateButton = ((Button) findViewById(R.id.date_buttonH));
        dateButton.setText(dateStr);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            // For request 17032 the returned intent goes to BackupFolderAccess, and the app config
            // is reloaded only once that class reports access.
            if (requestCode == 17032) {
                BackupFolderAccess.handleResult(self, intent);
                if (BackupFolderAccess.hasAccess(getApplicationContext())) {
                    ConfigStore.load(getApplicationContext());
                    Message m = new Message();
                    m.arg1 = R.id.srch_opt_save;
                }
            } else if (requestCode == self.getResources().getInteger(R.integer.EDIT_ABSENCE_ACTIVITY_ID)) {    // an absence was edited: reload the calendar
                if(loadTask!=null && !loadTask.isCancelled())
                    loadTask.cancel(true);
                loadTask = new CalendarBuildTask(this, handler, 1);
                loadTask.execute();
            }
        }
    }
}
