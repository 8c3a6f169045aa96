/*
 * Screen for creating a new reservation or editing an existing one, chosen by the
 * "appointment_db_id" intent extra, where -1 means a new record. onCreate reads the intent,
 * attaches an AddAppointmentClickListener with a numeric action code to each control, and prepares
 * the row that backs the running-time timer. onStart then fills any fields that are still unset,
 * either from the database row or from configured defaults, and redraws every label. Fields use
 * sentinel values (-1 for date parts and most ids, -2 for reminder modes, person and vehicle, "?"
 * for services), so each later onStart after a picker returns fills only what the user has not
 * already chosen. onActivityResult applies picker results, and onButtonClicked validates the form,
 * writes the row, starts SMS and calendar sync, and finishes.
 */
package gmin.app.reservations.ts.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import app.reservations.ui.BaseActivity;

import gmin.app.reservations.ts.free.webcal.SrvcWebCal;

import app.reservations.ui.ConfigStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.reservations.CacheInvalidator;
import app.reservations.ReservationSmsSender;

import rtc.timer.RtcTimer;

import app.reservations.ui.DeferredAction;

import app.reservations.ui.ActivityTracker;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AddAppointmentClickListener;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.AppointmentMessageHandler;
import app.reservations.ui.PendingUpdate;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.KeyValuePair;
import app.reservations.ui.NoteTextUpdater;
import app.reservations.ui.PhoneActions;
import app.reservations.ui.ReservationUtil;

/**
 * The lint suppression covers the many getColumnIndex results that are passed straight to cursor
 * getters in onStart; lint warns about these because getColumnIndex can return -1 for an unknown
 * column.
 */
@SuppressLint("Range")
public class AddAppointmentActivity extends BaseActivity  {

    /**
     * This field is static, so it is shared by every instance and outlives the activity. onCreate
     * reassigns it from resources each time, and the query in onStart uses it as the table name.
     */
    public static String reservationTable;
    /**
     * Id of the reservation being edited, or -1 for a new one. It is static, and many branches
     * switch on it: delete button visibility, the choice of timer row, the data source in onStart,
     * the cleanup in onDestroy, and update versus insert on save.
     */
    public static long appointmentId;

    /**
     * Selected employee, or -1 when none is chosen. It is static like appointmentId and is reset
     * in onCreate from the "eid" extra; onButtonClicked opens the employee dialog instead of
     * saving while it is still -1.
     */
    public static long employeeId = -1;
    /**
     * Static flag read by updateDateTimeViews and onButtonClicked. When true, the date texts are
     * drawn white, the saved row gets APPOINTMENT_STATE_OK, and y/m/d extras go into the result.
     * This class itself only ever resets it to false.
     */
    public static boolean isEditing = false;

	/**
	 * Start date and time parts, where -1 means not yet known. month uses Calendar's zero-based
	 * numbering, because it comes from Calendar.MONTH and is passed straight back to Calendar.set.
	 */
	public int year = -1;
	public int month = -1;
	public int day = -1;
	public int hour = -1;
	public int minute = -1;
	/**
	 * End of the slot. For a new appointment onStart derives it from hour, minute and
	 * durationMinutes; for an existing one it is read from the row.
	 */
	public int endHour = -1;
	public int endMinute = -1;
    /**
     * Duration in minutes, -1 until onStart sets it. On save, a value below 5 is replaced by the
     * time-slot size.
     */
    public int durationMinutes = -1;
    /**
     * -2 means not yet loaded, so onStart may still copy the value from the row. -1 is what
     * checkReminderPermissions treats as no reminder. onStart turns any remaining -2 into -1
     * before it draws the reminder button.
     */
    public int reminderMode = -2;
    /**
     * Uses the same sentinels as reminderMode, but for the SMS reminder. Any value other than -1
     * also makes saving run the SMS library checks.
     */
    public int smsReminderMode = -2;

    /**
     * Selected customer group. While it is -1, saving is refused. setGroup assigns it only after
     * the group row has loaded.
     */
    public long groupId = -1;

	/**
	 * Opened in onCreate and closed in onDestroy, after the placeholder cleanup that still needs
	 * it.
	 */
	public DatabaseHelper dbHelper = null;
    public EditText titleEdit, noteEdit;
    
    /**
     * True when the loaded row's state equals APPOINTMENT_STATE_IN_CACHE. It stops the automatic
     * SMS around an edit, and it is compared with originalCached to decide whether to start a
     * calendar sync.
     */
    public boolean isCachedState;

    public final AddAppointmentActivity self = this;
    /**
     * Empty string used to blank labels and, with a number appended, to build strings such as the
     * _id query argument and the persons list.
     */
    public final String blank = "";
    /**
     * -2 means no customer is chosen. The value can come from the person picker, from a vehicle's
     * owner, or from the first id in the row's persons list, and it is saved as a one-element
     * persons list.
     */
    public long personId = -2;
    /**
     * -2 means no vehicle is chosen; onButtonClicked stores that case as -1.
     */
    public long vehicleId = -2;
    /**
     * Encoded service list passed to ReservationUtil.buildServiceItems. "?" means not loaded yet:
     * onStart replaces it with the row's value or with an empty string, and onButtonClicked writes
     * the column only once it is no longer "?".
     */
    public String services = "?";
    /**
     * Main-thread handler. It is shared with the RtcTimer and used to post NoteTextUpdater and
     * DeferredAction tasks.
     */
    public final Handler handler = new Handler();
    /**
     * Drives the running-time label from the reservation row given by rtcStart; onDestroy stops
     * it.
     */
    public RtcTimer durationUpdater;
    /**
     * Row id whose RTC columns the timer uses. When editing, this is the appointment's own id; for
     * a new appointment it is the placeholder row.
     */
    public long rtcStart = 0L;
    /**
     * Snapshot of the slot as first loaded by onStart for an existing appointment. Each value is
     * set only while it is null, so later onStart runs keep the first values. onButtonClicked
     * compares them with the current fields to decide whether to start a calendar sync.
     */
    public Integer originalYear = null;
    public Integer originalMonth = null;
    public Integer originalDay = null;
    public Integer originalHour = null;
    public Integer originalMinute = null;
    public Integer originalDuration = null;
    public Boolean originalCached = null;
    public Long originalGroupId = null;
    public Long originalEmployeeId = null;
    public final AppointmentMessageHandler messageHandler0 = new AppointmentMessageHandler(this, 0);
    public final AppointmentMessageHandler messageHandler3 = new AppointmentMessageHandler(this, 3);
    public final AppointmentMessageHandler messageHandler4 = new AppointmentMessageHandler(this, 4);
    public final AppointmentMessageHandler messageHandler5 = new AppointmentMessageHandler(this, 5);
    public final AppointmentMessageHandler messageHandler6 = new AppointmentMessageHandler(this, 6);
    public final AppointmentMessageHandler messageHandler7 = new AppointmentMessageHandler(this, 7);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppDataUtils.applyAppTheme(self);
        // requestWindowFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_appointment_layout);
        AppDataUtils.adjustLayout(self, R.id.act_layout);

        // Without a valid license the banner container is shown and filled with an ad; otherwise
        // it is removed from the layout.
        if (!ReservationUtil.isLicenseValid(self)) {
            findViewById(R.id.adViewContainer).setVisibility(View.VISIBLE);
            ReservationUtil.setupBannerAd(self, (LinearLayout)findViewById(R.id.adViewContainer));
        } else {
            findViewById(R.id.adViewContainer).setVisibility(View.GONE);
        }

		dbHelper = new DatabaseHelper(getApplicationContext());
	    // These are reset on every creation because the static fields may still hold values from
	    // an earlier instance.
	    reservationTable = getApplicationContext().getResources().getString(R.string.db_tbl_reservation);
	    groupId = -1;
	    
	    // Intent extras default to -1, the same sentinel the fields use, so a missing extra reads
	    // as "unknown".
	    appointmentId = getIntent().getLongExtra("appointment_db_id", -1);
	    year = getIntent().getIntExtra("year", -1);
	    month = getIntent().getIntExtra("month", -1);
	    day = getIntent().getIntExtra("day", -1);
	    hour = getIntent().getIntExtra("hour", -1);
	    minute = getIntent().getIntExtra("minute", -1);
	    // The end time never comes from the intent; onStart either derives it or loads it.
	    endHour = -1;
	    endMinute = -1;
	    employeeId = getIntent().getLongExtra("eid", -1);
        isEditing = false;
        isCachedState = false;
        
        // A new appointment that is missing any date or time part falls back to now, with the
        // minutes rounded down to the configured slot size. Example: with a slot size of 15 and
        // the clock at 10:47, 47/15*15 = 45, giving 10:45. An existing appointment keeps its -1
        // parts so onStart can load them from the row.
        if ((appointmentId == -1) && ((hour == -1) || (minute == -1) || (day == -1) || (month == -1) || (year == -1))) {
            int timeSlot = Integer.parseInt(ConfigStore.getValue(self, getString(R.string.app_cfg_param_time_slot_size)));
            
	        year = Calendar.getInstance().get(Calendar.YEAR);
	        month = Calendar.getInstance().get(Calendar.MONTH);
	        day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	        hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	        minute = Calendar.getInstance().get(Calendar.MINUTE)/timeSlot*timeSlot;
        }
       	
       	// Delete applies only to a stored row, so for a new appointment the button is hidden and
       	// gets no listener.
       	if (appointmentId == -1) {
       		((ImageButton) findViewById(R.id.delete_btn)).setVisibility(View.GONE);
       	} else {
       		((ImageButton) findViewById(R.id.delete_btn)).setOnClickListener(new AddAppointmentClickListener(this, 17));
       	}

		// The header is drawn now from the intent values; onStart redraws it once the row or the
		// defaults are known.
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day, hour, minute, 0);
		
		((TextView) findViewById(R.id.hdr_label)).setText(ReservationUtil.dayName(calendar)
				+ " - " + ReservationUtil.formatDate(calendar) + " - "
                + ReservationUtil.formatTime(getApplicationContext(), calendar));

		// Each listener carries an action code that AddAppointmentClickListener dispatches on, so
		// these codes must stay in step with that class.
		findViewById(R.id.date_btn).setOnClickListener(new AddAppointmentClickListener(this, 18)); 
		findViewById(R.id.begin_time_btn_rl).setOnClickListener(new AddAppointmentClickListener(this, 19));
		findViewById(R.id.end_time_btn_rl).setOnClickListener(new AddAppointmentClickListener(this, 0));
        findViewById(R.id.vehicle_edit_ll).setOnClickListener(new AddAppointmentClickListener(this, 15));
        findViewById(R.id.vehicle_owner_edit_ll).setOnClickListener(new AddAppointmentClickListener(this, 16));

        titleEdit = (EditText) findViewById(R.id.title_edit);
        noteEdit = (EditText) findViewById(R.id.appt_note);

        findViewById(R.id.employee_btn_ll).setOnClickListener(new AddAppointmentClickListener(this, 1));
        ((Button) findViewById(R.id.customer_group_sel_btn)).setOnClickListener(new AddAppointmentClickListener(this, 2));
        ((ImageButton) findViewById(R.id.edit_cu_group_btn)).setOnClickListener(new AddAppointmentClickListener(this, 3));
        findViewById(R.id.rsv_duration_btn_ll).setOnClickListener(new AddAppointmentClickListener(this, 4));

        // Chooses the row whose RTC columns back the running-time timer. Editing uses the
        // appointment's own row. A new appointment uses the row with _id 0, which stays rtcStart 0
        // when it already exists; otherwise it is inserted here with triggers switched off through
        // setTriggersEnabled(..., 0), then switched back on with 1.
        if (appointmentId >= 0) {
            rtcStart = appointmentId;
        } else {
            rtcStart = 0;
            ContentValues placeholder = ReservationUtil.getReservationValues(0, self, dbHelper);
            if (placeholder == null || placeholder.size() == 0) {
                if (placeholder == null) {
                    placeholder = new ContentValues();
                }
                placeholder.clear();
                placeholder.put(BaseColumns._ID, 0);

                ReservationUtil.setTriggersEnabled(self, dbHelper, 0);
                rtcStart = ReservationUtil.insertReservation(placeholder, self, dbHelper);
                ReservationUtil.setTriggersEnabled(self, dbHelper, 1);
            }
        }

        findViewById(R.id.rsv_rtc_duration_btn_ll).setOnClickListener(new AddAppointmentClickListener(this, 5));

        durationUpdater = new RtcTimer(self, dbHelper, handler,
                (TextView)findViewById(R.id.rsv_rtc_duration_btn), rtcStart, true);

        findViewById(R.id.rsv_rmdmins_btn_ll).setOnClickListener(new AddAppointmentClickListener(this, 6));
        findViewById(R.id.rsv_sms_rmdmins_btn_ll).setOnClickListener(new AddAppointmentClickListener(this, 7));

        // Only a new appointment gets the configured default reminders here, and any failure while
        // reading or parsing a setting leaves -1. For an existing appointment both stay -2, so
        // onStart reads them from the row.
        if (appointmentId == -1) {
            reminderMode = -1;
            try {
                reminderMode = Integer.parseInt(ConfigStore.getValue(self, getString(R.string.appCfg_defaultRsvRmd)));
            } catch (Exception exc) {
                // leave as-is
            }
            ((TextView) findViewById(R.id.rsv_rmdmins_btn)).setText(ReservationUtil.getReminderText(self, reminderMode));
            updateReminderIcon();

            smsReminderMode = -1;
            try {
                smsReminderMode = Integer.parseInt(ConfigStore.getValue(self, getString(R.string.appCfg_defaultRsvSmsRmd)));
            } catch (Exception exc) {
                // leave as-is
            }
            ((TextView) findViewById(R.id.rsv_sms_rmdmins_btn)).setText(ReservationUtil.getReminderText(self, smsReminderMode));
            updateSmsReminderIcon();
        }

        // The SMS reminder label and button are hidden when the device cannot send SMS or the
        // useGsm setting is "N", ignoring surrounding spaces.
        if (!PhoneActions.isSmsCapable(self) || ConfigStore.getValue(self, self.getString(R.string.app_cfg_param_useGsm)).trim().equals("N")) {
            findViewById(R.id.rsv_sms_rmd_lbl).setVisibility(View.GONE);
            findViewById(R.id.rsv_sms_rmdmins_btn_ll).setVisibility(View.GONE);
        }

        ((ImageView) findViewById(R.id.ico_hrsep)).setOnClickListener(new AddAppointmentClickListener(this, 8));
        ((ImageView) findViewById(R.id.ico_dt)).setOnClickListener(new AddAppointmentClickListener(this, 9));
        ((ImageView) findViewById(R.id.ico_hrsep2)).setOnClickListener(new AddAppointmentClickListener(this, 10));
        ((ImageView) findViewById(R.id.ico_dt2)).setOnClickListener(new AddAppointmentClickListener(this, 11));
        ((ImageView) findViewById(R.id.add_srvc_iv)).setOnClickListener(new AddAppointmentClickListener(this, 12));

        ((RelativeLayout)findViewById(R.id.running_circle_progress_rl)).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.ok_btn)).setOnClickListener(new AddAppointmentClickListener(this, 13));
        findViewById(R.id.cancel_btn).setOnClickListener(new AddAppointmentClickListener(this, 14));

        (new ActivityUtils()).init(self);
    }

    /**
     * The icon depends only on reminderMode. Callers set the button text themselves and then call
     * this after every change.
     */
    public final void updateReminderIcon() {
        ((ImageView)findViewById(R.id.rsv_rmdmins_btn_ico)).setImageResource(
                ReservationUtil.getClockIconRes(self, reminderMode));
    }

    public final void updateSmsReminderIcon() {
        ((ImageView)findViewById(R.id.rsv_sms_rmdmins_btn_ico)).setImageResource(
                ReservationUtil.getClockIconRes(self, smsReminderMode));
    }

    /**
     * The label is computed from the start and end fields rather than from durationMinutes, so it
     * always matches the time buttons.
     */
    public final void updateDurationLabel() {
        TextView durationBtn = (TextView) self.findViewById(R.id.rsv_duration_btn);
        int durMinutes = ReservationUtil.durationMinutes(hour, minute, endHour, endMinute);
        durationBtn.setText(ReservationUtil.formatDuration(self, durMinutes));
    }

    // Returns 1 when a permission or settings screen had to be shown first, else 0.
    public final int checkReminderPermissions() {
        // With both reminders off, no permission is needed.
        if (reminderMode == -1 && smsReminderMode == -1) {
            return 0;
        }
        // From Android 12 (API 31), exact alarms need a special grant in system settings. Request
        // code 43613 is not handled in onActivityResult; the check simply runs again from onResume
        // when the user returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) self.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            if (!alarmManager.canScheduleExactAlarms()) {
                Intent settingsIntent = new Intent();
                settingsIntent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsIntent.setData(Uri.parse(("package:" + getPackageName())));
                startActivityForResult(settingsIntent, 43613);
                return 1;
            }
        }
        // Notification checks apply only to the ordinary reminder. On Android 13 and later, a true
        // result from requestPermissionGroup(this, 6) ends the check. Otherwise, if notifications
        // are disabled, the app notification settings open with request code 9999. In both cases
        // the spinner is hidden so the form is usable again.
        if (reminderMode != -1) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    && (true == AppDataUtils.requestPermissionGroup(this, 6))) {
                try {
                    findViewById(R.id.running_circle_progress_rl).setVisibility(View.GONE);
                } catch (Exception exc) {
                }
                return 1;
            } else if (!NotificationManagerCompat.from(self).areNotificationsEnabled()) {
                try {
                    findViewById(R.id.running_circle_progress_rl).setVisibility(View.GONE);
                } catch (Exception exc) {
                }
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivityForResult(intent, 9999);
                return 1;
            }
        }

        // Battery optimization must be off. When it is, exact alarms are checked once more on API
        // 31+, this time opening the settings screen without a package Uri. When it is not, a
        // confirm dialog carrying the tracker is shown and 1 is returned.
        ActivityTracker activityTracker = new ActivityTracker();
        if (ActivityTracker.isBatteryOptimizationOff(self)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (!alarmManager.canScheduleExactAlarms()) {
                    Intent alarmSettingsIntent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    try {
                        findViewById(R.id.running_circle_progress_rl).setVisibility(View.GONE);
                    } catch (Exception exc) {
                    }
                    startActivity(alarmSettingsIntent);
                    return 1;
                }
            }
        } else {
            AppDataUtils.showConfirmDialog(self, self.getString(R.string.text_batteryOptimiserOFFrequired),
                    null, new AppointmentMessageHandler(this, activityTracker));
            try {
                findViewById(R.id.running_circle_progress_rl).setVisibility(View.GONE);
            } catch (Exception exc) {
            }
            return 1;
        }
        return 0;
    }

    /**
     * An id of -1 shows "-" and skips the slot check. An id whose employee row is missing leaves
     * both the label and the OK button as they were.
     */
    public final void updateEmployeeLabel() {
        if (employeeId == -1) {
            ((TextView)findViewById(R.id.employee_btn)).setText("-");
            return;
        }
        if (ReservationUtil.getEmployeeValues(employeeId, self, dbHelper).size() == 0) {
            return;
        }
        String empName = ReservationUtil.getEmployeeName(employeeId, self, dbHelper);
        ((TextView)findViewById(R.id.employee_btn)).setText(empName);

        ConfigStore.load(self);
        // ConfigStore is reloaded before the slot test, the same test as after a duration pick.
        // When the slot has a conflict, the OK button is made unclickable and dimmed; it is
        // re-enabled once a free slot is checked. (A test of other appointments would count the
        // edited appointment's own row and keep its edit from being saved.)
        if (AppDataUtils.hasAbsenceConflict(self, dbHelper, employeeId, year, month, day, hour, minute, durationMinutes)) {
            ((ImageButton) findViewById(R.id.ok_btn)).setClickable(false);
            ((ImageButton) findViewById(R.id.ok_btn)).setAlpha(0.7f);
        } else {
            ((ImageButton) findViewById(R.id.ok_btn)).setClickable(true);
            ((ImageButton) findViewById(R.id.ok_btn)).setAlpha(1f);
        }
    }

    /**
     * -2 hides the name and dims the icon. A null or empty name leaves the views as they were.
     */
    public final void updateCustomerLabel() {
        if (personId == -2) {
            ((TextView) findViewById(R.id.customer_tv)).setVisibility(View.GONE);
            findViewById(R.id.customer_ico).setAlpha(0.6f);
        } else {
            String personName = AppDataUtils.formatUserName(2, personId, self, dbHelper);
            if (personName != null && !personName.isEmpty()) {
                ((TextView) findViewById(R.id.customer_tv)).setText(personName);
                ((TextView) findViewById(R.id.customer_tv)).setVisibility(View.VISIBLE);
                findViewById(R.id.customer_ico).setAlpha(1f);
            }
        }
    }

    /**
     * -2 shows both vehicle icons dimmed and hides the registration number.
     */
    public final void updateVehicleViews() {
        if (vehicleId == -2) {
            findViewById(R.id.car_ico).setAlpha(0.4f);
            findViewById(R.id.motorbike_ico).setAlpha(0.4f);
            findViewById(R.id.car_ico).setVisibility(View.VISIBLE);
            findViewById(R.id.motorbike_ico).setVisibility(View.VISIBLE);
            findViewById(R.id.vehicle_reg_no_tv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.car_ico).setAlpha(1f);
            findViewById(R.id.motorbike_ico).setAlpha(1f);
            ContentValues vehicleValues = ReservationUtil.getVehicleValues(vehicleId, self, dbHelper);

            ((TextView)findViewById(R.id.vehicle_reg_no_tv)).setText(vehicleValues.getAsString(getString(R.string.tc_veh_registration_no)));
            findViewById(R.id.vehicle_reg_no_tv).setVisibility(View.VISIBLE);

            // Type 0 keeps only the car icon and type 1 only the motorbike icon; any other type
            // leaves both icons as they are.
            if (vehicleValues.getAsInteger(getString(R.string.tc_veh_type)) == 0) {
                findViewById(R.id.motorbike_ico).setVisibility(View.GONE);
            } else if (vehicleValues.getAsInteger(getString(R.string.tc_veh_type)) == 1) {
                findViewById(R.id.car_ico).setVisibility(View.GONE);
            }

            // The owner becomes the selected customer only when their formatted name is non-empty;
            // a negative owner id keeps the current customer.
            long ownerId = vehicleValues.getAsLong(getString(R.string.tc_veh_owner_id));
            if (ownerId >= 0) {
                String ownerName = AppDataUtils.formatUserName(2, vehicleValues.getAsLong(getString(R.string.tc_veh_owner_id)),
                        self, dbHelper);
                if (ownerName != null && !ownerName.isEmpty()) {
                    personId = ownerId;
                }
            }
        }
    }

    /**
     * The fields are copied into a Calendar so the date can be formatted with the locale-aware
     * pattern %te %tb %tY: day of month, short month name and year.
     */
    public final void updateDateTimeViews() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
		String dateString = String.format(Locale.getDefault(), "%te %tb %tY", calendar, calendar, calendar);
		((Button)findViewById(R.id.date_btn)).setText(dateString);
    		
		TextView beginTimeBtn = (TextView)findViewById(R.id.begin_time_btn);
		// These locals shadow the hour and minute fields and are read back from the Calendar.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		String timeString = ReservationUtil.formatTime(self, hour, minute);
		beginTimeBtn.setText(timeString);

		// While editing, the grey and yellow colours that onStart uses for a cached appointment
		// are replaced with white.
		if (isEditing) {
			((Button)findViewById(R.id.date_btn)).setTextColor(AppDataUtils.getThemeColor(self, R.attr.textWhiteColor));
			((TextView)findViewById(R.id.begin_time_btn)).setTextColor(AppDataUtils.getThemeColor(self, R.attr.textWhiteColor));
			((TextView)findViewById(R.id.end_time_btn)).setTextColor(AppDataUtils.getThemeColor(self, R.attr.textWhiteColor));
			((TextView)findViewById(R.id.hdr_label)).setTextColor(AppDataUtils.getThemeColor(self, R.attr.textWhiteColor));
		}

		// The "**" markers flag a cached appointment, as set in onStart. They are kept only when
		// not editing and the header already has them; in every other case the header is rebuilt
		// without them.
		if ((isEditing == false) && ((TextView)findViewById(R.id.hdr_label)).getText().toString().contains("**")) {
			((TextView)findViewById(R.id.hdr_label)).setText(
					"** " + ReservationUtil.dayName(calendar) + " - "
							+ ReservationUtil.formatDate(calendar) + " - "
							+ ReservationUtil.formatTime(getApplicationContext(), calendar) + " **"
			);
		}
		else {
			((TextView)findViewById(R.id.hdr_label)).setText(
					ReservationUtil.dayName(calendar) + " - "
							+ ReservationUtil.formatDate(calendar) + " - "
							+ ReservationUtil.formatTime(getApplicationContext(), calendar)
			);
		}
	
		// The same Calendar is reused for the end time, so the end shares the start's date.
		calendar.set(Calendar.HOUR_OF_DAY, endHour);
		calendar.set(Calendar.MINUTE, endMinute);
		
		TextView endTimeBtn = (TextView)findViewById(R.id.end_time_btn);
		endTimeBtn.setText(ReservationUtil.formatTime(self, 
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
		
	}

	/**
	 * The list is rebuilt from scratch on every call, so it can be re-run after each change
	 * without duplicating rows.
	 */
	public final void refreshServices() {
        ((LinearLayout)findViewById(R.id.rsv_srvcs_ll)).removeAllViews();

        // Each pair is one service line (key and value). One special key marks the summary line.
        ArrayList<KeyValuePair> lines = ReservationUtil.buildServiceItems(self, services, dbHelper);

        for (KeyValuePair line : lines) {
            String key = line.key;
            String value = line.value;

            // this key marks the summary line
            if (!key.equals("S00R00U00N")) {
                // Each ordinary line becomes two rows: first the key as a single-line description
                // indented by two paddings, then the value indented by four. Example: with
                // dialog_btn_padding at 8 px, the description starts 16 px in and the value 32 px
                // in, each with 4 px above and below.
                TextView descriptionTV = new TextView(self);
                descriptionTV.setTextAppearance(R.style.dataForm_labelStyle);
                descriptionTV.setTextColor(AppDataUtils.getThemeColor(self, R.attr.textWhiteColor));
                descriptionTV.setSingleLine();
                descriptionTV.setPadding(
                        2 * getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                        getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding) / 2,
                        getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                        getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding) / 2
                );
                descriptionTV.setText(line.key);

                TextView instanceTV = new TextView(self);
                instanceTV.setTextAppearance(R.style.dataForm_labelStyle);
                instanceTV.setTextColor(AppDataUtils.getThemeColor(self, R.attr.textWhiteColor));
                instanceTV.setPadding(
                        4 * getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                        getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding) / 2,
                        getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                        getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding) / 2
                );
                instanceTV.setText(value);

                ((LinearLayout) findViewById(R.id.rsv_srvcs_ll)).addView(descriptionTV);
                ((LinearLayout)findViewById(R.id.rsv_srvcs_ll)).addView(instanceTV);
            } else {
                // The summary becomes a single row prefixed with the text_SumC label and drawn in
                // textColor_r2 so it stands apart from the service rows.
                TextView sumTV = new TextView(self);
                sumTV.setTextAppearance(R.style.dataForm_labelStyle);
                sumTV.setTextColor(AppDataUtils.getThemeColor(self, R.attr.textColor_r2));
                sumTV.setSingleLine();
                sumTV.setPadding(
                        2 * getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                        getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding) / 2,
                        getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                        getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding) / 2
                );
                sumTV.setText(getString(R.string.text_SumC) + "  " + value);

                ((LinearLayout) findViewById(R.id.rsv_srvcs_ll)).addView(sumTV);
            }
        }
    }

    /**
     * If the group's values cannot be loaded, nothing changes, not even groupId, so a bad id keeps
     * the previous selection.
     */
    public final void setGroup(long newGroupId) {
        ContentValues groupValues = AppDataUtils.loadGroupValues(newGroupId, self, dbHelper);
        if (groupValues == null) {
            return;
        }

        ((Button)self.findViewById(R.id.customer_group_sel_btn)).setBackground(
                AppDataUtils.createGroupDrawable(newGroupId, self, dbHelper));
        ((Button) self.findViewById(R.id.customer_group_sel_btn)).setTextColor(
                AppDataUtils.getGroupTextColor(self, getSharedPreferences(self.getPackageName(), MODE_PRIVATE)));
        ((Button)self.findViewById(R.id.customer_group_sel_btn)).setText(
                groupValues.getAsString(self.getString(R.string.tc_cugrp_name)));

        // groupId is assigned last, only after the button already shows the new group.
        this.groupId = newGroupId;
    }

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are used. Each request code belongs to one picker, and the early
        // returns inside leave the whole method.
        if (resultCode == RESULT_OK) {
            // Service picker: the "svi" extra replaces the encoded service list, and the list
            // views are rebuilt.
            if (requestCode == 43612) {
                if ((data != null) && data.hasExtra("svi")) {
                    services = data.getStringExtra("svi");
                    refreshServices();
                }
            }

            // Person picker. If the person owns exactly one vehicle, that vehicle is selected;
            // otherwise the vehicle is cleared to -2. The person's stored group then replaces the
            // current group.
            if (requestCode == 17904) {
                if (!data.hasExtra("pid")) {
                    return;
                }
                personId = data.getLongExtra("pid", -2);
                ContentValues userValues = AppDataUtils.loadUser(personId, self, dbHelper);
                if (userValues == null || userValues.size() == 0) {
                    return;
                }
                updateCustomerLabel();

                ArrayList<PendingUpdate> userVehicles = ReservationUtil.getVehiclesByOwner(personId, self, dbHelper);
                if (userVehicles.size() == 1) {
                    this.vehicleId = userVehicles.get(0).id;
                    updateVehicleViews();
                } else {
                    vehicleId = -2;
                    updateVehicleViews();
                }
                groupId = userValues.getAsLong(self.getString(R.string.tc_user_group_id));
                setGroup(groupId);
            }

            // Vehicle picker: the id defaults to -2 when the extra is missing. Unlike request
            // 17982, the owner is not copied here, beyond what updateVehicleViews does itself.
            if (requestCode == 17903) {
                this.vehicleId = data.getLongExtra("id", -2);
                updateVehicleViews();
            }

            // Vehicle picker that also takes the vehicle's owner as the customer when the owner id
            // is not negative.
            if (requestCode == 17982) {
                if ((data == null) || !data.hasExtra("id")) {
                    return;
                }
                vehicleId = data.getLongExtra("id", -2);
                if (vehicleId == -2) {
                    return;
                }
                updateVehicleViews();
                ContentValues vehicleValues =
                        ReservationUtil.getVehicleValues(vehicleId, self, dbHelper);
                personId = vehicleValues.getAsLong(getString(R.string.tc_veh_owner_id));
                if (personId < 0) {
                    return;
                }
                updateCustomerLabel();
            }

            // Servant editor result: its returned id is used only when no group is selected yet,
            // and setGroup then redraws the button either way.
            if (requestCode == getApplicationContext().getResources().getInteger(R.integer.EDIT_SERVANT_ACTIVITY_ID)) {
                if (groupId == -1) {
                    groupId = data.getLongExtra("servant_db_id", -1);
                }
                setGroup(groupId);
            } else {
                // Text editor result: "dcn" names the column that was edited. The matching
                // NoteTextUpdater (mode 0 for the note, 1 for the progress note) is posted to the
                // handler, so the text is applied after this callback returns.
                if (requestCode == getResources().getInteger(R.integer.EDIT_TEXT_ACTIVITY_ID)) {
                    if (data.getStringExtra("dcn").equals(self.getString(R.string.tc_rsv_note))) {
                        handler.post(new NoteTextUpdater(this, data, 0));
                    } else if (data.getStringExtra("dcn").equals(self.getString(R.string.tc_rsv_progress_note))) {
                        handler.post(new NoteTextUpdater(this, data, 1));
                    }
                }
            }
        }
	}


	@Override
    public final void onResume() {
        super.onResume();
        // The reminder checks run again each time the screen returns, which is how a return from
        // the exact-alarm or notification settings screens is picked up.
        if (reminderMode != -1 || smsReminderMode != -1) {
            checkReminderPermissions();
        }
    }


	@Override
	public final void onStart() {
        super.onStart();

		// onStart runs on first show and again each time a picker or settings screen returns, so
		// everything below must be safe to repeat.
		this.setTitle(getApplicationContext().getResources().getString(R.string.text_act_title_new_appointment));
		
		// Existing appointment: load its row and copy it into every field that still holds its
		// sentinel.
		if (appointmentId != -1) {
			String[] projection = {
					getResources().getString(R.string.tc_rsv_year),
					getResources().getString(R.string.tc_rsv_month),
					getResources().getString(R.string.tc_rsv_day),
					getResources().getString(R.string.tc_rsv_hour),
					getResources().getString(R.string.tc_rsv_minute),
					getResources().getString(R.string.tc_rsv_end_hour),
					getResources().getString(R.string.tc_rsv_end_minute),
					getResources().getString(R.string.tc_rsv_duration),
					getResources().getString(R.string.tc_rsv_title),
					getResources().getString(R.string.tc_rsv_note),
					getResources().getString(R.string.tc_rsv_grp_id),
						getResources().getString(R.string.tc_rsv_state),
						getResources().getString(R.string.tc_rsv_reminder_mode),
						getResources().getString(R.string.tc_rsv_sms_reminder_mode),
						getResources().getString(R.string.tc_rsv_progress_note),
					getResources().getString(R.string.tc_rsv_vehicle_id),
					getResources().getString(R.string.tc_rsv_persons_list),
					getResources().getString(R.string.tc_rsv_emp_id),
					getResources().getString(R.string.tc_rsv_srvcs)
					
			};

			// The id is passed as a string selection argument for the "_id = ?" clause.
			String dbKey = blank + appointmentId;

			SQLiteDatabase reservationTableDB = dbHelper.getReadableDatabase();
			Cursor c = reservationTableDB.query(
					reservationTable, // The table to query
					projection        // The array of columns to return (pass null to get all)
					, "_id = ?"       // The columns for the WHERE clause
					, new String[] { dbKey } // The values for the WHERE clause
					, null            // don't group the rows
					, null            // don't filter by row groups
					, null            // The sort order
					, null            // The limit
			);

			// Each field is copied only while it still holds its sentinel, so a value the user has
			// changed survives repeated onStart calls. A missing row leaves all fields untouched.
			if (c != null && c.moveToFirst()) {
				if (year == -1) {
					year = c.getInt(c.getColumnIndex(getString(R.string.tc_rsv_year)));
				}
				if (month == -1) {
					month = c.getInt(c.getColumnIndex(getString(R.string.tc_rsv_month)));
				}
				if (day == -1) {
					day = c.getInt(c.getColumnIndex(getString(R.string.tc_rsv_day)));
				}
				if (hour == -1) {
					hour = c.getInt(c.getColumnIndex(getString(R.string.tc_rsv_hour)));
				}
				if (minute == -1) {
					minute = c.getInt(c.getColumnIndex(getString(R.string.tc_rsv_minute)));
				}
				if (endHour == -1) {
					endHour = c.getInt(c.getColumnIndex(getString(R.string.tc_rsv_end_hour)));
				}
				if (endMinute == -1) {
					endMinute = c.getInt(c.getColumnIndex(getString(R.string.tc_rsv_end_minute)));
				}
				if (durationMinutes == -1) {
					durationMinutes = c.getInt(c.getColumnIndex(getString(R.string.tc_rsv_duration)));
				}
				if (employeeId == -1) {
					employeeId = c.getLong(c.getColumnIndex(getString(R.string.tc_rsv_emp_id)));
				}
				if (services.equals("?")) {
					services = c.getString(c.getColumnIndex(getResources().getString(R.string.tc_rsv_srvcs)));
				}
				if (reminderMode == -2) {
					reminderMode = c.getInt(c.getColumnIndex(getResources().getString(R.string.tc_rsv_reminder_mode)));
				}
				((TextView)findViewById(R.id.rsv_rmdmins_btn)).setText(
						ReservationUtil.getReminderText(self, reminderMode));
				updateReminderIcon();
				if (smsReminderMode == -2) {
					smsReminderMode = c.getInt(c.getColumnIndex(getResources().getString(R.string.tc_rsv_sms_reminder_mode)));
				}
				((TextView)findViewById(R.id.rsv_sms_rmdmins_btn)).setText(
						ReservationUtil.getReminderText(self, smsReminderMode));
				updateSmsReminderIcon();

				String note = c.getString(c.getColumnIndex(getResources().getString(R.string.tc_rsv_note)));

				// The title and note are filled only while blank, so text the user has typed is
				// kept on later runs.
				if (titleEdit.getText().toString().trim().length() == 0) {
					titleEdit.setText(c.getString(c.getColumnIndex(getResources().getString(R.string.tc_rsv_title))));
				}
				if (noteEdit.getText().toString().trim().length() == 0) {
					noteEdit.setText(note);
				}
				
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month, day, hour, minute, 0);

				// A row in the cached state gets grey date and time texts, a yellow header wrapped
				// in "**", and isCachedState set. Any other row gets white texts and a plain
				// header.
				if (c.getInt(c.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_rsv_state)))
						== getApplicationContext().getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)) {
					((Button)findViewById(R.id.date_btn)).setTextColor(AppDataUtils.getThemeColor(self, R.attr.textGrayColor));
					((TextView)findViewById(R.id.begin_time_btn)).setTextColor(AppDataUtils.getThemeColor(self, R.attr.textGrayColor));
					((TextView)findViewById(R.id.end_time_btn)).setTextColor(AppDataUtils.getThemeColor(self, R.attr.textGrayColor));
					((TextView)findViewById(R.id.hdr_label)).setTextColor(AppDataUtils.getThemeColor(self, R.attr.textYellowColor));
					((TextView)findViewById(R.id.hdr_label)).setText("** " + ReservationUtil.dayName(calendar) + " - "
							+ ReservationUtil.formatDate(calendar) + " - "
							+ ReservationUtil.formatTime(getApplicationContext(), calendar) + " **");
					isCachedState = true;
				}

				else {
					((Button)findViewById(R.id.date_btn)).setTextColor(AppDataUtils.getThemeColor(self, R.attr.textWhiteColor));
					((TextView)findViewById(R.id.begin_time_btn)).setTextColor(AppDataUtils.getThemeColor(self, R.attr.textWhiteColor));
					((TextView)findViewById(R.id.end_time_btn)).setTextColor(AppDataUtils.getThemeColor(self, R.attr.textWhiteColor));
					((TextView)findViewById(R.id.hdr_label)).setTextColor(AppDataUtils.getThemeColor(self, R.attr.textWhiteColor));
					((TextView)findViewById(R.id.hdr_label)).setText(ReservationUtil.dayName(calendar) + " - "
							+ ReservationUtil.formatDate(calendar) + " - "
							+ ReservationUtil.formatTime(getApplicationContext(), calendar)
					);
				}

				// The vehicle and its owner come from the row only when no vehicle is chosen yet;
				// a non-negative owner then also becomes the customer.
				if (vehicleId == -2) {
					long id = c.getLong(c.getColumnIndex(getString(R.string.tc_rsv_vehicle_id)));
					if (id >= 0) {
						vehicleId = id;
						ContentValues vehicleValues = ReservationUtil.getVehicleValues(vehicleId, self, dbHelper);
						((TextView)findViewById(R.id.vehicle_reg_no_tv)).setText(
								vehicleValues.getAsString(getString(R.string.tc_veh_registration_no)));
						long ownerId = vehicleValues.getAsLong(getString(R.string.tc_veh_owner_id));
						if (ownerId >= 0) {
							personId = ownerId;
							String ownerName = AppDataUtils.formatUserName(2, personId, self, dbHelper);
							((TextView) findViewById(R.id.customer_tv)).setText(ownerName);
						}
					}
				}
				// If there is still no customer, the first id parsed from the persons list is
				// used, and onButtonClicked saves at most one id there.
				if (personId == -2) {
		            String personsList = c.getString(c.getColumnIndex(getString(R.string.tc_rsv_persons_list)));
		            ArrayList<Long> idList = ReservationUtil.parseIdList(personsList);
		            if (idList.size() > 0) {
		            	personId = idList.get(0);
						String ownerName = AppDataUtils.formatUserName(2, personId, self, dbHelper);
						((TextView) findViewById(R.id.customer_tv)).setText(ownerName);
		            }
				}
				// setGroup keeps groupId at -1 if the stored group cannot be loaded, and saving
				// then stops at the group check.
				if (groupId == -1) {
					long id = c.getLong(c.getColumnIndex(getString(R.string.tc_rsv_grp_id)));
					setGroup(id);
				}
				if (((EditText)findViewById(R.id.progress_edit)).getText().toString().trim().length() == 0) {
					((EditText) findViewById(R.id.progress_edit)).setText(
							c.getString(c.getColumnIndex(getResources().getString(R.string.tc_rsv_progress_note)))
					);
				}
			}

			// The cursor is closed whether or not a row was found.
			if (c != null) { c.close(); }

			// If the row was missing, these capture the intent values and sentinels instead.
			if (originalYear == null) originalYear = new Integer(year);
			if (originalMonth == null) originalMonth = new Integer(month);
			if (originalDay == null) originalDay = new Integer(day);
			if (originalHour == null) originalHour = new Integer(hour);
			if (originalMinute == null) originalMinute = new Integer(minute);
			if (originalDuration == null) originalDuration = new Integer(durationMinutes);
			if (originalGroupId == null) originalGroupId = new Long(groupId);
			if (originalCached == null) originalCached = new Boolean(isCachedState);
			if (originalEmployeeId == null) originalEmployeeId = new Long(employeeId);
		} else {
			// New appointment: the duration defaults to the configured value, or to the time-slot
			// size when that value is "0"; the end time is then start plus duration.
			if (durationMinutes == -1) {
				if (ConfigStore.getValue(self, getString(R.string.appCfg_defaultRsvDur)).equals("0")) {
					durationMinutes = Integer.parseInt(ConfigStore.getValue(self, getString(R.string.app_cfg_param_time_slot_size)));
				} else {
					durationMinutes = Integer.parseInt(ConfigStore.getValue(self, getString(R.string.appCfg_defaultRsvDur)));
				}

				// The end time is the start in minutes plus the duration, split by 60. Example:
				// 9:30 with 45 minutes gives 570 + 45 = 615, so endHour is 615/60 = 10 and
				// endMinute is 615%60 = 15.
				int rhr, rmin;
				rhr = hour;
				rmin = minute;
				int[] values = new int[2];
				values[0] = rhr;
				values[1] = rmin;
				rhr = ((values[0]*60+values[1]) + durationMinutes) / 60;
				rmin = ((values[0]*60+values[1]) + durationMinutes) % 60;
				values[0] = rhr;
				values[1] = rmin;
				endHour = values[0];
				rhr = hour;
				rmin = minute;
				values[0] = rhr;
				values[1] = rmin;
				rhr = ((values[0]*60+values[1]) + durationMinutes) / 60;
				rmin = ((values[0]*60+values[1]) + durationMinutes) % 60;
				values[0] = rhr;
				values[1] = rmin;
				endMinute = values[1];
			}
			// Services become empty instead of "?", so a new appointment saves an empty services
			// column.
			if (services.equals("?")) {
				services = blank;
			}
			// A new appointment without a chosen group starts with the application's default
			// group.
			if (groupId == -1) {
				groupId = AppDataUtils.getDefaultGroupId(getApplicationContext());
			}
			// The vehicle and customer labels are blanked until something is picked.
			if (vehicleId == -2) {
				((TextView)findViewById(R.id.vehicle_reg_no_tv)).setText(blank);
			}
			if (personId == -2) {
				((TextView) findViewById(R.id.customer_tv)).setText(blank);
			}
		}

		// The group, services and duration are redrawn on every run, whichever branch filled the
		// fields.
		setGroup(groupId);
        refreshServices();
        updateDurationLabel();

		// A -2 that is still present after the row load becomes -1 (no reminder), and its button
		// is redrawn.
		if (reminderMode == -2) {
			reminderMode = -1;
			((TextView)findViewById(R.id.rsv_rmdmins_btn)).setText(
					ReservationUtil.getReminderText(self, reminderMode));
			updateReminderIcon();
		}
		if (smsReminderMode == -2) {
			smsReminderMode = -1;
			((TextView)findViewById(R.id.rsv_sms_rmdmins_btn)).setText(
					ReservationUtil.getReminderText(self, smsReminderMode));
			updateSmsReminderIcon();
		}

        // The labels are drawn last, after every field is final. updateEmployeeLabel also re-runs
        // the conflict test that enables or disables the OK button.
        updateDateTimeViews();
        updateEmployeeLabel();
        updateVehicleViews();
        updateCustomerLabel();
	}

	@Override
	public final void onDestroy() {
		// Order matters here: the timer stops first, the placeholder row is reset while dbHelper
		// is still open, and only then is the helper closed.
		if (durationUpdater != null) {
			durationUpdater.stop();
		}
		if (appointmentId == -1) {
			clearRtcPlaceholder();
		}

		if (dbHelper != null) {
            dbHelper.close();
		}
        super.onDestroy();
	}

	/**
	 * Resets the placeholder row's RTC start timestamp and duration to 0, so a later new
	 * appointment does not inherit them. The guard means a real appointment row is never zeroed,
	 * since rtcStart equals appointmentId when editing.
	 */
	public final void clearRtcPlaceholder() {
		if (appointmentId >= 0) {
			return;
		}

		ContentValues placeholder = new ContentValues();
		placeholder.put(getString(R.string.tc_rsv_rtc_start_ts), 0);
		placeholder.put(getString(R.string.tc_rsv_rtc_duration_ms), 0);
		ReservationUtil.setTriggersEnabled(self, dbHelper, 0);
		ReservationUtil.updateReservation(rtcStart, placeholder, self, dbHelper);
		ReservationUtil.setTriggersEnabled(self, dbHelper, 1);
	}

	/**
	 * Handles OK and Cancel. It returns false when OK stops at a check that needs user action, and
	 * true otherwise, including after the disabled-group message and the SMS library redirects.
	 */
	public final boolean onButtonClicked(View v) {
		int diffHours;

		Intent i = new Intent();

		if (v.getId() ==R.id.ok_btn) {

			// diffHours holds a minute count computed from the start and end fields. Zero or
			// negative means the end is not after the start, so the end time is highlighted and
			// nothing is saved.
			diffHours = ReservationUtil.durationMinutes(hour, minute, endHour, endMinute);

			if (diffHours<=0) {
				((TextView) findViewById(R.id.end_time_btn)).setTextColor(AppDataUtils.getThemeColor(self, R.attr.textColor_d1));
                ((RelativeLayout)findViewById(R.id.running_circle_progress_rl)).setVisibility(View.GONE);
				return false;
			}

			// A group is required; the spinner is hidden and the save stops silently.
			if (groupId == -1) {
                ((RelativeLayout)findViewById(R.id.running_circle_progress_rl)).setVisibility(View.GONE);
				return false;
			}
            // A group whose row is missing, or whose available column is 0, cannot take
            // reservations; the user is told and the save stops.
            ContentValues groupValues = AppDataUtils.loadGroupValues(groupId, self, dbHelper);
            if ((groupValues == null)
                    || (0 == groupValues.getAsInteger(getString(R.string.tc_cugrp_available)))) {
                AppDataUtils.showMessageDialog(self,
                        getString(R.string.text_SelectedGroupIsDisabled));
                ((RelativeLayout)findViewById(R.id.running_circle_progress_rl)).setVisibility(View.GONE);
                findViewById(R.id.running_circle_progress_rl).setVisibility(View.GONE);

                return true;
            }
			// A return of 1 means a settings screen or dialog was shown, so the user must press OK
			// again afterwards.
			if ((reminderMode != -1 || smsReminderMode != -1)
                    && 1 == checkReminderPermissions()) {
				return false;
			}
			// Without an employee, the selection dialog opens with handler code 1 and saving stops
			// until one is picked.
			if (employeeId == -1) {
				((RelativeLayout)findViewById(R.id.running_circle_progress_rl))
						.setVisibility(View.GONE);
				ReservationUtil.showEmployeeSelectDialog(self, dbHelper,
						self.findViewById(R.id.employee_btn), self.getString(R.string.text_WorkStations),
                        false, new AppointmentMessageHandler(this, 1));
				return false;
			}

			// SMS reminders need the separate SMS library. If it is missing, a DeferredAction with
			// code 6 is posted. If it is installed but not configured, its ItemsListAct opens with
			// the "po" and "thi" extras.
			if (PhoneActions.isSmsCapable(self) && (smsReminderMode != -1)) {
                ActivityTracker activityTracker = new ActivityTracker();

                if (!ActivityTracker.isSmsLibInstalled(self)) {
                    handler.post(new DeferredAction(this, activityTracker, 6));
                    return true;
                }

                if (!ActivityTracker.isSmsLibConfigured(self)) {
                    Intent subModuleIntent = new Intent();
                    subModuleIntent.setClassName(self.getString(R.string.libsms_pkg),
                            (self.getString(R.string.libsms_pkg) + ".ItemsListAct"));
                    subModuleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    subModuleIntent.putExtra("po", true);
                    subModuleIntent.putExtra("thi", AppDataUtils.readStoredIndex(self));
                    startActivity(subModuleIntent);
                    ((RelativeLayout)findViewById(R.id.running_circle_progress_rl))
                            .setVisibility(View.GONE);
                    return true;
                }
			}

			// Durations under 5 minutes fall back to the slot size. This changes only the field
			// used in the change detection below; the row's duration column is written as -1.
			if (durationMinutes<5) {
				durationMinutes = Integer.parseInt(ConfigStore.getValue(self, self.getString(R.string.app_cfg_param_time_slot_size)));
			}

			String tblName = getApplicationContext().getResources().getString(R.string.db_tbl_reservation);
			ContentValues values  = new ContentValues();
			Calendar calendar = Calendar.getInstance();

			if (isEditing) {
				i.putExtra("y", year); 
				i.putExtra("m", month); 
				i.putExtra("d", day);
			}

			values.clear();

			// The -2 sentinel is never stored; no vehicle is saved as -1.
			if (vehicleId >= 0) {
				values.put(self.getString(R.string.tc_rsv_vehicle_id), vehicleId);
			} else {
				values.put(self.getString(R.string.tc_rsv_vehicle_id), -1L);
			}

			values.put(
					getResources().getString(R.string.tc_rsv_emp_id),
					employeeId
            );
			values.put(
					getResources().getString(R.string.tc_rsv_year),
					year
            ); 
			values.put(
					getResources().getString(R.string.tc_rsv_month),
					month
            ); 
			values.put(
					getResources().getString(R.string.tc_rsv_day),
					day
            );
			values.put(
					getResources().getString(R.string.tc_rsv_hour),
					hour
            ); 
			values.put(
					getResources().getString(R.string.tc_rsv_minute),
					minute
            ); 
			values.put(
					getResources().getString(R.string.tc_rsv_end_hour),
					endHour
            ); 
			values.put(
					getResources().getString(R.string.tc_rsv_end_minute),
					endMinute
            ); 
			values.put(
					getResources().getString(R.string.tc_rsv_duration),
					-1
			);

			values.put(
					getResources().getString(R.string.tc_rsv_title),
					titleEdit.getText().toString().trim()
            );
			values.put(
					getResources().getString(R.string.tc_rsv_note),
					noteEdit.getText().toString().trim()
            );
			values.put(
					getResources().getString(R.string.tc_rsv_grp_id),
					groupId
            );
			values.put(
					getResources().getString(R.string.tc_rsv_reminder_mode),
					reminderMode
            );
			values.put(
					getResources().getString(R.string.tc_rsv_sms_reminder_mode),
					smsReminderMode
            );
			values.put(
					getResources().getString(R.string.tc_rsv_progress_note),
					((EditText) findViewById(R.id.progress_edit)).getText().toString().trim()
            );

			// The persons list holds just the selected id as a string, or is empty when no
			// customer is chosen.
			if (personId >= 0) {
				values.put(getResources().getString(R.string.tc_rsv_persons_list), (blank + personId));
			} else {
				values.put(getResources().getString(R.string.tc_rsv_persons_list), blank);
			}
			
			// services is written only once it has been loaded or defaulted, so "?" leaves the
			// column untouched on update.
			if (!services.equals("?")) {
				values.put(getResources().getString(R.string.tc_rsv_srvcs), services);
			}
			
			// Editing confirms the appointment: its state becomes APPOINTMENT_STATE_OK, which also
			// moves a cached row out of the cached state.
			if (isEditing) {
				values.put(
						getApplicationContext().getResources().getString(R.string.tc_rsv_state),
						getApplicationContext().getResources().getInteger(R.integer.APPOINTMENT_STATE_OK)
				);
			}

			// Update path. For an edited appointment that was not cached, auto-SMS type 2 is sent
			// before the row is updated and type 1 after it.
			if (appointmentId != -1) {
				if (isEditing && isCachedState == false) {
					ReservationSmsSender.sendAutoSms(2,
							appointmentId, self, dbHelper);
				}
                ReservationUtil.updateReservation(appointmentId, values, self, dbHelper);
                if (isEditing && isCachedState == false) {
					ReservationSmsSender.sendAutoSms(1,
							appointmentId, self, dbHelper);
				}
			} else {
                // Insert path. The running time gathered on the placeholder row is copied into the
                // new row, and then the placeholder is zeroed.
                ContentValues placeholder = ReservationUtil.getReservationValues(rtcStart, self, dbHelper);
                if (null != placeholder && placeholder.size() > 0) {
                    values.put(getString(R.string.tc_rsv_rtc_start_ts),
                            placeholder.getAsLong(getString(R.string.tc_rsv_rtc_start_ts)));
                    values.put(getString(R.string.tc_rsv_rtc_duration_ms),
                            placeholder.getAsLong(getString(R.string.tc_rsv_rtc_duration_ms)));

                    clearRtcPlaceholder();
                }
				// New rows always start in the OK state.
				values.put(
						getApplicationContext().getResources().getString(R.string.tc_rsv_state),
						getApplicationContext().getResources().getInteger(R.integer.APPOINTMENT_STATE_OK)
				);
				if (employeeId == -1) {
					setResult(RESULT_CANCELED, i);
					finish();
				}

                // After the insert, the backup timestamp and the timestamp table's row _id 0 are
                // updated; a failure of that SQL is ignored.
                long id = ReservationUtil.insertReservation(values, self, dbHelper);
                ReservationUtil.updateBackupTimestamp(self, dbHelper);
                SQLiteOpenHelper helper = dbHelper;
                String updateSql = "UPDATE " + self.getString(R.string.tbl_timestamp)
                        + " SET " + self.getString(R.string.tc_db_updt_ts_solmemex)
                        + "=datetime('now') WHERE _id = 0;";
                try {
                    helper.getWritableDatabase().execSQL(updateSql);
                } catch (Exception exc) {
                }
				
		        // The web calendar sync starts, and the time of this grid change is stored in the
		        // package-named preferences; commit writes them synchronously.
		        long currTS = System.currentTimeMillis();
		        SharedPreferences shPref = getSharedPreferences(getPackageName(),
		        		Activity.MODE_PRIVATE);
		        SharedPreferences.Editor editor = shPref.edit();
		        SrvcWebCal.startSync(self, "GDG");
		        editor.putLong(self.getString(R.string.shPref_lastGridDataUpdate4SolmeMex_ts),
		        		currTS);
		        editor.commit();

                // Auto-SMS type 1 is sent for the newly inserted id.
                ReservationSmsSender.sendAutoSms(1,
                        id, self, dbHelper);
			}

			// A vehicle without an owner (negative owner id) gets the selected customer as its
			// owner; an existing owner is never replaced.
			if ((vehicleId >= 0) && (personId >= 0)) {
				values.clear();
				ContentValues vehicleValues = ReservationUtil.getVehicleValues(vehicleId, self, dbHelper);
				if (vehicleValues != null && vehicleValues.size() > 0) {
					if (vehicleValues.getAsLong(getString(R.string.tc_veh_owner_id)) < 0) {
						vehicleValues.clear();
						vehicleValues.put(getString(R.string.tc_veh_owner_id), personId);
						ReservationUtil.updateVehicle(vehicleId, vehicleValues, self, dbHelper);
					}
				}
			}

			// Compared against the first-loaded snapshot. Any difference, including a duration
			// changed by the under-5 fallback, starts the same sync and timestamp update as an
			// insert.
			if (appointmentId >= 0) {
			    // an edited appointment whose slot changed marks the grid data as updated
			    if (((originalYear != null) && (originalYear.intValue() != year))
						|| ((originalMonth != null) && (originalMonth.intValue() != month))
						|| ((originalDay != null) && (originalDay.intValue() != day))
						|| ((originalHour != null) && (originalHour.intValue() != hour))
						|| ((originalMinute != null) && (originalMinute.intValue() != minute))
						|| ((originalDuration != null) && (originalDuration.intValue() != durationMinutes))
						|| ((originalGroupId != null) && (originalGroupId.longValue() != groupId))
						|| ((originalEmployeeId != null) && (originalEmployeeId.longValue() != employeeId))
						|| ((originalCached != null) && (originalCached.booleanValue() != isCachedState))) {
			        long currTS = System.currentTimeMillis();
			        SharedPreferences shPref = getSharedPreferences(getPackageName(),
			        		Activity.MODE_PRIVATE);
			        SharedPreferences.Editor editor = shPref.edit();
			        SrvcWebCal.startSync(self, "GDG");
			        editor.putLong(self.getString(R.string.shPref_lastGridDataUpdate4SolmeMex_ts),
			        		currTS);
			        editor.commit();
				}
			}

			// Cache invalidation runs for both insert and update, before the result is returned.
			CacheInvalidator.invalidate(getApplicationContext(), dbHelper);
			setResult(RESULT_OK ,i); 
			finish();
		}

		// Cancel saves nothing and returns RESULT_CANCELED with both ids set to -1.
		if (v.getId() ==R.id.cancel_btn) {
			i.putExtra("appointment_db_id", (long)(-1));
			i.putExtra("user_id", (long)(-1)); 
			setResult(RESULT_CANCELED ,i); 
			finish();
		}

		return true;

	}

    @Override
    public final void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        Handler handler = new Handler();

        // When the helper reports a nonzero result for request 3894 on Android 13 and later, the
        // app notification settings open with request code 9999, the same code that
        // checkReminderPermissions uses.
        if (0 != AppDataUtils.onPermissionsResult(this, reqCode, permissions, grantResults)) {
            if ((reqCode == 3894)
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivityForResult(intent, 9999);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // This callback runs only for configuration changes the manifest declares as handled; the
        // layout is adjusted again without recreating the activity, so all field state is kept.
        super.onConfigurationChanged(newConfig);
        AppDataUtils.adjustLayout(self, R.id.act_layout);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}
