/*
 * Lists to-do tasks and calendar items in a RecyclerView, filtered by three settings: item kind,
 * days ahead and done state. onCreate reads the filters from the private preferences file "tdp",
 * and reloadList writes them back on each call. reloadList also computes limitTime, updates the
 * header icons, posts a ReloadRunnable and starts a ReloadTask. The static needsReload flag links
 * onActivityResult to onResume: when it is true, the next onResume skips reloadList once and then
 * clears it.
 */
package gmin.app.reservations.ts.free.tdl;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reservations.ui.BaseActivity;


import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;

import app.reservations.ui.ConfigStore;

import gmin.app.reservations.ts.free.R;


import java.util.Calendar;

import app.util.MenuPresenter;

import app.reservations.ui.ActionCallback;
import app.reports.widgets.DatabaseSyncHelper;

import app.reservations.BackupFolderAccess;

import strings.StringUtils;

public class ToDoTasksActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance. It is set by onActivityResult and cleared in
     * onResume after being read.
     */
    public static boolean needsReload;
    public final ToDoTasksActivity self = this;
    public DatabaseHelper dbHelper = null;
    public Handler handler = null;
    /**
     * 1 shows calendar items, 2 tasks only and 3 both; any other value hides both header icons and
     * adds no item text to the label.
     */
    public int itemFilter = 3;
    /**
     * 1 means today, 2 tomorrow, 3 seven days, 4 one month and 5 all (ten years ahead); other
     * values leave limitTime unchanged.
     */
    public int daysLimit = 5;
    /**
     * 0 shows the "not done only" header icon; any other value shows the "with done" icon.
     */
    public int doneFilter = 1;
    /**
     * End of the visible window in epoch milliseconds, computed by reloadList and also passed to
     * the backup sync.
     */
    public long limitTime;
    public RecyclerView rowsRecycler;
    public LinearLayoutManager layoutManager;
    public TaskRowsAdapter rowsAdapter;
    /**
     * Private preference file and keys that persist the three filters between visits.
     */
    public final String prefsName = "tdp";
    public final String keyItemFilter = "vm";
    public final String keyDaysLimit = "lm";
    public final String keyDoneFilter = "vc";
    public final ActionCallback menuCallback;

    public ToDoTasksActivity(){
        // Built in the constructor because the field is final and needs this instance.
        this.menuCallback = new ActionCallback(13, this);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppDataUtils.adjustLayout(self, R.id.act_layout);
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDataUtils.applyAppTheme(self);
        AppDataUtils.getThemeColor(self, R.attr.textColor_d1);
        AppDataUtils.getThemeColor(self, R.attr.textColor_d2);
        AppDataUtils.getThemeColor(self, R.attr.textColor_d4);
        AppDataUtils.getThemeColor(self, R.attr.textColor_r7);
        AppDataUtils.getThemeColor(self, R.attr.textOrangeColor);
        AppDataUtils.getThemeColor(self, R.attr.textLightPurpleColor);
        AppDataUtils.getThemeColor(self, R.attr.textWhiteColor);
        AppDataUtils.getThemeColor(self, R.attr.textOrangeColor);
        AppDataUtils.getThemeColor(self, R.attr.textColor_r1);
        AppDataUtils.getThemeColor(self, R.attr.textColor_r2);
        AppDataUtils.getThemeColor(self, R.attr.textColor_r3);
        AppDataUtils.getThemeColor(self, R.attr.textColor_r4);
        AppDataUtils.getThemeColor(self, R.attr.textColor_r5);
        AppDataUtils.getThemeColor(self, R.attr.textColor_r6);
        AppDataUtils.getThemeColor(self, R.attr.textColor_trd);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.todo_tasks_act);
        AppDataUtils.adjustLayout(self, R.id.act_layout);
        this.dbHelper = new DatabaseHelper(getApplicationContext());
        this.handler = new Handler();

        // The defaults here match the field initialisers, so a failed read leaves the filters at
        // 3, 5 and 1.
        try{
            SharedPreferences settings = getSharedPreferences(
                    prefsName, Activity.MODE_PRIVATE);
            itemFilter = settings.getInt(
                    keyItemFilter, 3);
            daysLimit = settings.getInt(
                    keyDaysLimit, 5);
            doneFilter = settings.getInt(
                    keyDoneFilter, 1);
        } catch (Exception ignored){
        }
        // toolbar buttons
        findViewById(R.id.refresh_btn).setOnClickListener(new
                 ToolbarClickListener(this, 0));
        findViewById(R.id.back_btn).setOnClickListener(new
                 ToolbarClickListener(this, 1));
        findViewById(R.id.create_btn).setOnClickListener(new
                 ToolbarClickListener(this, 2));
        findViewById(R.id.menu_btn).setOnClickListener(new
                 ToolbarClickListener(this, 3));

        // A vertical, non-reversed list; rows are supplied later by the reload code.
        layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        this.rowsRecycler = (RecyclerView)findViewById(R.id.rows_recycler_view);
        rowsRecycler.setLayoutManager(this.layoutManager);

        new ActivityUtils().init(self);
    }

    public static String buildFilterLabel(
            int itemFilter, int daysLimit, Activity actThis){
        // Returns "" when daysLimit is outside 1 to 5. An itemFilter outside 1 to 3 leaves only
        // the period text plus a trailing space. Example: daysLimit 3 and itemFilter 3 give the
        // seven-days text, then calendar items + tasks only.
        String filterStr = "";
        if (daysLimit == 1) {
            filterStr = actThis.getString(R.string.text_Today);

        } else if (daysLimit == 2) {
            filterStr = actThis.getString(R.string.text_in2days);

        } else if (daysLimit == 3) {
            filterStr = actThis.getString(R.string.text_in7days);

        } else if (daysLimit == 4) {
            filterStr = actThis.getString(R.string.text_inMonth);

        } else if (daysLimit == 5) {
            filterStr = actThis.getString(R.string.text_All);
        } else {
            return "";
        }
        filterStr = StringUtils.concat(filterStr, " ");
        if (itemFilter == 1) {
            filterStr = StringUtils.builder(filterStr).append(actThis.getString(R.string.text_CalendarItems)).toString();
        } else if (itemFilter == 2) {
            filterStr = StringUtils.builder(filterStr).append(actThis.getString(R.string.text_TasksOnly)).toString();
        } else if (itemFilter == 3) {
            filterStr = StringUtils.builder(filterStr).append(actThis.getString(R.string.text_CalendarItems))
                    .append(" + ").append(actThis.getString(R.string.text_TasksOnly)).toString();
        }
        return filterStr;
    }

    public static long getReservationTimeMillis(long reservationId, Activity act, DatabaseHelper dbHelper){
        ContentValues values;
        // Returns -1 when the reservation cannot be read, which callers must treat as "no time".
        values = ReservationUtil.getReservationValues(reservationId, act, dbHelper);
        if (values == null){
            return -1;
        }
        Calendar calndr = Calendar.getInstance();
        // The stored month is passed straight to Calendar.MONTH, where January is 0, so it must
        // already use that range.
        calndr.set(Calendar.YEAR, values.getAsInteger(
                act.getString(R.string.tc_rsv_year)));
        calndr.set(Calendar.MONTH, values.getAsInteger(
                act.getString(R.string.tc_rsv_month)));
        calndr.set(Calendar.DAY_OF_MONTH, values.getAsInteger(
                act.getString(R.string.tc_rsv_day)));

        calndr.set(Calendar.HOUR_OF_DAY, values.getAsInteger(
                act.getString(R.string.tc_rsv_hour)));
        calndr.set(Calendar.MINUTE, values.getAsInteger(
                act.getString(R.string.tc_rsv_minute)));
        // Seconds are zeroed; every other field not set here keeps its value from the current
        // time.
        calndr.set(Calendar.SECOND, 0);
        return calndr.getTimeInMillis();
    }

    public void onDestroy() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuPresenter mpres = new MenuPresenter();
        // The custom MenuPresenter is shown instead, and returning false stops the system options
        // menu from appearing.
        mpres.show(self, menuCallback);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the list with RESULT_OK instead of the default cancel result.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void reloadList(){
        // Every window ends at 23:58:00 local time. For example, daysLimit 3 ends at 23:58 seven
        // days after today.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MINUTE, 58);
        today.set(Calendar.HOUR_OF_DAY, 23);
        if (daysLimit == 1) {
            limitTime = today.getTimeInMillis();
        } else if (daysLimit == 2) {
            // tomorrow
            today.add(Calendar.DAY_OF_MONTH, 1);
            limitTime = today.getTimeInMillis();
        } else if (daysLimit == 3) {
            today.add(Calendar.DAY_OF_MONTH, 7);
            limitTime = today.getTimeInMillis();
        } else if (daysLimit == 4) {
            today.add(Calendar.MONTH, 1);
            limitTime = today.getTimeInMillis();
        } else if (daysLimit == 5) {
            // "All" is approximated by a limit ten years ahead.
            today.add(Calendar.YEAR, 10);
            limitTime = today.getTimeInMillis();
        }
        try {
            // commit writes synchronously, so the filters are saved before the reload starts.
            SharedPreferences settings = getSharedPreferences(
                    prefsName, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(keyItemFilter, itemFilter);
            editor.putInt(keyDaysLimit, daysLimit);
            editor.putInt(keyDoneFilter, doneFilter);
            editor.commit();

        } catch (Exception ignored) {
        }
        if (doneFilter == 0) {
            ((ImageView)findViewById(R.id.hdr_ico_viewdone))
                    .setImageResource(R.drawable.ic_tdl_notdoneonly);
        } else {
            ((ImageView)findViewById(R.id.hdr_ico_viewdone))
                    .setImageResource(R.drawable.ic_tdl_withdone);
        }
        if (itemFilter == 2) {
            findViewById(R.id.hdr_ico_calitems)
                    .setVisibility(View.GONE);
            findViewById(R.id.hdr_ico_taskitems)
                    .setVisibility(View.VISIBLE);
        } else if (itemFilter == 1) {
            findViewById(R.id.hdr_ico_calitems)
                    .setVisibility(View.VISIBLE);
            findViewById(R.id.hdr_ico_taskitems)
                    .setVisibility(View.GONE);
        } else if (itemFilter == 3) {
            findViewById(R.id.hdr_ico_calitems)
                    .setVisibility(View.VISIBLE);
            findViewById(R.id.hdr_ico_taskitems)
                    .setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.hdr_ico_calitems)
                    .setVisibility(View.GONE);
            findViewById(R.id.hdr_ico_taskitems)
                    .setVisibility(View.GONE);
        }
        ToDoTasksActivity ctx = self;
        if (daysLimit == 1) {
            ((ImageView)findViewById(R.id.hdr_ico_limit))
                    .setImageResource(R.drawable.ic_listlen_0d);
        } else if (daysLimit == 2) {
            ImageView limitIco = (ImageView)findViewById(R.id.hdr_ico_limit);
            limitIco.setImageResource(AppDataUtils.getThemeResourceId(
                    ctx, R.attr.ic_listlen_2d_drawable));

        } else if (daysLimit == 3) {
            ImageView limitIco = (ImageView)findViewById(R.id.hdr_ico_limit);
            limitIco.setImageResource(AppDataUtils.getThemeResourceId(
                    ctx, R.attr.ic_listlen_7d_drawable));
        } else if (daysLimit == 4) {
            ImageView limitIco = (ImageView)findViewById(R.id.hdr_ico_limit);
            limitIco.setImageResource(AppDataUtils.getThemeResourceId(
                    ctx, R.attr.ic_listlen_30d_drawable));
        } else if (daysLimit == 5) {
            ImageView limitIco = (ImageView)findViewById(R.id.hdr_ico_limit);
            limitIco.setImageResource(AppDataUtils.getThemeResourceId(
                    ctx, R.attr.ic_listlen_all_drawable));
        }

        // The runnable is queued on the main thread while ReloadTask runs on its own; both receive
        // index 0.
        handler.post(new ReloadRunnable(this, 0));
        final ReloadTask task = new ReloadTask(0, this);
        task.execute(new Void[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result other than request 23037 sets needsReload and returns. For example, a
        // cancelled 17032 stores no folder access.
        if (resultCode != RESULT_OK && requestCode != 23037) {
            ToDoTasksActivity.needsReload = true;
            return;
        }
        // After folder access is granted, the configuration is reloaded and a sync runs with the
        // current filters and limitTime.
        if (requestCode == 17032){
            BackupFolderAccess.storeFolderAccess(self, data);
            if (BackupFolderAccess.hasFolderAccess(getApplicationContext())) {
                ConfigStore.load(getApplicationContext());
                DatabaseSyncHelper.sync(itemFilter,
                        daysLimit, limitTime, self, dbHelper);
            }
            return;
        }
        // 23037 sets the flag whatever the result code was, then falls through to the checks
        // below.
        if (requestCode == 23037){
            ToDoTasksActivity.needsReload = true;
        }
        // For 23042 and 23047 the flag is cleared, so the next onResume reloads the list.
        if (requestCode == 23042 ||
                requestCode == 23047) {
            ToDoTasksActivity.needsReload = false;
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag only suppresses one reload; clearing it afterwards means later resumes reload
        // again.
        if (!ToDoTasksActivity.needsReload) {
            this.reloadList();
        }
        ToDoTasksActivity.needsReload = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
