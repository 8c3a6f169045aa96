/*
 * This is the main day-grid screen of the reservations app. It shows the appointments for the
 * current date and employee, plus a strip of cached appointments, and offers popups that move,
 * copy, delete or message them. Shared state lives in the curYear/curMonth/curDay fields, the
 * static currentEmployeeId and selectedButton, and the db helper. Almost every change to
 * reservation rows ends with ReservationUtil.populateTimeGrid redrawing the grid from that state,
 * and every cache change ends with loadCache rebuilding the strip. Popups store the tapped button
 * in selectedButton before their click handlers run, and the menu handlers read it instead of the
 * view they receive. Lifecycle hooks keep the employee choice, restart the screen on theme
 * changes, set up ad and remote config work, purge old rows on destroy and queue a background
 * upload on stop.
 */
package gmin.app.reservations.ts.free;


import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import b3.MainThreadExecutor;

import app.reservations.ui.PersonsResult;

import c6.TaskCallbackAdapter;
import c6.TaskExecutors;
import c6.TaskImpl;
import c6.TaskOnStopCallback;

import com.google.android.gms.internal.ads.c2_2;
import com.google.android.gms.internal.ads.tp;

import app.reservations.ui.BaseActivity;

import d8.DirectExecutor;

import app.reports.widgets.AdHolder;

import app.reservations.ui.HourButton;


import gmin.app.reservations.ts.free.ntbcp.BgWorkerDrive;
import gmin.app.reservations.ts.free.rmd.AlarmAudioService;
import gmin.app.reservations.ts.free.webcal.SrvcWebCal;

import app.reservations.ui.ConfigStore;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import app.popup.PopupDismissListener;

import l8.IndexedAction;

import app.vehicles.AnimationEndListener;

import app.reservations.ui.PopupBuilder;

import n3.FetchContinuation;

import androidx.work.OneTimeWorkRequest;

import app.main.MainHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.WorkRequest;
import androidx.work.Data;

import records.CursorReader;

import strings.StringUtils;

import s2.ConfigFetchRunnable;
import androidx.work.WorkManager;

import app.reservations.ReservationSmsSender;
import app.reservations.TaskUtils;
import app.reservations.CacheInvalidator;

import messaging.token.IndexedContinuation;
import messaging.token.TokenRecord;

import rtc.timer.RtcTimer;

import app.reservations.ui.AppDialog;

import app.reservations.ui.DeferredAction;

import v7.FirebaseAppHolder;

import w6.SmsPermissions;

import w8.ActivateContinuation;
import w8.RemoteConfigClient;
import w8.RemoteConfigComponent;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.AppointmentLongClickListener;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.DateSetHandler;
import app.reservations.ui.DayViewHelper;
import app.reservations.ui.SelectedDay;
import app.reservations.ui.DialogDismissListener;
import app.reservations.ui.DispatchClickListener;
import app.reservations.ui.EmployeeButtonAnimationListener;
import app.reservations.ui.MessageHandler;
import app.reservations.ui.MainActivityClickListener;
import app.reservations.ui.MessageCallback;
import app.reservations.ui.PhoneActions;
import app.reservations.ui.PopupDismissClickListener;
import app.reservations.ui.PopupItemClickListener2;
import app.reservations.ui.ReservationDeleteHandler;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.ScrollSource;
import app.reservations.ui.ScrollSyncer;
import app.reservations.ui.TaggedButton;
import app.reservations.ui.TaskCallback;
import app.reservations.ui.TimeSetListener;

import x8.ConfigContainer;
import x8.ConfigFetchHandler;


import y4.LifecycleFragment;
import y4.LifecycleHelper;


@SuppressLint("Range")
public class CsAppMl21Activity extends BaseActivity {

    /**
     * Static, so the value outlives any one instance. onCreate resets it to -1, which setEmployee
     * treats as all employees. onPause writes it to preferences and onResume reads it back, so the
     * filter survives trips to other screens.
     */
    public static long currentEmployeeId = 1L;
    /**
     * Theme index read in onCreate. onStart and onActivityResult compare it with the stored index
     * and restart the activity with a fade when the two differ.
     */
    public static int themeId;

    /**
     * The grid or cache button tapped last. The popup builders set it, and onAppointmentMenuClick,
     * onHourMenuClick and onRequestPermissionsResult read its dbId or hour fields, so it must be
     * set before any of them run. Being static, it is shared by all instances.
     */
    public static Button selectedButton;

    /**
     * Starting hour and minute for the time picker that onCreateDialog builds for id 2.
     */
    public static int timePickerHour;
    public static int timePickerMinute;

    /**
     * Holds the fade-out animation in token, the fade-in animation in appVersion and the current
     * employee id in timestamp. setEmployee copies the id there, and onCreate reads it to pick the
     * employee icon.
     */
    public TokenRecord employeeSelector;

    /**
     * Created in onCreate and closed in onDestroy. Every query and update in this class goes
     * through it, so methods called before onCreate assigns it must not touch it.
     */
    public DatabaseHelper db;
    /**
     * Read by the grid builder and by the SMS and e-mail template code through getValue.
     */
    public ConfigStore config;

    /**
     * Set when ad work is started: in onCreate when the license check fails, or in onResume by its
     * timing rule. A non-null value makes onResume set up the remote config fetch, and onKeyDown
     * reads its interstitial.
     */
    public AdHolder adHolder;

    /**
     * Created lazily by showInfoBar for the footer duration display. It is stopped whenever the
     * footer hides and in onStart, onPause and onDestroy.
     */
    public RtcTimer rtcTimer;

    /**
     * Alias of this instance, used by the static helpers and listeners to reach the activity.
     */
    public final CsAppMl21Activity ctx = this;

    /**
     * Snapshot of the config table, loaded in onCreate and reloaded in onStart and saveViewDays.
     * onDateArrowClick and loadCache read keys from it and assume those keys are present.
     */
    public ContentValues configValues = null;
    /**
     * Month is zero-based, as with Calendar.MONTH. The value -1 means no date has been chosen yet,
     * which onCreate replaces with today.
     */
    public int curYear = -1; // YYYY MM DD of the currently shown day
    public int curMonth = -1;
    public int curDay = -1;
    /**
     * Set to 1 in onCreate, then replaced in onStart by the stored value or by the default 7.
     * Values below 7 make the date arrows step by displayed weekdays, and larger values make them
     * jump by whole blocks.
     */
    public int viewDays = -1; // number of days shown in calendar mode

    /**
     * Second alias of this instance, used interchangeably with ctx.
     */
    public final CsAppMl21Activity self = this;

    /**
     * The launching intent, captured in onCreate so that onStart can read extras from it.
     */
    public Intent startIntent = null;

    /**
     * Main-thread handler passed to the grid builder, the ad holder and the timer. It also runs
     * the delayed permission action.
     */
    public final Handler handler = new Handler();

    /**
     * The MessageCallback instances differ only by their integer code. This one (5) is created for
     * refreshes, 0 is used for the options menu, and 1 is used for selection.
     */
    public final MessageCallback refreshCallback = new MessageCallback(this, 5);
    public final MessageCallback menuCallback = new MessageCallback(this, 0);
    public final MessageCallback selectCallback = new MessageCallback(this, 1);
    /**
     * Passed to the delete confirmation for grid items (code 3) and for cache items (code 4), so
     * each confirmed delete goes to the matching handler.
     */
    public final MessageCallback hourItemDeleteCallback = new MessageCallback(this, 3);
    public final MessageCallback cacheItemDeleteCallback = new MessageCallback(this, 4);

    /**
     * Listener handed to the time picker created in onCreateDialog.
     */
    public final TimeSetListener timeSetListener = new TimeSetListener();

    /**
     * Receives the date chosen in the picker that onCreateDialog builds for id 3.
     */
    public final DateSetHandler dateSetHandler = new DateSetHandler(this);

    /**
     * Stores the day count in the config table row whose name column equals the view-days key,
     * then reloads configValues so later reads see the new value. Only an UPDATE is issued, so
     * nothing is written if the row is missing; onStart creates that row on first run.
     */
    public static void saveViewDays(CsAppMl21Activity activity, int days) {
        activity.viewDays = days;
        String tn = activity.getResources().getString(R.string.db_tbl_config);
        ContentValues cv = new ContentValues();
        cv.clear();
        cv.put(activity.getResources().getString(R.string.tc_cfg_param_name),
                activity.getResources().getString(R.string.app_cfg_param_view_days));
        cv.put(activity.getResources().getString(R.string.tc_cfg_param_value), "" + activity.viewDays);
        String whereClause = activity.getResources().getString(R.string.tc_cfg_param_name) + " = ?";
        String[] whereArgs = {activity.getResources().getString(R.string.app_cfg_param_view_days)};
        // The where argument is bound separately, so the key text is never spliced into the SQL.
        activity.db.getWritableDatabase().update(tn, cv, whereClause, whereArgs);
        activity.configValues = ConfigStore.load(activity.getApplicationContext());
    }

    /**
     * Handles one item of the date-label menu built by showDateLabelMenu. Move and copy open
     * DatePickerAct to choose a target day, and the result returns to onActivityResult under
     * request code 12927 or 12928. SMS opens a group message dialog, column width opens a slider
     * popup, and delete asks for confirmation. For the e-mail id none of the branches below run.
     */
    public static void onDateMenuAction(CsAppMl21Activity activity, int btnId, int year, int month, int day, long employeeId) {
        CsAppMl21Activity self = activity.self;
        CsAppMl21Activity ctx = activity.ctx;
        if (btnId == R.id.move_all_btn) {
            Intent intent = new Intent(self, DatePickerAct.class);
            // The svi extra tells the picker which action it serves. The y, m, d and eid extras
            // describe the source day and the employee, with -1 meaning all.
            intent.putExtra("svi", R.id.move_all_btn);
            intent.putExtra("y", year);
            intent.putExtra("m", month);
            intent.putExtra("d", day);
            intent.putExtra("eid", employeeId);
            // 12927 marks a move and 12928 a copy. onActivityResult checks these exact codes.
            activity.startActivityForResult(intent, 12927);
            return;
        }
        if (btnId == R.id.copy_all_btn) {
            Intent intent = new Intent(self, DatePickerAct.class);
            intent.putExtra("svi", R.id.copy_all_btn);
            intent.putExtra("y", year);
            intent.putExtra("m", month);
            intent.putExtra("d", day);
            intent.putExtra("eid", employeeId);
            activity.startActivityForResult(intent, 12928);
            return;
        }
        if (btnId != R.id.email_all_btn) {
            if (btnId == R.id.sms_all_btn) {
                // Recipients are collected before the permission check. When SMS permission is
                // missing, the request is raised and the dialog is not shown, so the user has to
                // tap the item again after granting.
                PersonsResult recipients = ReservationUtil.getContactsForDay(ctx, activity.db, year, month, day, employeeId);
                if (!SmsPermissions.isGranted(ctx)) {
                    SmsPermissions.request(ctx);
                    return;
                }
                Calendar calendar = Calendar.getInstance();
                // Midnight plus one second keeps the instant inside the chosen day for the date
                // shown in the message and the title.
                calendar.set(year, month, day, 0, 0, 1);
                // The pre-filled text is a fixed phrase, the date and the configured SMS
                // signature. The user can edit it in the dialog before sending.
                String msgText = activity.getString(R.string.text_AllAppontmentsOnDate) + " "
                        + ReservationUtil.formatDate(calendar) + " ... \n"
                        + ConfigStore.getValue(ctx, activity.getString(R.string.app_cfg_param_sms_sign));
                String title = activity.getString(R.string.text_sms2all) + ":  " + ReservationUtil.formatDate(calendar);
                // MessageHandler code 1 carries the activity and the recipients. The send button
                // runs it through DispatchClickListener, while cancel only dismisses the dialog.
                MessageHandler sendAction = new MessageHandler(1, activity, recipients);
                AppDialog dialog = new AppDialog(ctx, R.style.notitle_dialog_style);
                dialog.setContentView(R.layout.sms_2_grp_dlg);
                AppDataUtils.applyDialogTitleStyle(dialog);
                dialog.setCancelable(true);
                ((TextView) dialog.findViewById(R.id.title_tv)).setText(title);
                ((EditText) dialog.findViewById(R.id.msg_text_et)).setText(msgText);
                dialog.findViewById(R.id.send_msg_btn).setOnClickListener(new DispatchClickListener(dialog, sendAction));
                dialog.findViewById(R.id.cancel_btn).setOnClickListener(new DialogDismissListener(dialog, 2));
                dialog.show();
                return;
            }
            if (btnId == R.id.column_width_btn) {
                View anchor = activity.findViewById(R.id.date_arr_left);
                MessageCallback widthCallback = new MessageCallback(activity, 2);
                // The width slider works through ReservationUtil's static fields. mainActivity,
                // listAdapter, anchorView, monthIndex and lastRowCount are filled here before
                // ReservationUtil.helper is attached as the bar's listener, so the listener finds
                // them set.
                ReservationUtil.mainActivity = ctx;
                (ReservationUtil.listAdapter = new PopupBuilder(16, false)).inflate(ctx, R.layout.dlg_column_width);
                PopupBuilder popup = ReservationUtil.listAdapter;
                ReservationUtil.anchorView = (View) popup.contentView;
                PopupWindow window = (PopupWindow) popup.popupWindow;
                // The stored column width percent, 100 when never saved. The bar is limited to 60
                // to 200, so a stored 140 opens at 140 and the title reads "140 %".
                ReservationUtil.monthIndex = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE)
                        .getInt(ctx.getString(R.string.shPref_columnWidthPercent), 100);
                ReservationUtil.lastRowCount = 0;
                SeekBar bar = (SeekBar) ReservationUtil.anchorView.findViewById(R.id.vol_sb);
                bar.setMax(200);
                bar.setMin(60);
                bar.setProgress(ReservationUtil.monthIndex);
                bar.setOnSeekBarChangeListener(ReservationUtil.helper);
                ReservationUtil.listAdapter.setTitle(ReservationUtil.mainActivity.getString(R.string.text_ColumnWidth)
                        + "   " + ReservationUtil.monthIndex + " %");
                // When the popup is dismissed, PopupDismissListener code 2 reports to a
                // MessageCallback that also has code 2.
                window.setOnDismissListener(new PopupDismissListener(2, widthCallback));
                ReservationUtil.listAdapter.show(ctx, anchor, AppDataUtils.readStoredIndex(ctx));
                return;
            }
            if (btnId == R.id.delete_all_btn) {
                // The confirmation is anchored to the date button. ReservationDeleteHandler
                // carries the day and the employee, and it runs the bulk delete only if the user
                // confirms.
                ReservationUtil.showConfirmDeleteDialog((Button) activity.findViewById(R.id.date_buttonH), "?", "",
                        new ReservationDeleteHandler(activity, year, month, day, employeeId), false);
            }
        }
    }

    /**
     * The cancellation SMS (mode 2) is sent before the row is deleted, while the row still exists. The
     * reminders and the web calendar are updated afterwards, and the update time is stored.
     */
    public static void deleteReservation(CsAppMl21Activity activity, long id) {
        ReservationSmsSender.sendAutoSms(2, id, activity.self, activity.db);
        String tn = activity.getApplicationContext().getResources().getString(R.string.db_tbl_reservation);
        new ContentValues();
        activity.db.getWritableDatabase().setVersion(1);
        activity.db.getWritableDatabase().setLocale(Locale.getDefault());
        activity.db.getWritableDatabase().setLockingEnabled(true);
        String[] whereArgs = {"" + id};
        // The row is deleted by primary key, with the id bound as a string argument.
        activity.db.getWritableDatabase().delete(tn, "_id = ?", whereArgs);
        // Cached grid data is invalidated after the row is gone, so the next grid build cannot
        // show the deleted reservation.
        CacheInvalidator.invalidate(activity.getApplicationContext(), activity.db);
        Context context = activity.ctx;
        // A single timestamp is taken now and stored as the change time once the sync command has
        // been started below.
        long currentTimeMillis = System.currentTimeMillis();
        // Same ending as other grid changes: send the web calendar command, then record the change
        // time under lastGridDataUpdate4SolmeMex_ts.
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        SrvcWebCal.startSync(context, "GDG");
        editor.putLong(context.getString(R.string.shPref_lastGridDataUpdate4SolmeMex_ts), currentTimeMillis);
        editor.commit();
    }

    /**
     * Dispatches the appointment popup items for both grid buttons (hour_item_*) and cache strip
     * buttons (cache_item_*). selectedButton must hold the tapped TaggedButton. The target slot
     * comes from DayViewHelper.selectedSlot and selectedEmployeeId, not from the view argument.
     * Cases that break fall out of the switch and do nothing.
     */
    public final void onAppointmentMenuClick(View view) {
        ConfigStore cfg = config;
        CsAppMl21Activity self = this.self;
        cfg.getValue(self.getString(R.string.appCfg_msgExtTemplate));
        Calendar calendar = Calendar.getInstance();
        SelectedDay current = DayViewHelper.selectedSlot;
        int year = current.year;
        int month = current.month;
        int day = current.day;
        long empl = DayViewHelper.selectedEmployeeId;
        ContentValues cvBase = ReservationUtil.getReservationValues(((TaggedButton) selectedButton).dbId, self, db);
        // A null means the row was deleted after its button was drawn, so no menu action runs.
        if (cvBase == null) {
            return;
        }
        ReservationUtil.firstPersonId(cvBase.getAsString(getString(R.string.tc_rsv_persons_list)));
        int id = view.getId();
        Handler handler = this.handler;
        String email = "";
        CsAppMl21Activity activity = ctx;
        switch (id) {
            case R.id.cache_item_menu_call:
            case R.id.hour_item_menu_call: {
                String phone = ReservationUtil.getPhoneNumber(((TaggedButton) selectedButton).dbId, activity, db);
                // A number shorter than four characters after trimming counts as absent, and the
                // call item does nothing.
                if (phone.trim().length() < 4) {
                    break;
                }
                PhoneActions.callNumber(this, phone);
                return;
            }
            case R.id.cache_item_menu_copy2hr:
            case R.id.cache_item_menu_move2hr: {
                TaggedButton appointmentBtn = (TaggedButton) selectedButton;
                ViewGroup cacheLayout = (LinearLayout) findViewById(R.id.cache_layout);
                ViewGroup hours = (LinearLayout) findViewById(R.id.hours);
                HourButton hourBtn = null;
                // Scans the day column for the hour button that selectHourButton last marked as
                // selected. If none is marked, found stays false and the toast below appears
                // instead.
                int i = 0;
                boolean found;
                while (true) {
                    if (i >= hours.getChildCount()) {
                        found = false;
                        break;
                    }
                    if (hours.getChildAt(0) instanceof HourButton) {
                        hourBtn = (HourButton) hours.getChildAt(i);
                        if (hourBtn.selected) {
                            found = true;
                            break;
                        }
                    }
                    i++;
                }
                if (found) {
                    if (view.getId() == R.id.cache_item_menu_move2hr) {
                        // The move is dropped without notice when isSlotOccupied reports a clash
                        // for this employee, day, start time and the button's duration.
                        if (AppDataUtils.isSlotOccupied(getApplicationContext(), db, empl, year, month, day,
                                hourBtn.hour, hourBtn.minute, appointmentBtn.durationMinutes)) {
                            break;
                        }
                        // A move changes the existing row in place to state OK at the chosen slot,
                        // so its id is kept. The strip button is removed locally, and the created
                        // SMS (mode 1) goes out for that same id.
                        AppDataUtils.moveReservation(getApplicationContext(), db, appointmentBtn.dbId,
                                getResources().getInteger(R.integer.APPOINTMENT_STATE_OK), empl, year, month, day,
                                hourBtn.hour, hourBtn.minute);
                        cacheLayout.removeView(appointmentBtn);
                        ReservationSmsSender.sendAutoSms(1, appointmentBtn.dbId, self, db);
                    } else {
                        // A copy takes the cached row's values, overwrites employee, date, time
                        // and state, and inserts them as a new row, leaving the cached row in the
                        // strip. The mode-1 SMS uses the new id returned by insertReservation.
                        ContentValues cv = ReservationUtil.getReservationValues(appointmentBtn.dbId, self, db);
                        cv.remove(getApplicationContext().getResources().getString(R.string.tc_rsv_emp_id));
                        cv.remove(getApplicationContext().getResources().getString(R.string.tc_rsv_year));
                        cv.remove(getApplicationContext().getResources().getString(R.string.tc_rsv_month));
                        cv.remove(getApplicationContext().getResources().getString(R.string.tc_rsv_day));
                        cv.remove(getApplicationContext().getResources().getString(R.string.tc_rsv_hour));
                        cv.remove(getApplicationContext().getResources().getString(R.string.tc_rsv_minute));
                        cv.remove(getApplicationContext().getResources().getString(R.string.tc_rsv_state));

                        cv.put(getApplicationContext().getResources().getString(R.string.tc_rsv_emp_id), empl);
                        cv.put(getApplicationContext().getResources().getString(R.string.tc_rsv_year), year);
                        cv.put(getApplicationContext().getResources().getString(R.string.tc_rsv_month), month);
                        cv.put(getApplicationContext().getResources().getString(R.string.tc_rsv_day), day);
                        cv.put(getApplicationContext().getResources().getString(R.string.tc_rsv_hour), hourBtn.hour);
                        cv.put(getApplicationContext().getResources().getString(R.string.tc_rsv_minute), hourBtn.minute);
                        cv.put(getApplicationContext().getResources().getString(R.string.tc_rsv_state),
                                getApplicationContext().getResources().getInteger(R.integer.APPOINTMENT_STATE_OK));
                        ReservationSmsSender.sendAutoSms(1, AppDataUtils.insertReservation(cv, getApplicationContext(), db), self, db);
                    }
                    // Redraws using the shown date and the current filter employee, which can
                    // differ from the slot employee used for the change.
                    ReservationUtil.populateTimeGrid(self, db, config, handler, curYear, curMonth, curDay, currentEmployeeId);
                    return;
                }
                Toast msg = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.alert_none_hour_selected), Toast.LENGTH_SHORT);
                // The toast is centred vertically so the user notices that no hour was picked.
                msg.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                msg.show();
                return;
            }
            case R.id.cache_item_menu_delete:
                // Deletion waits for confirmation, and cacheItemDeleteCallback (code 4) performs
                // it.
                if (selectedButton instanceof TaggedButton) {
                    ReservationUtil.showConfirmDeleteDialog((Button) findViewById(R.id.date_buttonH), "?", "",
                            cacheItemDeleteCallback, false);
                    return;
                }
                break;
            case R.id.cache_item_menu_edit:
            case R.id.hour_item_menu_edit: {
                Intent addActivityIntent = new Intent(this, AddAppointmentActivity.class);
                // Edit passes the row id. The result returns to onActivityResult under
                // ADD_APPOINTMENT_ACTIVITY_ID, whose y, m and d extras jump the view to the edited
                // date.
                addActivityIntent.putExtra("appointment_db_id", new Long(((TaggedButton) selectedButton).dbId));
                startActivityForResult(addActivityIntent, getResources().getInteger(R.integer.ADD_APPOINTMENT_ACTIVITY_ID));
                return;
            }
            case R.id.cache_item_menu_send_email:
            case R.id.hour_item_menu_send_email: {
                TaggedButton appointmentBtn = (TaggedButton) selectedButton;
                long dbId = appointmentBtn.dbId;
                // -1 marks a button with no stored row. E-mail also requires a linked person and a
                // phone of at least four characters before the message is built.
                if (dbId == -1L) {
                    break;
                }
                long personId = ReservationUtil.getPersonId(dbId, activity, db);
                if (personId == -1L || ReservationUtil.getPhoneNumber(dbId, activity, db).trim().length() < 4) {
                    break;
                }
                String firstName = AppDataUtils.formatUserName(0, personId, activity, db);
                String lastName = AppDataUtils.formatUserName(1, personId, activity, db);
                SQLiteOpenHelper helper = db;
                String tn = activity.getString(R.string.db_tbl_user);
                String[] cols = {activity.getString(R.string.tc_id), activity.getString(R.string.tc_user_email)};
                String whereClause = activity.getString(R.string.tc_id) + " = ?";
                String[] whereArgs = {"" + personId};
                // Reads the person's e-mail address. If several rows match, the last one wins, and
                // with no row email stays empty.
                Cursor cursor = helper.getWritableDatabase().query(tn, cols, whereClause, whereArgs, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        new Long(cursor.getLong(cursor.getColumnIndex(activity.getString(R.string.tc_id))));
                        email = cursor.getString(cursor.getColumnIndex(activity.getString(R.string.tc_user_email)));
                    } while (cursor.moveToNext());
                }
                if (cursor != null) {
                    cursor.close();
                }
                String vehicle = ReservationUtil.getVehicleLabel(cvBase.getAsLong(activity.getString(R.string.tc_rsv_vehicle_id)),
                        activity, db);
                int hour = appointmentBtn.startMinute;
                String template = config.getValue(self.getString(R.string.appCfg_msgExtTemplate));
                ContentValues cv = ReservationUtil.getReservationValues(appointmentBtn.dbId, self, db);
                // Seconds are zeroed, and the date and time come from a fresh read of the row, so
                // the message shows the booked time rather than the selected slot.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(CursorReader.getInt(this, R.string.tc_rsv_year, cv),
                        CursorReader.getInt(this, R.string.tc_rsv_month, cv),
                        CursorReader.getInt(this, R.string.tc_rsv_day, cv),
                        CursorReader.getInt(this, R.string.tc_rsv_hour, cv),
                        CursorReader.getInt(this, R.string.tc_rsv_minute, cv));
                // Each placeholder from resources is replaced in turn: date and time, duration
                // from the duration column, the two name forms from formatUserName modes 0 and 1,
                // the vehicle label and the SMS signature. A placeholder that is missing from the
                // template has no effect.
                String text = template
                        .replace(getApplicationContext().getString(R.string.smsPattern_date),
                                ReservationUtil.formatDateTime(getApplicationContext(), calendar))
                        .replace(getApplicationContext().getString(R.string.smsPattern_duration),
                                ReservationUtil.formatDuration(getApplicationContext(),
                                        cv.getAsInteger(self.getString(R.string.tc_rsv_duration)).intValue()))
                        .replace(self.getString(R.string.smsPattern_fname), firstName)
                        .replace(self.getString(R.string.smsPattern_name), lastName)
                        .replace(self.getString(R.string.smsPattern_vehicle), vehicle)
                        .replace(self.getString(R.string.smsPattern_signature),
                                config.getValue(self.getString(R.string.app_cfg_param_sms_sign)));
                String subject = StringUtils.concat(" ...  ", vehicle);
                // An ACTION_SEND intent with the message/rfc822 type limits the chooser to mail
                // handlers. The recipient array holds the single address read above, which can be
                // empty.
                Intent intent = new Intent("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.EMAIL", new String[]{email});
                intent.putExtra("android.intent.extra.SUBJECT", subject);
                intent.putExtra("android.intent.extra.TEXT", text);
                intent.setType("message/rfc822");
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.text_email)));
                return;
            }
            case R.id.cache_item_menu_send_sms:
            // SMS uses the same template and replacements as e-mail but needs a phone of at least
            // four characters. It is sent through PhoneActions.sendSms.
            case R.id.hour_item_menu_send_sms: {
                TaggedButton appointmentBtn = (TaggedButton) selectedButton;
                long dbId = appointmentBtn.dbId;
                if (dbId == -1L) {
                    break;
                }
                long personId = ReservationUtil.getPersonId(dbId, activity, db);
                if (personId == -1L) {
                    break;
                }
                String phone = ReservationUtil.getPhoneNumber(dbId, activity, db);
                if (phone.trim().length() < 4) {
                    break;
                }
                String firstName = AppDataUtils.formatUserName(0, personId, activity, db);
                String lastName = AppDataUtils.formatUserName(1, personId, activity, db);
                String vehicle = ReservationUtil.getVehicleLabel(cvBase.getAsLong(activity.getString(R.string.tc_rsv_vehicle_id)),
                        activity, db);
                int hour = appointmentBtn.startMinute;
                String template = config.getValue(self.getString(R.string.appCfg_msgExtTemplate));
                ContentValues cv = ReservationUtil.getReservationValues(appointmentBtn.dbId, self, db);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(CursorReader.getInt(this, R.string.tc_rsv_year, cv),
                        CursorReader.getInt(this, R.string.tc_rsv_month, cv),
                        CursorReader.getInt(this, R.string.tc_rsv_day, cv),
                        CursorReader.getInt(this, R.string.tc_rsv_hour, cv),
                        CursorReader.getInt(this, R.string.tc_rsv_minute, cv));
                PhoneActions.sendSms(self, phone, template
                        .replace(getApplicationContext().getString(R.string.smsPattern_date),
                                ReservationUtil.formatDateTime(getApplicationContext(), calendar))
                        .replace(getApplicationContext().getString(R.string.smsPattern_duration),
                                ReservationUtil.formatDuration(getApplicationContext(),
                                        cv.getAsInteger(self.getString(R.string.tc_rsv_duration)).intValue()))
                        .replace(self.getString(R.string.smsPattern_fname), firstName)
                        .replace(self.getString(R.string.smsPattern_name), lastName)
                        .replace(self.getString(R.string.smsPattern_vehicle), vehicle)
                        .replace(self.getString(R.string.smsPattern_signature),
                                config.getValue(self.getString(R.string.app_cfg_param_sms_sign))));
                return;
            }
            case R.id.hour_item_menu_copy2cache: {
                Button btn = selectedButton;
                if (btn instanceof TaggedButton) {
                    // Copy to cache duplicates the row as a new IN_CACHE row, leaving the original
                    // in the grid, then rebuilds the strip so the copy shows.
                    ContentValues cv = ReservationUtil.getReservationValues(((TaggedButton) btn).dbId, self, db);
                    cv.remove(getApplicationContext().getResources().getString(R.string.tc_rsv_state));
                    cv.put(getApplicationContext().getResources().getString(R.string.tc_rsv_state),
                            getApplicationContext().getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE));
                    AppDataUtils.insertReservation(cv, getApplicationContext(), db);
                    loadCache(self);
                    return;
                }
                break;
            }
            case R.id.hour_item_menu_delete:
                if (selectedButton instanceof TaggedButton) {
                    ReservationUtil.showConfirmDeleteDialog((Button) findViewById(R.id.date_buttonH), "?", "",
                            hourItemDeleteCallback, false);
                    return;
                }
                break;
            // Move to cache: the cancellation SMS (mode 2) goes first, then only the state column
            // changes to in-cache. The button is removed from the day and the cache strip is
            // rebuilt.
            case R.id.hour_item_menu_move2cache: {
                View btnView = selectedButton;
                TaggedButton appointmentBtn = (TaggedButton) btnView;
                // The parent is captured before removal. Grid appointment buttons are expected to
                // sit in a RelativeLayout for this cast.
                ViewGroup parent = (RelativeLayout) btnView.getParent();
                Button current2 = selectedButton;
                if (current2 != null) {
                    TaggedButton btn = (TaggedButton) current2;
                    ReservationSmsSender.sendAutoSms(2, btn.dbId, self, db);
                    ContentValues cv = new ContentValues();
                    cv.put(getApplicationContext().getResources().getString(R.string.tc_rsv_state),
                            getApplicationContext().getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE));
                    // Only the state column is updated, so the cached row keeps its old date, time
                    // and employee until it is placed again.
                    ReservationUtil.updateReservation(btn.dbId, cv, self, db);
                    parent.removeView(btn);
                    loadCache(self);
                    ReservationUtil.populateTimeGrid(self, db, config, handler, curYear, curMonth, curDay, currentEmployeeId);
                    return;
                }
                break;
            }
            case R.id.whatsapp_btn:
            case R.id.whatsapp_ll:
                // The popup is rebuilt only while the row still exists. onRequestPermissionsResult
                // applies the same check for request 3893.
                if (ReservationUtil.getReservationValues(((TaggedButton) selectedButton).dbId, self, db) == null) {
                    break;
                }
                showAppointmentPopup(selectedButton, this);
                return;
            default:
                break;
        }
    }

    /**
     * Steps the shown date back for the left arrow or forward for any other view, then redraws.
     * With fewer than seven view days, it moves to the next weekday whose digit (Monday 1 to
     * Sunday 7) appears in the show-days config string. Otherwise it jumps by viewDays days.
     */
    public final void onDateArrowClick(View v) {

        self.setTitle(self.getApplicationContext().getResources().getString(R.string.app_name));

        // The footer is closed so it cannot keep showing an appointment from the previous date.
        hideInfoBar();

        int dir = 0;
        if (v.getId() == R.id.date_arr_left) {
            dir = -1;
        } else {
            dir = 1;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, curYear);
        calendar.set(Calendar.MONTH, curMonth);
        calendar.set(Calendar.DAY_OF_MONTH, curDay);

        // The show-days value is assumed present. Its digits list the weekdays that the grid
        // displays.
        String val = configValues.getAsString(getApplicationContext().getResources().getString(R.string.app_cfg_param_show_days));

        if (viewDays < 7) {
            int max_loop = 0;

            // Example: going forward from a Friday with show-days "12345", Saturday (6) and Sunday
            // (7) are skipped and the loop stops on Monday (1), three days on.
            while (true) {
                calendar.add(Calendar.DAY_OF_MONTH, (1 * dir));
                int weekday = calendar.get(Calendar.DAY_OF_WEEK);

                String search = "";
                switch (weekday) {
                    case Calendar.SUNDAY:
                        search = "7";
                        break;
                    case Calendar.MONDAY:
                        search = "1";
                        break;
                    case Calendar.TUESDAY:
                        search = "2";
                        break;
                    case Calendar.WEDNESDAY:
                        search = "3";
                        break;
                    case Calendar.THURSDAY:
                        search = "4";
                        break;
                    case Calendar.FRIDAY:
                        search = "5";
                        break;
                    case Calendar.SATURDAY:
                        search = "6";
                        break;
                }

                if (val.contains(search)) {
                    break;
                }

                // Because of the post-increment, at most nine steps run. A show-days string with
                // no matching digit therefore still ends, with the date nine days away.
                if (max_loop++ >= 8) {
                    break;
                }

            }

        } else {
            // For example, with viewDays 7 each arrow tap moves a whole week.
            calendar.add(Calendar.DAY_OF_MONTH, (viewDays * dir));
        }

        // Results before 1971 or after 2100 are discarded, and curYear/curMonth/curDay keep their
        // old values.
        if (calendar.get(Calendar.YEAR) < 1971) {
            return;
        }
        if (calendar.get(Calendar.YEAR) > 2100) {
            return;
        }

        curYear = calendar.get(Calendar.YEAR);
        curMonth = calendar.get(Calendar.MONTH);
        curDay = calendar.get(Calendar.DAY_OF_MONTH);

        // updateDateButton reads the cur fields, so they must be assigned first.
        updateDateButton();
        ReservationUtil.populateTimeGrid(self, db, config, handler, curYear, curMonth, curDay, currentEmployeeId);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Hides the progress overlay on any return, including the one onKeyDown shows. A
            // failure to find the view is ignored.
            findViewById(R.id.running_circle_progress_rl).setVisibility(View.GONE);
        } catch (Exception e) {}
        int configActivityId = getResources().getInteger(R.integer.APP_CONFIG_ACTIVITY_ID);
        CsAppMl21Activity activity = ctx;
        // Returns from the config screen are handled before the RESULT_OK check. Ads are hidden
        // once the license is valid, and a changed theme restarts the activity with a fade.
        if (requestCode == configActivityId) {
            if (ReservationUtil.isLicenseValid(activity)) {
                findViewById(R.id.ads_frame_ll).setVisibility(View.GONE);
            }
            if (themeId != AppDataUtils.readStoredIndex(activity)) {
                activity.finish();
                activity.startActivity(new Intent(activity, activity.getClass()));
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
        // All remaining request codes act only on RESULT_OK. The grid itself is redrawn by
        // onResume, which the platform calls after this method.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == getResources().getInteger(R.integer.EMPLOYEES_SCHEDULE_ACTIVITY_ID)) {
            long employeeId = currentEmployeeId;
            // An employee that no longer loads falls back to -1 (all), and setEmployee(true, …)
            // then redraws straight away.
            if (employeeId != -1L && ReservationUtil.loadEmployees(employeeId, activity, db).size() == 0) {
                currentEmployeeId = -1L;
            }
            setEmployee(true, currentEmployeeId);
        } else if (requestCode == getResources().getInteger(R.integer.ADD_APPOINTMENT_ACTIVITY_ID)) {
            // The date moves only for a complete y, m, d triple, and the appointment list is
            // scrolled back to its left edge.
            if (data != null && data.getIntExtra("y", -1) > -1 && data.getIntExtra("m", -1) > -1
                    && data.getIntExtra("d", -1) > -1) {
                curYear = data.getIntExtra("y", -1);
                curMonth = data.getIntExtra("m", -1);
                curDay = data.getIntExtra("d", -1);
                ((HorizontalScrollView) findViewById(R.id.center_appointments_vs)).scrollTo(0, 0);
            }
        } else if (requestCode == getResources().getInteger(R.integer.DATE_SELECT_ACTIVITY_ID)) {
            // The date picker returns upper-case Y, M and D keys, and the year must be above 0.
            if (data != null && data.getIntExtra("Y", -1) > 0) {
                curYear = data.getIntExtra("Y", -1);
                curMonth = data.getIntExtra("M", -1);
                curDay = data.getIntExtra("D", -1);
                ((HorizontalScrollView) findViewById(R.id.center_appointments_vs)).scrollTo(0, 0);
            }
        } else if (requestCode != getResources().getInteger(R.integer.SEARCH_RESERVATIONS_ACTIVITY_ID)
                && requestCode != getResources().getInteger(R.integer.MONTH_VIEW_ACTIVITY_ID)) {
            // Inside this branch only group search and the two move/copy codes do anything. Any
            // other request code leaves the state unchanged.
            if (requestCode == getResources().getInteger(R.integer.SEARCH_GROUP_RESERVATIONS_ACT_ID)) {
                if (data != null && data.getIntExtra("y", -1) > 0) {
                    curYear = data.getIntExtra("y", -1);
                    curMonth = data.getIntExtra("m", -1);
                    curDay = data.getIntExtra("d", -1);
                }
                ((HorizontalScrollView) findViewById(R.id.center_appointments_vs)).scrollTo(0, 0);
                if (data != null && data.hasExtra("to_time") && !data.getExtras().getString("to_time").equals("")) {
                    data.getExtras().getString("to_time");
                }
            } else if ((requestCode == 12927 || requestCode == 12928) && data != null) {
                int toYear = data.getIntExtra("y", -1);
                int toMonth = data.getIntExtra("m", -1);
                int toDay = data.getIntExtra("d", -1);
                int fromYear = data.getIntExtra("fy", -1);
                int fromMonth = data.getIntExtra("fm", -1);
                int fromDay = data.getIntExtra("fd", -1);
                long employeeId = data.getLongExtra("eid", -1L);
                if (toYear != -1 && toMonth != -1
                        && (toDay != -1 && fromYear != -1 && fromMonth != -1 && fromDay != -1 && db != null)) {
                    ((HorizontalScrollView) findViewById(R.id.center_appointments_vs)).scrollTo(0, 0);
                    if (requestCode == 12927) {
                        Context appContext = getApplicationContext();
                        DatabaseHelper dbh = db;
                        String tn = appContext.getResources().getString(R.string.db_tbl_reservation);
                        // Selects OK-state rows of the source day. When eid is not -1, an employee
                        // condition is appended and the argument array is rebuilt with that fifth
                        // value.
                        StringBuilder where = new StringBuilder()
                                .append(appContext.getResources().getString(R.string.tc_rsv_state)).append(" = ? AND ")
                                .append(appContext.getResources().getString(R.string.tc_rsv_year)).append(" = ? AND ")
                                .append(appContext.getResources().getString(R.string.tc_rsv_month)).append(" = ? AND ");
                        String whereClause = CursorReader.appendResString(appContext.getResources(), R.string.tc_rsv_day, where, " = ? ");
                        String[] whereArgs = new String[4];
                        whereArgs[0] = "" + appContext.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK);
                        whereArgs[1] = "" + fromYear;
                        whereArgs[2] = "" + fromMonth;
                        whereArgs[3] = "" + fromDay;
                        if (employeeId != -1L) {
                            whereClause = StringUtils.builder(whereClause, " AND ")
                                    .append(appContext.getResources().getString(R.string.tc_rsv_emp_id))
                                    .append(" = ? ").toString();
                            whereArgs = new String[]{"" + appContext.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK),
                                    "" + fromYear, "" + fromMonth, "" + fromDay, "" + employeeId};
                        }
                        // Only the three date columns change, so each moved row keeps its time,
                        // duration, employee and state.
                        ContentValues cv = new ContentValues();
                        cv.put(appContext.getResources().getString(R.string.tc_rsv_year), toYear);
                        cv.put(appContext.getResources().getString(R.string.tc_rsv_month), toMonth);
                        cv.put(appContext.getResources().getString(R.string.tc_rsv_day), toDay);
                        // Move order: the source day gets cancellation SMS (mode 2) before its rows change
                        // date, then the target day gets created SMS (mode 1) afterwards. Swapping
                        // these would message the wrong rows.
                        ReservationSmsSender.sendReservationSms(fromYear, fromMonth, fromDay, 2, appContext, dbh, employeeId);
                        dbh.getWritableDatabase().update(tn, cv, whereClause, whereArgs);
                        ReservationSmsSender.sendReservationSms(toYear, toMonth, toDay, 1, appContext, dbh, employeeId);
                    } else if (requestCode == 12928) {
                        Context appContext = getApplicationContext();
                        DatabaseHelper dbh = db;
                        String tn = appContext.getResources().getString(R.string.db_tbl_reservation);
                        StringBuilder where = new StringBuilder()
                                .append(appContext.getResources().getString(R.string.tc_rsv_state)).append(" = ? AND ")
                                .append(appContext.getResources().getString(R.string.tc_rsv_year)).append(" = ? AND ")
                                .append(appContext.getResources().getString(R.string.tc_rsv_month)).append(" = ? AND ");
                        String whereClause = CursorReader.appendResString(appContext.getResources(), R.string.tc_rsv_day, where, " = ? ");
                        String[] whereArgs = new String[4];
                        whereArgs[0] = "" + appContext.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK);
                        whereArgs[1] = "" + fromYear;
                        whereArgs[2] = "" + fromMonth;
                        whereArgs[3] = "" + fromDay;
                        if (employeeId != -1L) {
                            whereClause = StringUtils.builder(whereClause, " AND ")
                                    .append(appContext.getResources().getString(R.string.tc_rsv_emp_id))
                                    .append(" = ? ").toString();
                            whereArgs = new String[]{"" + appContext.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK),
                                    "" + fromYear, "" + fromMonth, "" + fromDay, "" + employeeId};
                        }
                        // Each matching source row is re-inserted with the target date and the
                        // listed columns copied. _id is not among them, so every insert creates a
                        // separate row and the source day keeps its originals.
                        String[] cols = {"*"};
                        ContentValues cv = new ContentValues();
                        Cursor cursor = dbh.getWritableDatabase().query(tn, cols, whereClause, whereArgs, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            do {
                                cv.clear();
                                cv.put(appContext.getResources().getString(R.string.tc_rsv_year), toYear);
                                cv.put(appContext.getResources().getString(R.string.tc_rsv_month), toMonth);
                                cv.put(appContext.getResources().getString(R.string.tc_rsv_day), toDay);
                                // each copy call stores one column of the cursor and returns the resources for the next key
                                cv.put(CursorReader.readIntInto(appContext, R.string.tc_rsv_sms_reminder_mode, cursor, cv,
                                        CursorReader.readIntInto(appContext, R.string.tc_rsv_reminder_mode, cursor, cv,
                                        CursorReader.readIntInto(appContext, R.string.tc_rsv_reminder_minutes, cursor, cv,
                                        CursorReader.readLongInto(appContext, R.string.tc_rsv_grp_id, cursor, cv,
                                        CursorReader.readStringInto(appContext, R.string.tc_rsv_note, cursor, cv,
                                        CursorReader.readStringInto(appContext, R.string.tc_rsv_title, cursor, cv,
                                        CursorReader.readIntInto(appContext, R.string.tc_rsv_state, cursor, cv,
                                        CursorReader.readLongInto(appContext, R.string.tc_rsv_emp_id, cursor, cv,
                                        CursorReader.readIntInto(appContext, R.string.tc_rsv_duration, cursor, cv,
                                        CursorReader.readIntInto(appContext, R.string.tc_rsv_end_minute, cursor, cv,
                                        CursorReader.readIntInto(appContext, R.string.tc_rsv_end_hour, cursor, cv,
                                        CursorReader.readIntInto(appContext, R.string.tc_rsv_minute, cursor, cv,
                                        CursorReader.readIntInto(appContext, R.string.tc_rsv_hour, cursor, cv,
                                        CursorReader.readStringInto(appContext, R.string.tc_rsv_seq_to_date, cursor, cv,
                                        CursorReader.readIntInto(appContext, R.string.tc_rsv_seq_id, cursor, cv,
                                        CursorReader.readIntInto(appContext, R.string.tc_rsv_repeat_mode, cursor, cv,
                                        appContext.getResources().getString(R.string.tc_rsv_repeat_mode))
                                        .getString(R.string.tc_rsv_seq_id))
                                        .getString(R.string.tc_rsv_seq_to_date))
                                        .getString(R.string.tc_rsv_hour))
                                        .getString(R.string.tc_rsv_minute))
                                        .getString(R.string.tc_rsv_end_hour))
                                        .getString(R.string.tc_rsv_end_minute))
                                        .getString(R.string.tc_rsv_duration))
                                        .getString(R.string.tc_rsv_emp_id))
                                        .getString(R.string.tc_rsv_state))
                                        .getString(R.string.tc_rsv_title))
                                        .getString(R.string.tc_rsv_note))
                                        .getString(R.string.tc_rsv_grp_id))
                                        .getString(R.string.tc_rsv_reminder_minutes))
                                        .getString(R.string.tc_rsv_reminder_mode))
                                        .getString(R.string.tc_rsv_sms_reminder_mode))
                                        .getString(R.string.tc_rsv_progress_note),
                                        cursor.getString(cursor.getColumnIndex(appContext.getResources()
                                                .getString(R.string.tc_rsv_progress_note))));
                                // The vehicle id is copied as a long directly from the cursor.
                                cv.put(appContext.getString(R.string.tc_rsv_vehicle_id),
                                        cursor.getLong(cursor.getColumnIndex(appContext.getString(R.string.tc_rsv_vehicle_id))));
                                // The same chain pattern stores the persons list in the inner
                                // call, and the outer put adds the services column.
                                cv.put(CursorReader.readStringInto(appContext, R.string.tc_rsv_persons_list, cursor, cv,
                                        appContext.getResources().getString(R.string.tc_rsv_persons_list))
                                        .getString(R.string.tc_rsv_srvcs),
                                        cursor.getString(cursor.getColumnIndex(appContext.getResources()
                                                .getString(R.string.tc_rsv_srvcs))));
                                // insertOrThrow throws on a constraint failure. That would leave
                                // the copies already inserted for earlier rows in place.
                                dbh.getWritableDatabase().insertOrThrow(tn, null, cv);
                            } while (cursor.moveToNext());
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // A copy sends only the created SMS (mode 1) for the target day, because
                        // the source rows are unchanged.
                        ReservationSmsSender.sendReservationSms(toYear, toMonth, toDay, 1, appContext, dbh, employeeId);
                    }
                    // Shared ending for move and copy: invalidate cached grid data, start the web
                    // calendar sync, store the change time, then show the target day.
                    CacheInvalidator.invalidate(getApplicationContext(), db);
                    long currentTimeMillis = System.currentTimeMillis();
                    SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit();
                    SrvcWebCal.startSync(activity, "GDG");
                    editor.putLong(activity.getString(R.string.shPref_lastGridDataUpdate4SolmeMex_ts), currentTimeMillis);
                    editor.commit();
                    curYear = toYear;
                    curMonth = toMonth;
                    curDay = toDay;
                    // Redraws the target day directly, while onResume repeats the redraw
                    // afterwards with the same cur fields.
                    ReservationUtil.populateTimeGrid(self, db, config, handler, toYear, toMonth, toDay, currentEmployeeId);
                }
            }
        } else {
            // Search and month-view results land here. A year above 0 sets the date from
            // lower-case keys, and the list always scrolls to its left edge.
            if (data != null && data.getIntExtra("y", -1) > 0) {
                curYear = data.getIntExtra("y", -1);
                curMonth = data.getIntExtra("m", -1);
                curDay = data.getIntExtra("d", -1);
            }
            ((HorizontalScrollView) findViewById(R.id.center_appointments_vs)).scrollTo(0, 0);
            if (data != null && data.hasExtra("to_time") && !data.getExtras().getString("to_time").equals("")) {
                data.getExtras().getString("to_time");
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Re-applies the layout adjustment after rotation or another configuration change, because
        // this activity handles the change itself.
        AppDataUtils.adjustLayout(ctx, R.id.main_rl);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Shows the app's own menu through MainHelper with menuCallback. Returning false keeps the
        // system options menu from appearing.
        new MainHelper().showOptionsMenu(ctx, menuCallback);

        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Consumes any item without action. Menu choices arrive through menuCallback instead.
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView, so the layout inflates with the chosen
        // attributes.
        AppDataUtils.applyAppTheme(ctx);

        themeId = AppDataUtils.readStoredIndex(getApplicationContext());

        startIntent = getIntent();
        // requestWindowFeature has to precede setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main);
        AppDataUtils.adjustLayout(ctx, R.id.main_rl);

        // Without a valid license, an AdHolder is built and executed at once and the ad frame and
        // banner are shown. With a license, the ad frame stays hidden.
        if (!ReservationUtil.isLicenseValid(ctx)) {
            Activity activity = self;
            AdHolder holder = new AdHolder();
            holder.callback = new TaskCallback(11, holder);
            holder.activity = activity;
            holder.interstitial = null;
            holder.handler = handler;
            LinearLayout content_A_ll = (LinearLayout) activity.findViewById(R.id.content_A_ll);
            LinearLayout content_B_ll = (LinearLayout) activity.findViewById(R.id.content_B_ll);
            adHolder = holder;
            holder.execute();
            findViewById(R.id.ads_frame_ll).setVisibility(View.VISIBLE);
            ReservationUtil.setupBannerAd(ctx, (LinearLayout) findViewById(R.id.adViewContainer));
        } else {
            findViewById(R.id.ads_frame_ll).setVisibility(View.GONE);
        }

        // The -1 path of setEmployee never queries the database, which matters because db is
        // created only further down. onResume later replaces this with the stored employee.
        currentEmployeeId = -1L;
        setEmployee(false, -1L);

        Calendar calendar = Calendar.getInstance();
        // A caller can open the screen on a given day through y, m and d extras. Without them
        // curYear stays -1 and today is used.
        if (getIntent() != null && getIntent().hasExtra("y")) {
            curYear = getIntent().getIntExtra("y", -1);
            curMonth = getIntent().getIntExtra("m", -1);
            curDay = getIntent().getIntExtra("d", -1);
        }

        if (curYear == -1) {
            curYear = calendar.get(Calendar.YEAR);
            curMonth = calendar.get(Calendar.MONTH);
            curDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        db = new DatabaseHelper(getApplicationContext());

        config = new ConfigStore(getApplicationContext());

        // Provisional value. onStart replaces it from config before onResume first draws the grid.
        viewDays = 1;

        calendar.set(curYear, curMonth, curDay);

        configValues = ConfigStore.load(self.getApplicationContext());

        (findViewById(R.id.date_arr_left)).setOnClickListener(new MainActivityClickListener(this, 0));
        (findViewById(R.id.date_arr_right)).setOnClickListener(new MainActivityClickListener(this, 1));
        (findViewById(R.id.date_buttonH)).setOnClickListener(new MainActivityClickListener(this, 2));
        (findViewById(R.id.menu_btn)).setOnClickListener(new MainActivityClickListener(this, 3));

        (findViewById(R.id.fotter_btn)).setOnClickListener(new MainActivityClickListener(this, 4));

        (findViewById(R.id.cp_employee_name_btn)).setOnClickListener(new MainActivityClickListener(this, 5));

        //...................................................
        TokenRecord selector = new TokenRecord();
        employeeSelector = selector;

        // Two animations drive the employee button. The out animation ends through
        // AnimationEndListener code 4, and the in animation reports to
        // EmployeeButtonAnimationListener with the selector.
        Animation outAnimation = AnimationUtils.loadAnimation(ctx.getApplicationContext(), R.anim.anim_ft_employee_out);
        selector.token = outAnimation;
        outAnimation.setAnimationListener(new AnimationEndListener(ctx, 4));

        Animation inAnimation = AnimationUtils.loadAnimation(ctx.getApplicationContext(), R.anim.anim_ft_employee_in);
        selector.appVersion = inAnimation;
        inAnimation.setAnimationListener(new EmployeeButtonAnimationListener(selector, ctx));
        //...................................................
        if (selector.timestamp == -1L) {
            (  (ImageButton)ctx.findViewById(R.id.cp_employee_btn)   ).setImageResource( AppDataUtils.getThemeResourceId(ctx, R.attr.fotterMenuRoundWorkstationAll_ico));
        } else {
            (  (ImageButton)ctx.findViewById(R.id.cp_employee_btn)   ).setImageResource(AppDataUtils.getThemeResourceId(ctx, R.attr.fotterMenuRoundWorkstation_ico));
        }

        // The employee name label starts invisible. The employee button is wired to
        // DispatchClickListener code 5 with the selector.
        ctx.findViewById(R.id.cp_employee_name_btn).setVisibility(View.INVISIBLE);
        (ctx.findViewById(R.id.cp_employee_btn)).setOnClickListener(new DispatchClickListener(5, selector, ctx));
        //...................................................
        Activity activity = self;
        // Both scroll views get the same ScrollSyncer as their listener and are listed in its
        // views, with syncing false and direction 1 at the start.
        ScrollSyncer syncer = new ScrollSyncer(0);
        ArrayList scrollViews = new ArrayList<>(4);
        syncer.views = scrollViews;
        syncer.syncing = false;
        syncer.scrollDirection = 1;
        ScrollSource hourScroll = (SyncedScrollView) activity.findViewById(R.id.hour_btns_scroll);
        scrollViews.add(hourScroll);
        hourScroll.setScrollListener(syncer);
        ScrollSource appointmentsScroll = (SyncedScrollView) activity.findViewById(R.id.center_appointments_vvs);
        scrollViews.add(appointmentsScroll);
        appointmentsScroll.setScrollListener(syncer);

        // The alen flag is reset to false on every creation of the screen.
        SharedPreferences sharedPreferences = getSharedPreferences(getApplicationContext().getPackageName(), MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("alen", false);
        editor.commit();

        // Starts the alarm audio service with this activity as context.
        AlarmAudioService.start(ctx);

        (findViewById(R.id.main_add_round_btn)).setOnClickListener(new MainActivityClickListener(this, 6));

    }

    @Override
    public final void onStart() {
        super.onStart();

        // Starts the connection monitor when ReservationUtil decides one is needed.
        ReservationUtil.startConnMonitorIfNeeded(getApplicationContext());

        getSharedPreferences(getPackageName(), MODE_PRIVATE);

        // A theme changed elsewhere finishes this instance and starts a fresh one with a fade. The
        // remaining onStart steps still run on the closing instance.
        int currentTheme = AppDataUtils.readStoredIndex(getApplicationContext());
        if (themeId != currentTheme) {
            finish();
            startActivity(new Intent(ctx, ctx.getClass()));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        String start_lang = startIntent.getStringExtra("start_lang");

        configValues = ConfigStore.load(self.getApplicationContext());

        // The title is replaced on each start and reset to the app name by onDateArrowClick.
        self.setTitle(getApplicationContext().getResources().getString(R.string.text_act_title_new_settings));

        // A stored theme index below 4 gets the white menu icon, and 4 or above the dark one.
        // showInfoBar uses the same threshold of 4 for its colours.
        if (AppDataUtils.readStoredIndex(self) < 4) {
            (  (ImageView)self.findViewById(R.id.menu_btn) ).setImageResource(R.drawable.ic_menu2_white);
        } else {
            (  (ImageView)self.findViewById(R.id.menu_btn) ).setImageResource(R.drawable.ic_menu2_dark);

        }

        // Each start returns to the plain grid: footer hidden, employee bar and add button
        // visible, live timer stopped.
        ActivityUtils.hideFooter(ctx);
        findViewById(R.id.cp_employee_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.main_add_round_btn).setVisibility(View.VISIBLE);

        if (rtcTimer != null) rtcTimer.stop();

        // Uses the stored view-days value when the key exists, and getAsInteger parses the stored
        // string. Otherwise the row is created with "7" so that saveViewDays, which only updates,
        // has a row to change later.
        if (configValues.containsKey(getResources().getString(R.string.app_cfg_param_view_days))) {
            viewDays = configValues.getAsInteger(getResources().getString(R.string.app_cfg_param_view_days));

        } else {
            String tn = getResources().getString(R.string.db_tbl_config);
            ContentValues cv = new ContentValues();
            cv.clear();
            cv.put(getResources().getString(R.string.tc_cfg_param_name), getResources().getString(R.string.app_cfg_param_view_days));
            cv.put(getResources().getString(R.string.tc_cfg_param_value), "7");
            db.getWritableDatabase().insertOrThrow(tn, null, cv);

            viewDays = 7;

        }

    }

    @Override
    public final void onPause() {

        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Saving here pairs with onResume, which always reads this key back, so the employee
        // filter survives other screens.
        editor.putLong(getString(R.string.appShPref_mainCal_employeeId), currentEmployeeId);
        editor.commit();

        // The live footer timer stops while the screen is not in front.
        if (rtcTimer != null) { rtcTimer.stop();
        }

        super.onPause();

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Handler handler = this.handler;
        // AppDataUtils interprets the grant results. Request 3893 with result 0 reopens the
        // appointment popup while its row still exists. Other requests with result 1 run
        // DeferredAction 12 four seconds later, and any failure to post is ignored.
        int result = AppDataUtils.onPermissionsResult(ctx, requestCode, permissions, grantResults);
        if (requestCode == 3893 && result == 0) {
            if (ReservationUtil.getReservationValues(((TaggedButton) selectedButton).dbId, self, db) != null) {
                showAppointmentPopup(selectedButton, this);
                return;
            }
        } else if (requestCode != 3893 && result == 1) {
            try {
                handler.postDelayed(new DeferredAction(12, this), 4000L);
            } catch (Exception e) {}
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Reads the stored employee (default -1 for all) and applies it without redrawing. The
        // cache strip and grid are then rebuilt once for the shown date.
        setEmployee(false, currentEmployeeId = getSharedPreferences(getPackageName(), MODE_PRIVATE)
                .getLong(getString(R.string.appShPref_mainCal_employeeId), -1L));

        loadCache(self);
        ReservationUtil.populateTimeGrid(self, db, config, handler, curYear, curMonth, curDay, currentEmployeeId);

        hideInfoBar();

        // ------------------------------------------------
        Context appContext = getApplicationContext();
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(appContext.getPackageName(), MODE_PRIVATE);
        long last;
        // Ad timing: each of the stored adb.100 and adb.180 times gets a fixed millisecond offset,
        // with the first sum counted as 0 when not positive. The later of the two must lie in the
        // past. With neither key stored, both sums are just the offsets, which are long past, so a
        // holder is set.
        if (0L < sharedPreferences.getLong("adb.100", 0L) + 8726400000L) {
            last = sharedPreferences.getLong("adb.100", 0L) + 8726400000L;
        } else {
            last = 0L;
        }
        if ((last < sharedPreferences.getLong("adb.180", 0L) + 15811200000L
                ? sharedPreferences.getLong("adb.180", 0L) + 15811200000L : last) < System.currentTimeMillis()
                && adHolder == null) {
            Activity activity = ctx;
            AdHolder holder = new AdHolder();
            holder.callback = new TaskCallback(11, holder);
            holder.activity = activity;
            holder.interstitial = null;
            holder.handler = handler;
            LinearLayout content_A_ll = (LinearLayout) activity.findViewById(R.id.content_A_ll);
            LinearLayout content_B_ll = (LinearLayout) activity.findViewById(R.id.content_B_ll);
            // Unlike onCreate, the holder built here is not executed. It only enables the fetch
            // set up below.
            adHolder = holder;
        }
        // Without a holder the method ends here. With one, a remote config fetch is set up, and
        // its completion is delivered to the holder's activity and callback.
        AdHolder holder = adHolder;
        if (holder == null) {
            return;
        }
        new IndexedAction(14);
        CsAppMl21Activity holderActivity = (CsAppMl21Activity) holder.activity;
        TaskCallback holderCallback = (TaskCallback) holder.callback;
        // The remote config client comes from the default app instance's component.
        RemoteConfigClient remoteConfig = ((RemoteConfigComponent) FirebaseAppHolder.getInstance()
                .get(RemoteConfigComponent.class)).getDefault();
        c2_2 settings = new c2_2();
        settings.q = 60L;
        c2_2 settingsCopy = new c2_2();
        settingsCopy.q = settings.q;
        Executor executor = remoteConfig.executor;
        // The settings copy is handed to ConfigFetchRunnable, which TaskUtils.call runs on the
        // remote config executor.
        TaskUtils.call(new ConfigFetchRunnable(2, remoteConfig, settingsCopy), executor);
        Context context = remoteConfig.context;
        HashMap defaults = new HashMap<>();
        try {
            Resources resources = context.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                // Defaults come from the fb_rcfg_ad_defaults XML resource. Each entry element adds
                // one pair from the text of its key and value children. An entry missing either
                // one is skipped with a warning, and a parse error keeps whatever was read before
                // it.
                XmlPullParser xml = resources.getXml(R.xml.fb_rcfg_ad_defaults);
                int eventType = xml.getEventType();
                String tagName = null;
                String key = null;
                String value = null;
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // key and value are cleared after every entry, so a value can never carry
                        // over into the next entry.
                        if (xml.getName().equals("entry")) {
                            if (key != null && value != null) {
                                defaults.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        // tagName is cleared on every end tag, so whitespace text between elements
                        // is never taken as a key or value.
                        tagName = null;
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        switch (tagName) {
                            case "key":
                                key = xml.getText();
                                break;
                            case "value":
                                value = xml.getText();
                                break;
                            default:
                                Log.w("FirebaseRemoteConfig",
                                        "Encountered an unexpected tag while parsing the defaults XML.");
                                break;
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }
        // The map becomes a JSON object inside a ConfigContainer stored as defaults. A JSON error
        // logs the problem and skips storing.
        setDefaults: {
            ConfigContainer container;
            try {
                ConfigContainer.Builder builder = ConfigContainer.newBuilder();
                builder.b = new JSONObject(defaults);
                container = builder.a();
            } catch (JSONException e) {
                Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
                TaskUtils.forResult(null);
                break setDefaults;
            }
            remoteConfig.defaultsStore.put(container).onSuccessTask(DirectExecutor.INSTANCE, new IndexedContinuation(16));
        }
        ConfigFetchHandler fetchHandler = remoteConfig.fetchHandler;
        // Minimum fetch interval comes from the metadata preferences, 43200 seconds when never
        // set. The chain reads the cached configs, fetches with the copied headers plus the BASE
        // fetch-type header, and then activates.
        long minFetchInterval = fetchHandler.metadataClient.prefs.getLong("minimum_fetch_interval_in_seconds", 43200L);
        Map customHeaders = fetchHandler.customHeaders;
        HashMap fetchHeaders = new HashMap<>(customHeaders);
        fetchHeaders.put("X-Firebase-RC-Fetch-Type", "BASE/1");
        TaskImpl fetchTask = fetchHandler.fetchedConfigsCache.get()
                .continueWithTask(fetchHandler.executor, new FetchContinuation(fetchHandler, minFetchInterval, fetchHeaders))
                .onSuccessTask(DirectExecutor.INSTANCE, new IndexedContinuation(17))
                .onSuccessTask(remoteConfig.executor, new ActivateContinuation(remoteConfig));
        // The completion object carries the config client, the holder's activity and its callback.
        // It is wrapped in a listener that runs on the main-thread executor and is queued on the
        // fetch task.
        ActivityUtils completion = new ActivityUtils();
        completion.remoteConfig = remoteConfig;
        completion.activity = holderActivity;
        completion.callback = holderCallback;
        MainThreadExecutor mainExecutor = TaskExecutors.MAIN_THREAD;
        TaskCallbackAdapter listener = new TaskCallbackAdapter(mainExecutor, completion);
        fetchTask.listenerQueue.add(listener);
        // The listener is also kept by weak reference in the lifecycle fragment's
        // TaskOnStopCallback. A new callback is created when the fragment has none registered.
        LifecycleFragment fragment = LifecycleHelper.getFragment(holderActivity);
        TaskOnStopCallback stopCallback;
        synchronized (fragment) {
            stopCallback = (TaskOnStopCallback) fragment.getCallbackOrNull(TaskOnStopCallback.class, "TaskOnStopCallback");
            if (stopCallback == null) {
                stopCallback = new TaskOnStopCallback(fragment);
            }
        }
        synchronized (stopCallback.listeners) {
            stopCallback.listeners.add(new WeakReference(listener));
        }
        fetchTask.flushIfComplete();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (rtcTimer != null) rtcTimer.stop();

        // purge old appointments that are not kept in the cache
        if (db != null) {
            Context context = self.getApplicationContext();
            SQLiteOpenHelper databaseHelper = db;

            int keepDays;
            // Retention comes from config: DAY 1, WEEK 7, MONTH 31, YEAR 365 days. ALWAYS gives -1
            // and any other value 0, and both skip the purge.
            String args = ConfigStore.getValue(ctx, getString(R.string.app_cfg_param_keep_days));
            if (args.equals("DAY")) {
                keepDays = 1;
            } else if (args.equals("WEEK")) {
                keepDays = 7;
            } else if (args.equals("MONTH")) {
                keepDays = 31;
            } else if (args.equals("YEAR")) {
                keepDays = 365;
            } else if (args.equals("ALWAYS")) {
                keepDays = -1;
            } else {
                keepDays = 0;
            }
            if (keepDays > 0) {
                String ids[] = new String[1];
                Resources res = context.getResources();
                Calendar.getInstance();

                String tn = context.getResources().getString(R.string.db_tbl_reservation);

                StringBuilder where = new StringBuilder();
                // Builds a yyyy-mm-dd string from the stored parts. The zero-based month gets 1
                // added, and month and day are padded by taking the last two characters of '0'
                // plus the number, so month 2 and day 7 give '03' and '07'. Rows dated on or
                // before today minus keepDays are deleted unless their state equals the bound
                // in-cache value.
                CursorReader.appendColumnOperator(res, R.string.tc_rsv_state, where,
                        " <> ?  AND ( strftime('%Y-%m-%d', ", R.string.tc_rsv_year);
                CursorReader.appendTextAndColumn(where, "||'-'||substr('0' || (", res,
                        R.string.tc_rsv_month, "+1), -2) ||'-'||substr('0' || (");
                String w = where.append(res.getString(R.string.tc_rsv_day))
                        .append("), -2),  '-0 day' ) <=  DATE('now', '-").append(keepDays).append(" day')  )").toString();

                ids[0] = "" + res.getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE);
                databaseHelper.getWritableDatabase().delete(tn, w, ids);

                databaseHelper.close();

            }

            db.close();
        }

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key: an open footer is closed first. A screen opened for a given day returns
        // RESULT_CANCELED. Otherwise the progress overlay appears and the activity finishes,
        // unless an unlicensed user's holder has an interstitial and the stored flag is non-zero.
        // In that case the interstitial is invoked with the activity and the screen stays open.
        boolean finishAfter;
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            finishAfter = false;
        } else {
            int visibility = findViewById(R.id.listview_footerA).getVisibility();
            CsAppMl21Activity activity = ctx;
            if (visibility == View.VISIBLE) {
                ActivityUtils.hideFooter(activity);
                findViewById(R.id.cp_employee_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.main_add_round_btn).setVisibility(View.VISIBLE);
                RtcTimer timer = rtcTimer;
                if (timer != null) {
                    timer.stop();
                    // Closing the footer consumes nothing further: super is not called and the
                    // activity stays open.
                    return false;
                }
                return false;
            }
            // The y, m and d extras mean another screen opened this one for a given day, so back
            // returns to that caller instead of leaving the app.
            if (-1 != getIntent().getIntExtra("y", -1) && -1 != getIntent().getIntExtra("m", -1)
                    && -1 != getIntent().getIntExtra("d", -1)) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
            }
            findViewById(R.id.running_circle_progress_rl).setVisibility(View.VISIBLE);
            if (!ReservationUtil.isLicenseValid(activity)) {
                AdHolder holder = adHolder;
                if (holder != null) {
                    CsAppMl21Activity holderActivity = (CsAppMl21Activity) holder.activity;
                    if ((tp) holder.interstitial != null && holderActivity != null) {
                        try {
                            if (holderActivity.getSharedPreferences(holderActivity.getPackageName(), Context.MODE_PRIVATE)
                                    .getLong(holderActivity.getString(R.string.FCMRC_CMTX_7118), 0L) != 0L) {
                                ((tp) holder.interstitial).b(holderActivity);
                                return false;
                            }
                        } catch (Exception e) {}
                    }
                }
            }
            finishAfter = true;
        }
        // super sees the key before finish is called. The method reports false in every case.
        super.onKeyDown(keyCode, event);
        if (finishAfter) {
            finish();
        }
        return false;
    }

    @Override
    public final void onStop() {
        super.onStop();

        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        SQLiteOpenHelper helper = db;
        Context context = ctx;
        // ts1 is the gap in milliseconds between the database update time (strftime seconds times
        // 1000) and the stored upload time in row 0 of the timestamp table. For example, an update
        // at 1000 s and an upload at 900000 ms give 100000. Positive means the data changed after
        // the last upload.
        String sql = "SELECT ( 1000*STRFTIME('%s', " + context.getString(R.string.tc_db_updt_ts_ntbcp) + ")  - "
                + context.getString(R.string.tc_upload_ts_ntbcp) + ") AS ts1 FROM "
                + context.getString(R.string.tbl_timestamp) + " WHERE _id = 0;";
        boolean changedSinceUpload = false;
        checkUpload: {
            Cursor cursor;
            try {
                cursor = helper.getWritableDatabase().rawQuery(sql, null);
            } catch (Exception e) {
                // A failing query counts as no change, and nothing is queued.
                break checkUpload;
            }
            changedSinceUpload = cursor != null && cursor.moveToFirst() && cursor.getLong(cursor.getColumnIndex("ts1")) > 0L;
            if (cursor != null) {
                cursor.close();
            }
        }
        // Upload work is queued only when the data changed and the ntbcp preference is on.
        if (changedSinceUpload && true == sharedPreferences.getBoolean("ntbcp", false)) {

            //...................................................
            // The upload work is constrained to an unmetered network.
            NetworkType networkType = NetworkType.UNMETERED;
            // Besides the unmetered network, only battery-not-low is required. Charging, idle and
            // free storage are not.
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(networkType)
                    .setRequiresCharging(false).setRequiresDeviceIdle(false)
                    .setRequiresBatteryNotLow(true)
                    .setRequiresStorageNotLow(false)
                    .build();
            LinkedHashMap map_1 = new LinkedHashMap<>();
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(BgWorkerDrive.class);
            // The worker receives empty input data and starts no sooner than one second after
            // enqueueing.
            Data data = new Data(map_1);
            builder.setInputData(data);
            builder.setInitialDelay(1, TimeUnit.SECONDS);
            // Because the current time is far below Long.MAX_VALUE, this check passes and the
            // request is built and enqueued.
            long maxDelay = Long.MAX_VALUE - System.currentTimeMillis();
            if (maxDelay > TimeUnit.SECONDS.toMillis(1)) {
                builder.setConstraints(constraints);

                WorkRequest work = builder.build();
                WorkManager.getInstance(context).enqueue(work);

            } else {
                throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
            }
            //...................................................
        }

    }

    @Override
    public final Dialog onCreateDialog(int id) {

        // Id 2 gives a 12-hour time picker at timePickerHour and timePickerMinute. Id 3 gives a
        // date picker on the shown date. Any other id returns null.
        switch (id) {
            case 2: {
                TimePickerDialog dialog = new TimePickerDialog(this, timeSetListener, timePickerHour, timePickerMinute, false);
                return dialog;
            }

            case 3: {
                DatePickerDialog dialog = new DatePickerDialog(this, dateSetHandler, curYear, curMonth, curDay);
                return dialog;
            }

            default:
                break;
        }

        return null;

    }

    public void showAppointmentAdvancedMenuPopup(View v) {

    }

    public void showSmsQueueItemMenuPopup(View v) {

    }

    public void showFreePlacePopup(View v) {

        // Popup for the selected free hour. The add item is always shown, and the put and copy
        // items only when the cache strip holds at least one appointment button.
        Calendar sDate = Calendar.getInstance();
        boolean empty_cache = false;
        sDate.set(Calendar.SECOND, 0);
        sDate.set(Calendar.YEAR, DayViewHelper.selectedSlot.year);
        sDate.set(Calendar.MONTH, DayViewHelper.selectedSlot.month);
        sDate.set(Calendar.DAY_OF_MONTH, DayViewHelper.selectedSlot.day);

        ViewGroup dayview = (LinearLayout) findViewById(R.id.hours);
        String hour_time_str = "";
        // The last selected HourButton in the column becomes selectedButton. No selection, or a
        // label shorter than four characters, ends the method without a popup.
        for (int i = 0; i < dayview.getChildCount(); i++) {
            if (dayview.getChildAt(i) instanceof Button && ((HourButton) dayview.getChildAt(i)).selected) {
                hour_time_str = ((Button) dayview.getChildAt(i)).getText().toString();
                selectedButton = (Button) dayview.getChildAt(i);
            }
        }
        if (hour_time_str.length() < 4) {
            return;
        }
        Button btn_h = selectedButton;
        // Blocked hours get no popup.
        if (!(btn_h instanceof HourButton) || ((HourButton) btn_h).blocked) {
            return;
        }

        ViewGroup cache_view = (LinearLayout) findViewById(R.id.cache_layout);
        // empty_cache becomes true only when no child of the cache layout is a TaggedButton,
        // including the case of no children at all.
        checkCache: {
            if (cache_view.getChildCount() != 0) {
                for (int i = 0; i < cache_view.getChildCount(); i++) {
                    if (cache_view.getChildAt(i) instanceof TaggedButton) {
                        break checkCache;
                    }
                }
            }
            empty_cache = true;
        }

        PopupBuilder popup = new PopupBuilder(16, false);
        popup.inflate(ctx, R.layout.free_place_click_dialog);
        final View contentView = (View) popup.contentView;
        final PopupWindow window = (PopupWindow) popup.popupWindow;

        String text1 = ReservationUtil.dayName(sDate);
        String text2 = ReservationUtil.formatDate(sDate);

        popup.setTitle(text1 + " - " + text2 + " - " + hour_time_str);
        //...................................................
        (contentView.findViewById(R.id.hour_menu_add)).setOnClickListener(new PopupDismissClickListener(this, window, 0));
        //...................................................
        if (empty_cache) {
            (contentView.findViewById(R.id.hour_menu_put_from_cache_ll)).setVisibility(View.GONE);
            (contentView.findViewById(R.id.hour_item_menu_copy_from_cache_ll)).setVisibility(View.GONE);
        } else {
            (contentView.findViewById(R.id.hour_menu_put_from_cache)).setOnClickListener(new PopupDismissClickListener(this, window, 1));
            (contentView.findViewById(R.id.hour_item_menu_copy_from_cache)).setOnClickListener(new PopupDismissClickListener(this, window, 2));
        }
        // The popup is anchored to v and styled with the stored theme index.
        popup.show(ctx, v, AppDataUtils.readStoredIndex(ctx));
    }

    public void showHourPopup(View v) { // -----------------------------------------------------------------

        // Same menu as showFreePlacePopup, but for the tapped hour itself, with listener codes 3
        // to 5. Blocked hours and views that are not HourButton are ignored.
        Button btn_h = (Button) v;
        selectedButton = btn_h;
        if (selectedButton instanceof HourButton) {
            if (((HourButton) selectedButton).blocked) return;
        } else
            return;

        // ------------------------------------------------------------
        ViewGroup cache_view = (ViewGroup) findViewById(R.id.cache_layout);
        boolean empty_cache = true;

        if (cache_view.getChildCount() == 0) {
            empty_cache = true;
        } else {
            for (int i = 0; i < cache_view.getChildCount(); i++) {
                if (cache_view.getChildAt(i) instanceof TaggedButton) {
                    empty_cache = false;
                    break;
                }
            }
        }

        selectedButton = btn_h;
        String hour_time_str = btn_h.getText().toString();

        // ------------------------------------------------------------
        Calendar sDate = Calendar.getInstance();
        sDate.set(Calendar.SECOND, 0);
        sDate.set(Calendar.YEAR, DayViewHelper.selectedSlot.year);
        sDate.set(Calendar.MONTH, DayViewHelper.selectedSlot.month);
        sDate.set(Calendar.DAY_OF_MONTH, DayViewHelper.selectedSlot.day);

        // ------------------------------------------------------------

        final PopupBuilder popup = new PopupBuilder(16, false);
        popup.inflate(ctx, R.layout.hour_click_dialog);
        final View contentView = (View) popup.contentView;
        final PopupWindow window = (PopupWindow) popup.popupWindow;

        String text1 = ReservationUtil.dayName(sDate);
        String text2 = ReservationUtil.formatDate(sDate);

        popup.setTitle( text1 + " - " + text2 + " - " + hour_time_str);
        //...................................................
        (contentView.findViewById(R.id.hour_menu_add)).setOnClickListener(new PopupDismissClickListener(this, window, 3));
        //...................................................
        if (empty_cache) {
            (contentView.findViewById(R.id.hour_menu_put_from_cache_ll)).setVisibility(View.GONE);
            (contentView.findViewById(R.id.hour_menu_copyFromCache)).setVisibility(View.GONE);
            (contentView.findViewById(R.id.hour_menu_delete)).setVisibility(View.GONE);
        } else {
            (contentView.findViewById(R.id.hour_menu_put_from_cache)).setOnClickListener(new PopupDismissClickListener(this, window, 4));
            (contentView.findViewById(R.id.hour_menu_copyFromCache)).setOnClickListener(new PopupDismissClickListener(this, window, 5));
        }
        //...................................................
        (contentView.findViewById(R.id.hour_menu_delete_ll)).setVisibility(View.GONE);
        // The delete row is hidden in every case, and with an empty cache the delete button is
        // hidden as well.
        popup.show(ctx, v, AppDataUtils.readStoredIndex(ctx));

    }

    public final void onHourMenuClick(View v) {

        // Handles hour popup items. selectedButton must be an HourButton. The items place or copy
        // a cached appointment, add a new one, or delete what starts at that time.
        SelectedDay current = DayViewHelper.selectedSlot;
        int year = current.year, month = current.month, day = current.day;
        long empl = DayViewHelper.selectedEmployeeId;

        HourButton hour_btn = (HourButton) selectedButton;

        switch (v.getId()) {

            case R.id.hour_item_menu_copy_from_cache:
            case R.id.hour_menu_copyFromCache:
            case R.id.hour_menu_put_from_cache:
            {
                ViewGroup cache_view = (LinearLayout) findViewById(R.id.cache_layout);

                if (cache_view.getChildCount() == 0) {
                    break;
                }

                // Uses the first cache button whose default text colour is Color.YELLOW. When none
                // is yellow, index 0 is used.
                int cache_idx = 0;
                while (true) {
                    if (cache_idx >= cache_view.getChildCount()) {
                        cache_idx = 0;
                        break;
                    }
                    int color = ((TaggedButton) cache_view.getChildAt(cache_idx)).getTextColors().getDefaultColor();
                    if (color == Color.YELLOW) {
                        break;
                    }
                    cache_idx++;
                }
                TaggedButton selected_btn = (TaggedButton) cache_view.getChildAt(cache_idx);
                long cache_id = selected_btn.dbId;

                // check if place is empty ---------------------------
                if (AppDataUtils.isSlotOccupied(getApplicationContext(), db, empl, year, month, day,
                        hour_btn.hour, hour_btn.minute, selected_btn.durationMinutes)) {
                    break;
                }

                if (v.getId() == R.id.hour_menu_put_from_cache) {

                    // Put moves the cached row itself to state OK at the new employee, date and
                    // time. Its strip button is removed and the created SMS goes out for the same
                    // id.
                    AppDataUtils.moveReservation(getApplicationContext(), db, selected_btn.dbId
                            , getResources().getInteger(R.integer.APPOINTMENT_STATE_OK), empl, year, month, day, hour_btn.hour, hour_btn.minute);
                    cache_view.removeViewAt(cache_idx);
                    ReservationSmsSender.sendAutoSms(1, cache_id, self, db);

                } else { // copy the cached appointment to this hour
                    // Copy keeps the cached row and inserts a new one. The cached start and end
                    // times give the duration, which is added to the target time: a 45-minute item
                    // placed at 14:30 ends at 15:15.
                    ContentValues cv_base = ReservationUtil.getReservationValues(cache_id, self, db);
                    int length = ReservationUtil.durationMinutes(
                            CursorReader.getInt(this, R.string.tc_rsv_hour, cv_base),
                            CursorReader.getInt(this, R.string.tc_rsv_minute, cv_base),
                            CursorReader.getInt(this, R.string.tc_rsv_end_hour, cv_base),
                            CursorReader.getInt(this, R.string.tc_rsv_end_minute, cv_base));
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.SECOND, 0);
                    // Only the hour and minute of this calendar are stored, so an end past
                    // midnight wraps: 23:30 plus 45 minutes stores an end of 0:15.
                    calendar.set(CursorReader.getInt(this, R.string.tc_rsv_year, cv_base),
                            CursorReader.getInt(this, R.string.tc_rsv_month, cv_base),
                            CursorReader.getInt(this, R.string.tc_rsv_day, cv_base), hour_btn.hour, hour_btn.minute);
                    calendar.add(Calendar.MINUTE, length);

                    cv_base.put(getApplicationContext().getResources().getString(R.string.tc_rsv_emp_id), empl);
                    cv_base.put(getApplicationContext().getResources().getString(R.string.tc_rsv_year), year);
                    cv_base.put(getApplicationContext().getResources().getString(R.string.tc_rsv_month), month);
                    cv_base.put(getApplicationContext().getResources().getString(R.string.tc_rsv_day), day);
                    cv_base.put(getApplicationContext().getResources().getString(R.string.tc_rsv_hour), hour_btn.hour);
                    cv_base.put(getApplicationContext().getResources().getString(R.string.tc_rsv_minute), hour_btn.minute);
                    CursorReader.putCalendarField(calendar, Calendar.HOUR_OF_DAY, cv_base, getString(R.string.tc_rsv_end_hour));
                    cv_base.put(getString(R.string.tc_rsv_end_minute), calendar.get(Calendar.MINUTE));

                    cv_base.put(getApplicationContext().getResources().getString(R.string.tc_rsv_state), getApplicationContext().getResources().getInteger(R.integer.APPOINTMENT_STATE_OK));
                    ReservationSmsSender.sendAutoSms(1, AppDataUtils.insertReservation(cv_base, getApplicationContext(), db), self, db);
                }

                // Redraws for the shown date and filter. The cache strip is not reloaded here; put
                // already removed its button.
                ReservationUtil.populateTimeGrid(self, db, config, handler, curYear, curMonth, curDay, currentEmployeeId);
                return;
            }

            case R.id.hour_menu_add: {
                Intent addActivityIntent = new Intent(this, AddAppointmentActivity.class);

                // The add screen gets the slot's date, time and employee as start values. Its
                // result returns under ADD_APPOINTMENT_ACTIVITY_ID.
                addActivityIntent.putExtra("year", year);
                addActivityIntent.putExtra("month", month);
                addActivityIntent.putExtra("day", day);
                addActivityIntent.putExtra("hour", hour_btn.hour);
                addActivityIntent.putExtra("minute", hour_btn.minute);
                addActivityIntent.putExtra("eid", empl);

                startActivityForResult(addActivityIntent, getResources().getInteger(R.integer.ADD_APPOINTMENT_ACTIVITY_ID));
                return;
            }

            case R.id.hour_menu_delete: {
                String ids[] = new String[5];
                int hour = hour_btn.hour;
                int minute = hour_btn.minute;
                getApplicationContext().getResources().getString(R.string.tc_rsv_year);
                getApplicationContext().getResources().getString(R.string.tc_rsv_month);
                getApplicationContext().getResources().getString(R.string.tc_rsv_day);
                getApplicationContext().getResources().getString(R.string.tc_rsv_hour);
                getApplicationContext().getResources().getString(R.string.tc_rsv_minute);
                ids[0] = "" + year;
                ids[1] = "" + month;
                ids[2] = "" + day;
                ids[3] = "" + hour;
                ids[4] = "" + minute;

                String tn = getApplicationContext().getResources().getString(R.string.db_tbl_reservation);
                // The where clause names the columns literally and matches on date and time only.
                // Every reservation starting at that exact minute is removed.
                db.getWritableDatabase().delete(tn,
                        "appointment_year == ? AND appointment_month == ? AND appointment_day == ? AND appointment_hour == ? AND appointment_minute == ?",
                        ids);

                // The same ending as the other grid changes follows: invalidate cached data, start
                // the web calendar sync, store the change time and redraw.
                CacheInvalidator.invalidate(getApplicationContext(), db);

                long currentTimeMillis = System.currentTimeMillis();

                SharedPreferences.Editor edit2 = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit();
                SrvcWebCal.startSync(ctx, "GDG");
                edit2.putLong(ctx.getString(R.string.shPref_lastGridDataUpdate4SolmeMex_ts), currentTimeMillis);
                edit2.commit();

                ReservationUtil.populateTimeGrid(self, db, config, handler, curYear, curMonth, curDay, currentEmployeeId);
                return;
            }

            default:
                break;
        }

    }

    public final void loadCache(CsAppMl21Activity activity) {

        // Rebuilds the cache strip from scratch. Each IN_CACHE row, in query order, becomes a
        // TaggedButton carrying its id, duration, group background and label.
        ViewGroup cacheLayout = (ViewGroup) activity.findViewById(R.id.cache_layout);

        cacheLayout.removeAllViews();

        String tn = activity.getString(R.string.db_tbl_reservation);

        String cols[] = {
                "_id",
                activity.getString(R.string.tc_rsv_hour),
                activity.getString(R.string.tc_rsv_minute),
                activity.getString(R.string.tc_rsv_end_hour),
                activity.getString(R.string.tc_rsv_end_minute),
                activity.getString(R.string.tc_rsv_duration),
                activity.getString(R.string.tc_rsv_grp_id),
                activity.getString(R.string.tc_rsv_state),
                activity.getString(R.string.tc_rsv_title),
                activity.getString(R.string.tc_rsv_persons_list),
                activity.getString(R.string.tc_rsv_vehicle_id)
        };

        String whereClause = activity.getString(R.string.tc_rsv_state) + " = ?";
        String whereArgs[] = {activity.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE) + ""};

        Cursor c = db.getReadableDatabase().query(tn, cols, whereClause, whereArgs, null, null, null, null);

        AppDataUtils.buildColorMap(activity, db);

        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    final int _id = c.getInt(c.getColumnIndex("_id"));

                    int length = ReservationUtil.durationMinutes(
                            c.getInt(c.getColumnIndex(getString(R.string.tc_rsv_hour))),
                            c.getInt(c.getColumnIndex(getString(R.string.tc_rsv_minute))),
                            c.getInt(c.getColumnIndex(getString(R.string.tc_rsv_end_hour))),
                            c.getInt(c.getColumnIndex(getString(R.string.tc_rsv_end_minute)))
                    )
                            ;

                    long gid = c.getLong(c.getColumnIndex(getApplicationContext().getResources().getString(R.string.tc_rsv_grp_id)));
                    final TaggedButton app_btn = new TaggedButton(activity);
                    app_btn.dbId = _id;
                    app_btn.setTextAppearance(R.style.cache_queue_item_style);
                    app_btn.durationMinutes = length;
                    app_btn.setBackground(  AppDataUtils.createGroupDrawable(gid, ctx, db)   );
                    app_btn.setTextColor(AppDataUtils.getGroupTextColor(activity, getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)));
                    int val = activity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingLeft);

                    int val_af = val * 3;

                    // Horizontal padding is three times the hour button's left padding, with 1 px
                    // vertically.
                    app_btn.setPadding(val_af, 1, val_af, 1);
                    // The content description is indexed by cursor position, so it is unique
                    // within one build of the strip.
                    app_btn.setContentDescription("cacheApptBtn" + c.getPosition());

                    app_btn.setMaxLines(1);
                    app_btn.setSingleLine();
                    app_btn.setGravity(Gravity.CENTER);
                    app_btn.setEllipsize(TextUtils.TruncateAt.END);

                    // A tap goes to DispatchClickListener code 2 with the strip, and a long press
                    // to AppointmentLongClickListener code 5.
                    app_btn.setOnClickListener(new DispatchClickListener(2, this, cacheLayout));
                    app_btn.setOnLongClickListener(new AppointmentLongClickListener(this, 5));

                    // ------------------------------------------------------------------------
                    long cid = ReservationUtil.firstPersonId(c.getString(c.getColumnIndex(getResources().getString(R.string.tc_rsv_persons_list))));
                    // The person name (formatUserName mode 2) is taken only when firstPersonId
                    // returns an id above -1. Otherwise the name part is empty.
                    String fname = (cid > -1) ? AppDataUtils.formatUserName(2, cid, ctx, db) : "";

                    ContentValues cv = AppDataUtils.loadCugrpById(getApplicationContext(), gid);
                    final String gname = cv.getAsString(getResources().getString(R.string.tc_cugrp_name));

                    // ------------------------------------------------------------------------
                    long vehicle_id = c.getLong(c.getColumnIndex(getResources().getString(R.string.tc_rsv_vehicle_id)));
                    String vregNo = ReservationUtil.getVehicleLabel(vehicle_id, activity, db);
                    // ------------------------------------------------------------------------
                    int appbtnText = configValues.getAsInteger(getResources().getString(R.string.app_cfg_param_use_as_label));
                    String label = fname;
                    if (appbtnText == getResources().getInteger(R.integer.OPT_LABEL_USE_TITLE)) {
                        String title = c.getString(c.getColumnIndex(getResources().getString(R.string.tc_rsv_title)));
                        label = title.length() != 0 ? title : label;
                        label = (label.length() == 0) ? gname : label;

                    } else if (appbtnText == getResources().getInteger(R.integer.OPT_LABEL_USE_NAME)) {
                        label = (label.length() == 0) ? gname : label;

                    } else if (appbtnText == getResources().getInteger(R.integer.OPT_LABEL_USE_VEHICLE)) {
                        label = (vregNo.isEmpty()) ? gname : vregNo;

                    } else {
                        label = gname;
                    }
                    //.........................................................................
                    if (label == null)
                        label = "";
                    // Labels over 20 characters become the first 18 plus "..", so 25 characters
                    // turn into exactly 20.
                    if (label.length() > 20)
                        label = label.substring(0, 18) + "..";

                    // ------------------------------------------------------------------------
                    app_btn.setText(label);

                    // Width is 60 percent of the appointment minimum width and height the full
                    // minimum height, with equal side margins.
                    LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                            (int) (0.6f * ctx.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minWidth)),
                            getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight)
                    );

                    btnParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.calView_reserv_btn_marginLeft);
                    btnParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.calView_reserv_btn_marginLeft);

                    cacheLayout.addView(app_btn, btnParams);

                } while (c.moveToNext());

            }

        }

        if (c != null)
            c.close();
    }

    public final void hideInfoBar() {

        // Closes the footer, restores the add and employee controls and stops the live timer. It
        // runs on date changes, hour selection and resume.
        ActivityUtils.hideFooter(ctx);
        findViewById(R.id.main_add_round_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.cp_employee_ll).setVisibility(View.VISIBLE);

        if (rtcTimer != null) rtcTimer.stop();

    }

    public final void showInfoBar(View v) { // =============================== INFO BAR ======================
        // Fills the footer for the tapped appointment with vehicle, persons, notes, group
        // background, date and time, duration, services and a live timer, then shows and animates
        // it. The text fields are cleared first, so a missing row leaves them blank.
        TaggedButton appointment_btn = (TaggedButton) v;

        ((TextView) findViewById(R.id.fotter_employee_name)).setText("");
        ((TextView) findViewById(R.id.fotter_cu_name)).setText("");
        ((TextView) findViewById(R.id.fotter_text)).setText("");
        ((TextView) findViewById(R.id.fotter_text2)).setText("");

        CsAppMl21Activity activity = self;

        long db_id = appointment_btn.dbId;

        DatabaseHelper dbh = db;
        ContentValues cv_base = ReservationUtil.getReservationValues(db_id, activity, dbh);
        if (cv_base == null) {
            return;
        }

        // ----------------------------------------------------------------
        Long vehicle_id = cv_base.getAsLong(activity.getString(R.string.tc_rsv_vehicle_id));
        ContentValues vehicle = ReservationUtil.getVehicleValues(vehicle_id, activity, db);
        CsAppMl21Activity ctxt = ctx;

        String value = "";
        int icoedId = -1;

        // Vehicle type 0 gets the car icon and 1 the motorbike icon, while other types get none.
        // Without a registration number both the label and the icon are hidden.
        if (vehicle != null && vehicle.size() > 0) {
            value = vehicle.getAsString(activity.getString(R.string.tc_veh_registration_no));
            if (CursorReader.getInt(this, R.string.tc_veh_type, vehicle) == 0) {
                icoedId = AppDataUtils.getThemeResourceId(ctxt, R.attr.ic_car_bw);
            } else if (CursorReader.getInt(this, R.string.tc_veh_type, vehicle) == 1) {
                icoedId = AppDataUtils.getThemeResourceId(ctxt, R.attr.ic_motorbike_bw);
            } else {
                icoedId = -1;
            }
        }

        if (value != null && !value.isEmpty()) {
            ((TextView) activity.findViewById(R.id.fotter_employee_name)).setText(value);
            ((TextView) activity.findViewById(R.id.fotter_employee_name)).setVisibility(View.VISIBLE);

            if (icoedId != -1) {
                ((ImageView) activity.findViewById(R.id.fotter_vehicle_ico)).setImageResource(icoedId);
                ((ImageView) activity.findViewById(R.id.fotter_vehicle_ico)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) activity.findViewById(R.id.fotter_vehicle_ico)).setVisibility(View.GONE);
            }

        } else {
            ((TextView) activity.findViewById(R.id.fotter_employee_name)).setText("");
            ((TextView) activity.findViewById(R.id.fotter_employee_name)).setVisibility(View.GONE);

            ((ImageView) activity.findViewById(R.id.fotter_vehicle_ico)).setVisibility(View.GONE);

        }

        // ----------------------------------------------------------------
        ContentValues cv_customer = new ContentValues();
        value = "";
        String text_delim = "";
        // Each listed person adds a "surname name / phone" line. Persons that no longer load are
        // skipped, and every line after the first starts with a newline.
        ArrayList<Long> c_ids = ReservationUtil.parseIdList(cv_base.getAsString(activity.getString(R.string.tc_rsv_persons_list)));
        for (Long cid : c_ids) {
            cv_customer = AppDataUtils.loadUser(cid, activity, db);
            if (cv_customer == null) {
                continue;
            }

            text_delim = (value.length() > 0) ? "\n" : "";
            value += text_delim

                    + cv_customer.getAsString(activity.getString(R.string.tc_user_surname)) + " "
                    + cv_customer.getAsString(activity.getString(R.string.tc_user_name)) + " / "

                    + cv_customer.getAsString(activity.getString(R.string.tc_user_tel_no))
            ;

        }

        // -------------------------------------------------------

        ((TextView) findViewById(R.id.fotter_cu_name)).setText(value);

        // -------------------------------------------------------
        int length = ReservationUtil.durationMinutes(
                cv_base.getAsInteger(activity.getString(R.string.tc_rsv_hour)),
                CursorReader.getInt(activity, R.string.tc_rsv_minute, cv_base),
                CursorReader.getInt(activity, R.string.tc_rsv_end_hour, cv_base),
                CursorReader.getInt(activity, R.string.tc_rsv_end_minute, cv_base)
        );

        // Duration is computed from the start and end columns, not from the stored duration
        // column.
        String text_duration = ReservationUtil.formatDuration(activity, length);

        ((TextView) findViewById(R.id.fotter_text)).setText(cv_base.getAsString(activity.getString(R.string.tc_rsv_note)));
        ((TextView) findViewById(R.id.fotter_text2)).setText(cv_base.getAsString(activity.getString(R.string.tc_rsv_progress_note)));

        // -----
        View ft = findViewById(R.id.fotter_btn);
        ft.setBackground( AppDataUtils.createGroupDrawable(cv_base.getAsLong(activity.getString(R.string.tc_rsv_grp_id)), ctxt, db) );

        // -------------------------------------------------------
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        int year = CursorReader.getInt(this, R.string.tc_rsv_year, cv_base);
        int month = CursorReader.getInt(this, R.string.tc_rsv_month, cv_base);
        int day = CursorReader.getInt(this, R.string.tc_rsv_day, cv_base);
        int hour = CursorReader.getInt(this, R.string.tc_rsv_hour, cv_base);
        int minute = CursorReader.getInt(this, R.string.tc_rsv_minute, cv_base);

        calendar.set(year, month, day, hour, minute);

        String text1 = ReservationUtil.dayName(calendar);

        ((TextView) findViewById(R.id.fotter_hour_tv)).setText(text1 + "\n"
                + String.format(Locale.getDefault(), "%te %tb", calendar, calendar) + "\n"
                + ReservationUtil.formatTime(getApplicationContext(),
                        CursorReader.getInt(this, R.string.tc_rsv_hour, cv_base),
                        cv_base.getAsInteger(getString(R.string.tc_rsv_minute)).intValue()));
        ((TextView)findViewById(R.id.fotter_hour_tv)).setTextColor(  AppDataUtils.getGroupTextColor(ctxt, getSharedPreferences(ctxt.getPackageName(), Context.MODE_PRIVATE))  );

        ((TextView)findViewById(R.id.fotter_dur_tv)).setText(text_duration);
        // Duration text uses the fixed colour 0xffcbcbcb on themes 4 and above when the white
        // group text preference is on. Otherwise it uses the theme's grey.
        SharedPreferences sharedPreferences = getSharedPreferences(ctxt.getPackageName(), Context.MODE_PRIVATE);
        int theme_x = AppDataUtils.readStoredIndex(ctxt);
        ((TextView) findViewById(R.id.fotter_dur_tv)).setTextColor((theme_x >= 4) && (sharedPreferences.getBoolean(ctxt.getString(R.string.shPref_grpTextColorThlWhite), false))
                ? 0xffcbcbcb : AppDataUtils.getThemeColor(ctxt, R.attr.textGrayColor));

        // ------------------------------------------------------------------------------------
        ContentValues cv_srvvs_list = ReservationUtil.buildServicesSummary(activity, cv_base.getAsString(activity.getString(R.string.tc_rsv_srvcs)), db);
        String srvvs_list = "";

        if (cv_srvvs_list.containsKey("txt")) srvvs_list = cv_srvvs_list.getAsString("txt");

        // The services line appears only when both the stored services string and the built
        // summary text are non-empty.
        if (!cv_base.getAsString(activity.getString(R.string.tc_rsv_srvcs)).isEmpty() && !srvvs_list.isEmpty()) {
            ((TextView) findViewById(R.id.fotter_srvcs_tv)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.fotter_srvcs_tv)).setText(srvvs_list);

        } else {
            ((TextView) findViewById(R.id.fotter_srvcs_tv)).setVisibility(View.GONE);
        }

        // ------------------------------------------------------------------------------------
        if (rtcTimer != null) {
            // A single RtcTimer is reused: later taps rebind it to the new row instead of creating
            // another.
            rtcTimer.bind(ctxt, db, handler, ((TextView) findViewById(R.id.rsv_rtc_duration_btn)), appointment_btn.dbId, false);

        } else {
            rtcTimer = new RtcTimer(ctxt, db, handler, ((TextView) findViewById(R.id.rsv_rtc_duration_btn)), appointment_btn.dbId, false);
        }

        // ===============================================================
        ViewGroup.LayoutParams pParam = ((LinearLayout)findViewById(R.id.listview_footerA)).getLayoutParams();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;

        // The footer height is reset to the fixed dimension on every show.
        pParam.height = getResources().getDimensionPixelSize(R.dimen.calInfoFotter_height);

        ((LinearLayout)findViewById(R.id.listview_footerA)).setLayoutParams(pParam);
        ((LinearLayout)findViewById(R.id.listview_footerA)).invalidate();

        findViewById(R.id.listview_footerA).setVisibility(View.VISIBLE);
        ((LinearLayout) ctxt.findViewById(R.id.listview_footerB)).startAnimation(AnimationUtils.loadAnimation(ctxt, R.anim.anim_fotter_infobar));
    }

    public final void selectHourButton(View v) {

        // Clears the highlight and the selected flag from every hour button, then marks v as the
        // only selected one with bold, slightly narrowed text. onAppointmentMenuClick and
        // showFreePlacePopup later find it through that flag.
        ViewGroup dayview = (LinearLayout) findViewById(R.id.hours);

        for (int i = 0; i < dayview.getChildCount(); i++) {
            if (dayview.getChildAt(0) instanceof Button) {

                HourButton current_hour = (HourButton) dayview.getChildAt(i);

                current_hour.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                current_hour.setBackgroundResource(R.drawable.day_hour_selector);
                current_hour.setTextColor(  AppDataUtils.getThemeColor(ctx, R.attr.mainCalHourBtnTextColor));

                current_hour.selected = false;

                current_hour.setTypeface(null, Typeface.NORMAL);
                current_hour.setTextScaleX(1.0f);
                current_hour.invalidate();
            }
        }

        HourButton selected_hour = (HourButton) v;

        selected_hour.setBackgroundResource(R.drawable.day_selected_hour_selector);
        selected_hour.setTextColor( AppDataUtils.getThemeColor(ctx, R.attr.mainCalHourBtnPressedTextColor));
        selected_hour.selected = true;
        selected_hour.setTypeface(null, Typeface.BOLD);
        selected_hour.setTextScaleX(0.942f);
        selected_hour.invalidate();

        // Changing the selected hour also closes any open footer.
        hideInfoBar();
    }

    public final void updateDateButton() {

        // The label is built from curYear, curMonth and curDay, so callers set those first, as
        // onDateArrowClick does.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, curYear);
        calendar.set(Calendar.MONTH, curMonth);
        calendar.set(Calendar.DAY_OF_MONTH, curDay);
        calendar.set(Calendar.HOUR_OF_DAY, 1);

        TextView btn_date_ref = (Button) findViewById(R.id.date_buttonH);
        String text1 = ReservationUtil.dayName(calendar);
        String text2 = ReservationUtil.formatDate(calendar);
        btn_date_ref.setText(text1 + " - " + text2);
    }

    public final void setEmployee(boolean immediately_refresh, long value) { // Control Panel (top bar)

        // The value -1, or an id with no employee row, falls back to all (-1) with the "All"
        // label. Otherwise the id is kept with its name. The id is mirrored into
        // employeeSelector.timestamp, and when immediately_refresh is set the grid is redrawn.
        CsAppMl21Activity activity = self;

        String employee_name;

        if (value == -1) {
            currentEmployeeId = -1;
            employee_name = activity.getString(R.string.text_All);
        } else {
            ContentValues cv = ReservationUtil.getEmployeeValues(value, activity, db);
            if (cv.size() == 0) {
                currentEmployeeId = -1;
                employee_name = activity.getString(R.string.text_All);
            } else {
                employee_name = cv.getAsString(activity.getString(R.string.tc_emp_name));
                currentEmployeeId = value;
            }
        }

        // The selector can still be null when this runs before onCreate has created it, so one is
        // made here.
        if (employeeSelector == null)
            employeeSelector = new TokenRecord();
        employeeSelector.timestamp = currentEmployeeId;

        ((TextView) activity.findViewById(R.id.cp_employee_name_btn)).setText(employee_name);

        if (immediately_refresh) {
            ReservationUtil.populateTimeGrid(self, db, config, handler, curYear, curMonth, curDay, currentEmployeeId);
        }

    }

    public final void showAppointmentPopup(View v, Activity activity) {
        // Builds the appointment menu for v, which must be a TaggedButton, and stores it as
        // selectedButton for onAppointmentMenuClick. Items use PopupDismissClickListener codes 6
        // to 13 and are hidden when their channel is unavailable.
        selectedButton = (TaggedButton) v;
        PopupBuilder popup = new PopupBuilder(16, false);
        CsAppMl21Activity ctxt = ctx;
        popup.inflate(ctxt, R.layout.hour_item_click_simple_dialog);
        final View contentView = (View) popup.contentView;
        final PopupWindow window = (PopupWindow) popup.popupWindow;

        ContentValues cv_base = ReservationUtil.getReservationValues(((TaggedButton) selectedButton).dbId, self, db);
        // If the row is gone, the inflated popup is never shown.
        if (cv_base == null) {
            return;
        }
        long cid = ReservationUtil.firstPersonId(cv_base.getAsString(getString(R.string.tc_rsv_persons_list)));

        Calendar calendar = Calendar.getInstance();
        calendar.set(cv_base.getAsInteger(activity.getString(R.string.tc_rsv_year)).intValue(),
                cv_base.getAsInteger(activity.getString(R.string.tc_rsv_month)).intValue(),
                cv_base.getAsInteger(activity.getString(R.string.tc_rsv_day)).intValue(),
                cv_base.getAsInteger(activity.getString(R.string.tc_rsv_hour)).intValue(),
                cv_base.getAsInteger(activity.getString(R.string.tc_rsv_minute)).intValue());

        String text1 = ReservationUtil.dayName(calendar);
        popup.setTitle(text1 + " - " + ReservationUtil.formatDate(calendar) + " - "
                + ReservationUtil.formatTime(getApplicationContext(), calendar));

        ((Button) contentView.findViewById(R.id.hour_item_menu_edit)).setOnClickListener(new PopupDismissClickListener(this, window, 6));
        ((Button) contentView.findViewById(R.id.hour_item_menu_move2cache)).setOnClickListener(new PopupDismissClickListener(this, window, 7));
        ((Button) contentView.findViewById(R.id.hour_item_menu_copy2cache)).setOnClickListener(new PopupDismissClickListener(this, window, 8));

        // bit 1: the person has a phone number, bit 2: the person has an e-mail address
        String cidStr = "" + cid;
        int contactFlags = ReservationUtil.getContactFlags(getApplicationContext(), cidStr, db);
        if ((contactFlags & 2) != 0) {
            ((Button) contentView.findViewById(R.id.hour_item_menu_send_email)).setOnClickListener(new PopupDismissClickListener(this, window, 9));
        } else {
            contentView.findViewById(R.id.hour_item_menu_send_email_ll).setVisibility(View.GONE);
        }

        // Call and SMS need the useGsm setting trimmed to "Y" and the matching device capability.
        // Both also need a phone for the person, bit 1, or their rows are hidden.
        boolean useGsm = ConfigStore.getValue(activity, ctxt.getString(R.string.app_cfg_param_useGsm)).trim().equals("Y");
        if (!useGsm || !PhoneActions.isVoiceCapable(activity)) {
            contentView.findViewById(R.id.hour_item_menu_call_ll).setVisibility(View.GONE);
        }
        if (!useGsm || !PhoneActions.isSmsCapable(activity)) {
            contentView.findViewById(R.id.hour_item_menu_send_sms_ll).setVisibility(View.GONE);
        }
        if (useGsm && (contactFlags & 1) != 0) {
            ((Button) contentView.findViewById(R.id.hour_item_menu_send_sms)).setOnClickListener(new PopupDismissClickListener(this, window, 10));
            ((Button) contentView.findViewById(R.id.hour_item_menu_call)).setOnClickListener(new PopupDismissClickListener(this, window, 11));
        } else {
            contentView.findViewById(R.id.hour_item_menu_send_sms_ll).setVisibility(View.GONE);
            contentView.findViewById(R.id.hour_item_menu_call_ll).setVisibility(View.GONE);
        }

        // The messaging-app item is shown only when ReservationUtil reports the app installed and
        // the person has a phone.
        if (ReservationUtil.isWhatsAppInstalled(activity) && (contactFlags & 1) != 0) {
            contentView.findViewById(R.id.whatsapp_ll).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.whatsapp_btn).setOnClickListener(new PopupDismissClickListener(this, window, 12));
        } else {
            contentView.findViewById(R.id.whatsapp_ll).setVisibility(View.GONE);
        }

        // The customer files and timeline rows are hidden in every case.
        contentView.findViewById(R.id.hour_item_menu_cu_files_ll).setVisibility(View.GONE);
        contentView.findViewById(R.id.timeline_btn_ll).setVisibility(View.GONE);
        ((Button) contentView.findViewById(R.id.hour_item_menu_delete)).setOnClickListener(new PopupDismissClickListener(this, window, 13));

        popup.show(ctxt, v, AppDataUtils.readStoredIndex(ctxt));
    }

    public final void showDateLabelMenu(int year, int month, int day, long employeeId, String dayBtnText, View anchor_vg) {

    // Menu for a day header. The title is a two-letter day name, the full date and the button
    // text. All six items go to PopupItemClickListener2 codes 0 to 5, and the count of OK rows
    // decides which stay enabled.
    int messagesCount = 0;

    PopupBuilder popup = new PopupBuilder(16, false);
    popup.inflate(ctx, R.layout.date_label_lclick_menu);

    final View contentView = (View) popup.contentView;
    final PopupWindow window = (PopupWindow) popup.popupWindow;

    // Set date text ............................
    Calendar calendar = Calendar.getInstance();
    calendar.set(year, month, day, 0, 0, 1);

    // The day abbreviation is cut to two letters, first upper case and second lower case, so "mon"
    // or "MON" becomes "Mo". A one-letter name stays as it is.
    String shortName = String.format(Locale.getDefault(), "%ta", calendar);
    String t_1 = shortName.substring(0, 1).toUpperCase();
    String t_2 = "";
    if (String.format(Locale.getDefault(), "%ta", calendar).length() > 1) {
        t_2 = String.format(Locale.getDefault(), "%ta", calendar).substring(1, 2).toLowerCase();
    }
    t_1 += t_2;

    shortName = t_1 + "   "
            + String.format(Locale.getDefault(), "%te %tb %tY", calendar, calendar, calendar) + "   "
            + dayBtnText
    ;
    popup.setTitle(shortName);

    // .......................................................................................................................
    (contentView.findViewById(R.id.move_all_btn)).setOnClickListener(new PopupItemClickListener2(this, year, month, day, employeeId, window, 0));
    (contentView.findViewById(R.id.copy_all_btn)).setOnClickListener(new PopupItemClickListener2(this, year, month, day, employeeId, window, 1));

    (contentView.findViewById(R.id.email_all_btn)).setOnClickListener(new PopupItemClickListener2(this, year, month, day, employeeId, window, 2));
    (contentView.findViewById(R.id.sms_all_btn)).setOnClickListener(new PopupItemClickListener2(this, year, month, day, employeeId, window, 3));
    (contentView.findViewById(R.id.delete_all_btn)).setOnClickListener(new PopupItemClickListener2(this, year, month, day, employeeId, window, 4));

    (contentView.findViewById(R.id.column_width_btn)).setOnClickListener(new PopupItemClickListener2(this, year, month, day, employeeId, window, 5));

    // ============================================================
    SQLiteOpenHelper databaseHelper = db;

    // Without a database, the wired menu is not shown.
    if (databaseHelper == null)
        return;

    String tn = ctx.getResources().getString(R.string.db_tbl_reservation);

    // Counts OK-state reservations on the day, adding an employee condition and a fifth argument
    // when employeeId is not -1.
    String wc = ctx.getResources().getString(R.string.tc_rsv_state) + " = ? AND "
            + ctx.getResources().getString(R.string.tc_rsv_year) + " = ? AND "
            + ctx.getResources().getString(R.string.tc_rsv_month) + " = ? AND "
            + ctx.getResources().getString(R.string.tc_rsv_day) + " = ? ";
    String[] wa = new String[] {
            ""
                    + ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK),
            "" + year, "" + month, "" + day};

    if (employeeId != -1) {
        wc = wc + " AND " + ctx.getResources().getString(R.string.tc_rsv_emp_id) + " = ? ";
        wa = new String[] { ""
                + ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK),
                "" + year, "" + month, "" + day, "" + employeeId};
    }

    String cols[] = {ctx.getResources().getString(R.string.tc_id)};

    Cursor cur = null;
    cur = databaseHelper.getWritableDatabase().query(tn, cols, wc, wa, null, null, null, null);

    // Rows are counted by stepping through the cursor.
    if (cur != null) {
        if (cur.moveToFirst()) {
            do {
                messagesCount ++;
            } while (cur.moveToNext());
        }
    }
    if (cur != null)
        cur.close();

    // ============================================================
    if (messagesCount == 0) {

        (contentView.findViewById(R.id.move_all_btn)).setEnabled(false);
        (contentView.findViewById(R.id.move_all_btn)).setAlpha(0.40f);

        (contentView.findViewById(R.id.copy_all_btn)).setEnabled(false);
        (contentView.findViewById(R.id.copy_all_btn)).setAlpha(0.40f);

        (contentView.findViewById(R.id.delete_all_btn)).setEnabled(false);
        (contentView.findViewById(R.id.delete_all_btn)).setAlpha(0.40f);

        (contentView.findViewById(R.id.sms_all_btn)).setEnabled(false);
        (contentView.findViewById(R.id.sms_all_btn)).setAlpha(0.40f);

        (contentView.findViewById(R.id.email_all_btn)).setEnabled(false);
        (contentView.findViewById(R.id.email_all_btn)).setAlpha(0.40f);

    } else {
        // With no rows, move, copy, delete, SMS and e-mail are disabled and dimmed to 40 percent
        // alpha, leaving column width usable. With rows, bulk SMS stays enabled only if
        // getContactsForDay finds at least one phone number.
        if (ReservationUtil.getContactsForDay(ctx, db, year, month, day, employeeId).telNumbers.size() == 0) {
            (contentView.findViewById(R.id.sms_all_btn)).setEnabled(false);
            (contentView.findViewById(R.id.sms_all_btn)).setAlpha(0.40f);
        }

    }

    // The popup is anchored to the given view and styled with the stored theme index.
    popup.show(ctx, anchor_vg, AppDataUtils.readStoredIndex(ctx));

}

}
