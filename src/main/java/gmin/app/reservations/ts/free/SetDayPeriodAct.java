/*
 * Shows and edits one weekday's working period for the record identified by the "e" extra.
 * onCreate rejects a missing or -1 "d" extra and builds the header from the localized weekday name
 * and the employee name. It reads the configured visible hour range and wires the controls to
 * DayPeriodClickListener2 (codes 0, 1, 2) and a CheckAllChangeListener, or disables them when
 * read-only. onStart sizes the bar from the display and calls populateDayBar. populateDayBar loads
 * the stored period into the public fields and redraws the bar, both time buttons and the
 * checkbox. The listeners receive this activity, so the public fields are the state they share
 * with it.
 */
package gmin.app.reservations.ts.free;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.DayPeriodClickListener2;
import app.reservations.ui.ReservationUtil;

import app.reservations.ui.ConfigStore;

import app.reservations.ui.BaseActivity;

import records.CursorReader;

import java.util.Calendar;

import strings.StringUtils;



import app.reports.widgets.CheckAllChangeListener;

public class SetDayPeriodAct extends BaseActivity {

    /**
     * Alias of this, used as the Context for helpers and resource lookups.
     */
    public final SetDayPeriodAct activity = this;

    public DatabaseHelper dbHelper = null;
    /**
     * Hour part of the configured visible-range start, parsed in onCreate; toHour below holds the
     * end hour.
     */
    public int fromHour;
    public int toHour;
    /**
     * Panel size and margin stay -1 until onStart derives them from the display and dimension
     * resources.
     */
    public int panelWidth = -1;
    public int panelHeight = -1;
    public int dayLabelMarginBottom = -1;
    /**
     * Built in onStart and reused by populateDayBar when it adds the bar, so populateDayBar needs
     * onStart to have run first.
     */
    public LinearLayout.LayoutParams layoutParams = null;

    public String dayName = "";
    /**
     * Stored start and end time of the day's period; -1 until populateDayBar loads them.
     */
    public int fromHour24 = -1;
    public int fromMinutes = -1;
    public int toHour24 = -1;
    public int toMinutes = -1;
    /**
     * A Calendar.DAY_OF_WEEK value taken from the "d" extra; it also selects the stored period.
     */
    public int dayOfWeek = -1;
    /**
     * Taken from the "e" extra, -1 when absent; selects the employee values and the stored period.
     */
    public long extraId = -1;
    /**
     * From the "cis" extra, default true; false disables every control and forces the bar to be
     * drawn as disabled.
     */
    public boolean isEditable = true;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the status bar colour after a configuration change.
        AppDataUtils.applyStatusBarColor(activity, R.id.act_layout);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppDataUtils.applyAppTheme(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_day_period);
        AppDataUtils.applyStatusBarColor(activity, R.id.act_layout);

        // The "d" extra is required; without it the caller gets RESULT_CANCELED.
        if(!getIntent().hasExtra("d")) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        extraId = getIntent().getLongExtra("e", -1);
        dayOfWeek = getIntent().getIntExtra("d", -1);
        isEditable = getIntent().getBooleanExtra("cis", true);
        // An explicit -1 for "d" is rejected in the same way as a missing extra.
        if(dayOfWeek==-1) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        dbHelper = new DatabaseHelper(getApplicationContext());

        // Hour is set to 1 and the weekday to dayOfWeek, so %tA formats the requested day's full
        // name in the default locale; only the first argument is consumed.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 1);
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        dayName = String.format("%tA", new Object[] {c, c } );
        // Upper-cases the first letter, e.g. "lundi" becomes "Lundi" for locales that write
        // weekday names in lower case.
        dayName = dayName.substring(0,1).toUpperCase() + dayName.substring(1);

        ContentValues es = ReservationUtil.getEmployeeValues(
                extraId, activity, dbHelper
        );
        // Header reads "<Day> : <employee name>".
        String title = StringUtils.builder(CursorReader.appendToString(new StringBuilder(), dayName, " : ")).append(
                es.getAsString(activity.getString(R.string.tc_emp_name))
        ).toString();
        ((TextView)findViewById(R.id.hdr_lbl)).setText(title);

        ConfigStore cfg = new ConfigStore(activity);
        String fromTime = cfg.getValue(
                activity.getString(R.string.app_cfg_param_show_from_hour)
        );
        String toTime = cfg.getValue(
                activity.getString(R.string.app_cfg_param_show_to_hour)
        );
        // Config times are "H:MM" strings and only the hour is kept, e.g. "08:30" gives fromHour
        // 8; a value without ':' or with a non-numeric hour throws.
        fromHour = Integer.parseInt(fromTime.split(":")[0].trim());
        Integer.parseInt(fromTime.split(":")[1].trim());
        toHour = Integer.parseInt(toTime.split(":")[0].trim());
        Integer.parseInt(toTime.split(":")[1].trim());
        try {
            Integer.parseInt(cfg.getValue(
                    activity.getString(R.string.app_cfg_param_time_slot_size)
            ));
        } catch(Exception ex) {
        }

        // Codes 0 and 1 tie the listener to the start and end buttons; the checkbox listener is
        // given code 4.
        if(isEditable) {
            findViewById(R.id.from_btn).setOnClickListener(new DayPeriodClickListener2(this, 0));
            findViewById(R.id.to_btn).setOnClickListener(new DayPeriodClickListener2(this, 1));
            ((CheckBox)findViewById(R.id.enabled_cb)).setOnCheckedChangeListener(new CheckAllChangeListener(this, 4));
        } else {
            findViewById(R.id.from_btn).setEnabled(false);
            findViewById(R.id.to_btn).setEnabled(false);
            findViewById(R.id.enabled_cb).setEnabled(false);
        }
        // The OK button is wired in both editable and read-only modes.
        findViewById(R.id.ok_btn).setOnClickListener(new DayPeriodClickListener2(this, 2));
    }

    @Override
    public final void onDestroy() {
        // dbHelper is still null when onCreate finished early, hence the check.
        if(dbHelper!=null) { dbHelper.close(); }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();

        int [] size = new int[2];
        Point p = new Point();
        // Display size in pixels; size[0] is the width and size[1] the height.
        activity.getWindowManager().getDefaultDisplay().getSize(p);
        size[0] = p.x;
        size[1] = p.y;

        // The bar spans 80% of the display width, e.g. 1080 px gives 864; its height is twice the
        // graphics text size dimension.
        this.panelWidth = (int)(size[0] * .8);
        this.panelHeight = getResources().getDimensionPixelSize(R.dimen.dailyPeriods_graphicsTextSize_sp)*2;
        dayLabelMarginBottom = getResources().getDimensionPixelSize(R.dimen.dailyPeriods_dayLbl_marginBottom);
        layoutParams = new LinearLayout.LayoutParams(
                panelWidth, panelHeight);
        // 10 px above the bar, with the bottom margin taken from the day-label dimension.
        layoutParams.setMargins(0, 10, 0, this.dayLabelMarginBottom);

        // Runs on every start, so the bar shows the stored period each time the activity becomes
        // visible again.
        populateDayBar();
    }

    /**
     * Reloads the stored period for dayOfWeek and extraId and redraws the bar, both time buttons
     * and the checkbox.
     */
    public final void populateDayBar() {
        ConfigStore cfg = new ConfigStore(activity);
        String fromTime = cfg.getValue(
                activity.getString(R.string.app_cfg_param_show_from_hour)
        );
        String toTime = cfg.getValue(
                activity.getString(R.string.app_cfg_param_show_to_hour)
        );
        // Reads the visible hour range from config again rather than using fromHour and toHour.
        int fromH = Integer.parseInt(fromTime.split(":")[0].trim());
        int toH = Integer.parseInt(toTime.split(":")[0].trim());

        ContentValues dp = AppDataUtils.loadDayPeriod(
                dayOfWeek, extraId, getApplicationContext(), dbHelper
        );
        // Stored values are copied into the public fields before drawing so the time buttons and
        // listeners see the loaded period.
        this.fromHour24 = dp.getAsInteger(
                activity.getString(R.string.tc_dp_from_hour24)
        );
        this.fromMinutes = dp.getAsInteger(
                activity.getString(R.string.tc_dp_from_mins)
        );
        this.toHour24 = dp.getAsInteger(
                activity.getString(R.string.tc_dp_to_hour24)
        );
        this.toMinutes = dp.getAsInteger(
                activity.getString(R.string.tc_dp_to_mins)
        );
        // Any non-zero flag counts as enabled for the bar, while the checkbox below is checked
        // only for exactly 1; a stored 2 would draw enabled with the box unchecked.
        boolean dayEnabled = dp.getAsInteger(
                activity.getString(R.string.tc_dp_day_enabled)
        ) != 0;
        // Read-only mode greys the bar only; the checkbox still reflects the stored flag.
        if(!isEditable) { dayEnabled = false; }
        // The bar gets its size, four theme colours, the stored period, the visible hour range
        // fromH to toH and the enabled state.
        DayCellView dayCellView = new DayCellView(
                getApplicationContext(), panelWidth, panelHeight,
                AppDataUtils.getThemeColor(activity, R.attr.textColor_dp1),
                AppDataUtils.getThemeColor(activity, R.attr.textColor_dp2),
                AppDataUtils.getThemeColor(activity, R.attr.textColor_dp3),
                AppDataUtils.getThemeColor(activity, R.attr.textWhiteColor),
                dp.getAsInteger(activity.getString(R.string.tc_dp_from_hour24)),
                dp.getAsInteger(activity.getString(R.string.tc_dp_from_mins)),
                dp.getAsInteger(activity.getString(R.string.tc_dp_to_hour24)),
                dp.getAsInteger(activity.getString(R.string.tc_dp_to_mins)),
                fromH, toH, dayEnabled
        );
        ((LinearLayout)findViewById(R.id.day_bar_ll)).removeAllViews();
        ((LinearLayout)findViewById(R.id.day_bar_ll)).addView(
                dayCellView, layoutParams
        );
        // One Calendar is reused for both labels: only hour and minute change, the date stays
        // today and seconds are zeroed.
        Calendar timeC = Calendar.getInstance();
        timeC.set(Calendar.SECOND, 0);
        timeC.set(Calendar.HOUR_OF_DAY, this.fromHour24);
        timeC.set(Calendar.MINUTE, this.fromMinutes);
        ((Button)findViewById(R.id.from_btn)).setText(
                ReservationUtil.formatTime(
                        activity, timeC
                )
        );
        // Overwrites the start time already applied to timeC, after the start button's text has
        // been set.
        timeC.set(Calendar.HOUR_OF_DAY, this.toHour24);
        timeC.set(Calendar.MINUTE, this.toMinutes);
        ((Button)findViewById(R.id.to_btn)).setText(
                ReservationUtil.formatTime(
                        activity, timeC
                )
        );

        // The checkbox is set on every call, so a reload after an edit overwrites whatever state
        // it had before.
        if(dp.getAsInteger(activity.getString(R.string.tc_dp_day_enabled))==1) {
            ((CheckBox)findViewById(R.id.enabled_cb)).setChecked(true);
        } else {
            ((CheckBox)findViewById(R.id.enabled_cb)).setChecked(false);
        }
    }
}
