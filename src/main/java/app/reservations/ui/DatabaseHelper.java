package app.reservations.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import gmin.app.reservations.ts.free.R;

import java.io.File;

/**
 * The app's own SQLite database. onCreate makes the base tables; the tables, columns and triggers
 * that came later are added by DatabaseSchema.createAllTables and ReservationUtil.createTriggers,
 * which check what exists first and so run on every start.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "reservations.db";
    public static final int DATABASE_VERSION = 1;

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // config table: one row per named setting
        StringBuilder config = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        config.append(context.getString(R.string.db_tbl_config)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        config.append(",").append(context.getString(R.string.tc_cfg_param_name)).append(" TEXT");
        config.append(",").append(context.getString(R.string.tc_cfg_param_value)).append(" TEXT");
        db.execSQL(config.append(")").toString());

        // services with price and default duration
        StringBuilder service = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        service.append(context.getString(R.string.db_tbl_service)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        service.append(",").append(context.getString(R.string.tc_srvc_name)).append(" TEXT DEFAULT ''");
        service.append(",").append(context.getString(R.string.tc_srvc_note)).append(" TEXT DEFAULT ''");
        service.append(",").append(context.getString(R.string.tc_srvc_price)).append(" REAL DEFAULT 0.0");
        service.append(",").append(context.getString(R.string.tc_srvc_def_dur_mins)).append(" INTEGER DEFAULT 60");
        service.append(",").append(context.getString(R.string.tc_srvc_enabled)).append(" INTEGER DEFAULT 1");
        service.append(",").append(context.getString(R.string.tc_srvc_is_default)).append(" INTEGER DEFAULT 0");
        db.execSQL(service.append(")").toString());

        // customer groups
        StringBuilder cugrp = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        cugrp.append(context.getString(R.string.db_tbl_cugrp)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        cugrp.append(",").append(context.getString(R.string.tc_cugrp_name)).append(" TEXT DEFAULT ''");
        cugrp.append(",").append(context.getString(R.string.tc_cugrp_note)).append(" TEXT DEFAULT ''");
        cugrp.append(",").append(context.getString(R.string.tc_cugrp_is_default)).append(" INTEGER DEFAULT 0");
        cugrp.append(",").append(context.getString(R.string.tc_cugrp_available)).append(" INTEGER DEFAULT 1");
        cugrp.append(",").append(context.getString(R.string.tc_grp_list_position)).append(" INTEGER DEFAULT 0");
        cugrp.append(",").append(context.getString(R.string.tc_cugrp_const_id)).append(" INTEGER DEFAULT 0");
        db.execSQL(cugrp.append(")").toString());

        // customers
        StringBuilder user = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        user.append(context.getString(R.string.db_tbl_user)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        user.append(",").append(context.getString(R.string.tc_user_name)).append(" TEXT DEFAULT ''");
        user.append(",").append(context.getString(R.string.tc_user_surname)).append(" TEXT DEFAULT ''");
        user.append(",").append(context.getString(R.string.tc_user_tel_no)).append(" TEXT DEFAULT ''");
        user.append(",").append(context.getString(R.string.tc_user_email)).append(" TEXT DEFAULT ''");
        user.append(",").append(context.getString(R.string.tc_user_address)).append(" TEXT DEFAULT ''");
        user.append(",").append(context.getString(R.string.tc_user_note)).append(" TEXT DEFAULT ''");
        user.append(",").append(context.getString(R.string.tc_user_group_id)).append(" INTEGER DEFAULT -1");
        user.append(",").append(context.getString(R.string.tc_user_phonebook_id)).append(" INTEGER DEFAULT -1");
        db.execSQL(user.append(")").toString());

        // employees
        StringBuilder employee = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        employee.append(context.getString(R.string.tbl_employee)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        employee.append(",").append(context.getString(R.string.tc_emp_name)).append(" TEXT DEFAULT ''");
        employee.append(",").append(context.getString(R.string.tc_emp_note)).append(" TEXT DEFAULT ''");
        employee.append(",").append(context.getString(R.string.tc_emp_enabled)).append(" INTEGER DEFAULT 1");
        db.execSQL(employee.append(")").toString());

        // working hours of an employee per day of the week
        StringBuilder day_periods = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        day_periods.append(context.getString(R.string.tbl_day_periods)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        day_periods.append(",").append(context.getString(R.string.tc_dp_employee_id)).append(" INTEGER DEFAULT -1");
        day_periods.append(",").append(context.getString(R.string.tc_dp_calendar_day)).append(" INTEGER DEFAULT 0");
        day_periods.append(",").append(context.getString(R.string.tc_dp_day_enabled)).append(" INTEGER DEFAULT 1");
        day_periods.append(",").append(context.getString(R.string.tc_dp_from_hour24)).append(" INTEGER DEFAULT 0");
        day_periods.append(",").append(context.getString(R.string.tc_dp_from_mins)).append(" INTEGER DEFAULT 0");
        day_periods.append(",").append(context.getString(R.string.tc_dp_to_hour24)).append(" INTEGER DEFAULT 0");
        day_periods.append(",").append(context.getString(R.string.tc_dp_to_mins)).append(" INTEGER DEFAULT 0");
        db.execSQL(day_periods.append(")").toString());

        // employee absences
        StringBuilder absence_cal = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        absence_cal.append(context.getString(R.string.tbl_absence_cal)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        absence_cal.append(",").append(context.getString(R.string.tc_absence_employee_id)).append(" INTEGER DEFAULT -1");
        absence_cal.append(",").append(context.getString(R.string.tc_absence_from_ts)).append(" DATE DEFAULT 0");
        absence_cal.append(",").append(context.getString(R.string.tc_absence_to_ts)).append(" DATE DEFAULT 0");
        absence_cal.append(",").append(context.getString(R.string.tc_absence_descr)).append(" TEXT DEFAULT ''");
        db.execSQL(absence_cal.append(")").toString());

        // appointments
        StringBuilder reservation = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        reservation.append(context.getString(R.string.db_tbl_reservation)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        reservation.append(",").append(context.getString(R.string.tc_rsv_repeat_mode)).append(" INTEGER DEFAULT 0");
        reservation.append(",").append(context.getString(R.string.tc_rsv_seq_id)).append(" INTEGER DEFAULT 0");
        reservation.append(",").append(context.getString(R.string.tc_rsv_seq_to_date)).append(" TEXT DEFAULT ''");
        reservation.append(",").append(context.getString(R.string.tc_rsv_year)).append(" INTEGER DEFAULT 0");
        reservation.append(",").append(context.getString(R.string.tc_rsv_month)).append(" INTEGER DEFAULT 0");
        reservation.append(",").append(context.getString(R.string.tc_rsv_day)).append(" INTEGER DEFAULT 0");
        reservation.append(",").append(context.getString(R.string.tc_rsv_hour)).append(" INTEGER DEFAULT 0");
        reservation.append(",").append(context.getString(R.string.tc_rsv_minute)).append(" INTEGER DEFAULT 0");
        reservation.append(",").append(context.getString(R.string.tc_rsv_duration)).append(" INTEGER DEFAULT -1");
        reservation.append(",").append(context.getString(R.string.tc_rsv_state)).append(" INTEGER DEFAULT 0");
        reservation.append(",").append(context.getString(R.string.tc_rsv_title)).append(" TEXT DEFAULT ''");
        reservation.append(",").append(context.getString(R.string.tc_rsv_note)).append(" TEXT DEFAULT ''");
        reservation.append(",").append(context.getString(R.string.tc_rsv_grp_id)).append(" INTEGER DEFAULT -1");
        reservation.append(",").append(context.getString(R.string.tc_rsv_reminder_minutes)).append(" INTEGER DEFAULT 0");
        reservation.append(",").append(context.getString(R.string.tc_rsv_reminder_mode)).append(" INTEGER DEFAULT -1");
        reservation.append(",").append(context.getString(R.string.tc_rsv_progress_note)).append(" TEXT DEFAULT ''");
        reservation.append(",").append(context.getString(R.string.tc_rsv_sms_reminder_mode)).append(" INTEGER DEFAULT -1");
        reservation.append(",").append(context.getString(R.string.tc_rsv_vehicle_id)).append(" INTEGER DEFAULT -1");
        reservation.append(",").append(context.getString(R.string.tc_rsv_persons_list)).append(" TEXT DEFAULT ''");
        reservation.append(",").append(context.getString(R.string.tc_rsv_emp_id)).append(" INTEGER DEFAULT -1");
        reservation.append(",").append(context.getString(R.string.tc_rsv_srvcs)).append(" TEXT DEFAULT ''");
        reservation.append(",").append(context.getString(R.string.tc_rsv_rtc_start_ts)).append(" DATE DEFAULT 0");
        reservation.append(",").append(context.getString(R.string.tc_rsv_rtc_duration_ms)).append(" INTEGER DEFAULT 0");
        reservation.append(",").append(context.getString(R.string.tc_rsv_end_hour)).append(" INTEGER DEFAULT -1");
        reservation.append(",").append(context.getString(R.string.tc_rsv_end_minute)).append(" INTEGER DEFAULT -1");
        db.execSQL(reservation.append(")").toString());

        // files (photos, documents) attached to a customer
        StringBuilder cufile = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        cufile.append(context.getString(R.string.db_tbl_cufile)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        cufile.append(",").append(context.getString(R.string.tc_cufile_pid)).append(" INTEGER DEFAULT -1");
        cufile.append(",").append(context.getString(R.string.tc_cufile_fname)).append(" TEXT DEFAULT ''");
        cufile.append(",").append(context.getString(R.string.tc_cufile_title)).append(" TEXT DEFAULT ''");
        cufile.append(",").append(context.getString(R.string.tc_cufile_descr)).append(" TEXT DEFAULT ''");
        cufile.append(",").append(context.getString(R.string.tc_cufile_p_type)).append(" INTEGER DEFAULT 101");
        cufile.append(",").append(context.getString(R.string.tc_cufile_f_type)).append(" INTEGER DEFAULT 1");
        cufile.append(",").append(context.getString(R.string.tc_cufile_ts)).append(" DATE DEFAULT 0");
        db.execSQL(cufile.append(")").toString());

        // to-do tasks
        StringBuilder todotask = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        todotask.append(context.getString(R.string.db_tbl_todotask)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        todotask.append(",").append(context.getString(R.string.tc_todotask_due_ts)).append(" DATE DEFAULT -1");
        todotask.append(",").append(context.getString(R.string.tc_todotask_rsv_id)).append(" INTEGER DEFAULT -1");
        todotask.append(",").append(context.getString(R.string.tc_todotask_subitem_id)).append(" INTEGER DEFAULT -1");
        todotask.append(",").append(context.getString(R.string.tc_todotask_subitem_type)).append(" INTEGER DEFAULT -1");
        todotask.append(",").append(context.getString(R.string.tc_todotask_done)).append(" INTEGER DEFAULT 0");
        todotask.append(",").append(context.getString(R.string.tc_todotask_done_ts)).append(" DATE DEFAULT 0");
        todotask.append(",").append(context.getString(R.string.tc_todotask_title)).append(" TEXT DEFAULT ''");
        todotask.append(",").append(context.getString(R.string.tc_todotask_desc)).append(" TEXT DEFAULT ''");
        todotask.append(",").append(context.getString(R.string.tc_todotask_progress)).append(" TEXT DEFAULT ''");
        todotask.append(",").append(context.getString(R.string.tc_create_ts)).append(" DATE DEFAULT 0");
        todotask.append(",").append(context.getString(R.string.tc_todotask_reminder_mode)).append(" INTEGER DEFAULT -1");
        db.execSQL(todotask.append(")").toString());

        // history log of closed appointments and tasks
        StringBuilder history = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        history.append(context.getString(R.string.db_tbl_history)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        history.append(",").append(context.getString(R.string.tc_hist_complete_ts)).append(" DATE DEFAULT 0");
        history.append(",").append(context.getString(R.string.tc_hist_title)).append(" TEXT DEFAULT ''");
        history.append(",").append(context.getString(R.string.tc_hist_td_due_ts)).append(" DATE DEFAULT -1");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_grp_name)).append(" TEXT DEFAULT ''");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_from_ts)).append(" DATE DEFAULT -1");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_to_ts)).append(" DATE DEFAULT -1");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_dur)).append(" TEXT DEFAULT ''");
        history.append(",").append(context.getString(R.string.tc_hist_desc)).append(" TEXT DEFAULT ''");
        history.append(",").append(context.getString(R.string.tc_hist_progress)).append(" TEXT DEFAULT ''");
        history.append(",").append(context.getString(R.string.tc_hist_closing_comment)).append(" TEXT DEFAULT ''");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_participants_text)).append(" TEXT DEFAULT ''");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_services_text)).append(" TEXT DEFAULT ''");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_paymentTotal)).append(" REAL DEFAULT 0.0");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_paymentDiscount)).append(" REAL DEFAULT 0.0");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_paymentAdvance)).append(" REAL DEFAULT 0.0");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_paymentDeposit)).append(" REAL DEFAULT 0.0");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_paymentUnit)).append(" TEXT DEFAULT ''");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_employee_text)).append(" TEXT DEFAULT ''");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_resource_text)).append(" TEXT DEFAULT ''");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_adults_cnt)).append(" INTEGER DEFAULT 0");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_children_cnt)).append(" INTEGER DEFAULT 0");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_loc_lat)).append(" REAL DEFAULT 0.0");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_loc_lon)).append(" REAL DEFAULT 0.0");
        history.append(",").append(context.getString(R.string.tc_hist_rsv_id)).append(" INTEGER DEFAULT 0");
        db.execSQL(history.append(")").toString());

        // vehicles of customers
        StringBuilder vehicle = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        vehicle.append(context.getString(R.string.tbl_vehicle)).append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        vehicle.append(",").append(context.getString(R.string.tc_veh_owner_id)).append(" INTEGER DEFAULT -1");
        vehicle.append(",").append(context.getString(R.string.tc_veh_type)).append(" INTEGER DEFAULT 0");
        vehicle.append(",").append(context.getString(R.string.tc_veh_registration_no)).append(" TEXT DEFAULT ''");
        vehicle.append(",").append(context.getString(R.string.tc_veh_mileage)).append(" INTEGER DEFAULT 0");
        vehicle.append(",").append(context.getString(R.string.tc_veh_oil_change_ts)).append(" DATE DEFAULT 0");
        vehicle.append(",").append(context.getString(R.string.tc_veh_tech_insp_ts)).append(" DATE DEFAULT 0");
        vehicle.append(",").append(context.getString(R.string.tc_veh_prod_year)).append(" INTEGER DEFAULT 0");
        vehicle.append(",").append(context.getString(R.string.tc_veh_brand_type)).append(" TEXT DEFAULT ''");
        vehicle.append(",").append(context.getString(R.string.tc_veh_note)).append(" TEXT DEFAULT ''");
        db.execSQL(vehicle.append(")").toString());

        // timestamp table with its single row _id 0, as ReservationUtil.createTimestampTable makes it
        String sql = "CREATE TABLE IF NOT EXISTS "
                + context.getString(R.string.tbl_timestamp) + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + context.getString(R.string.tc_triggers_enabled) + " INTEGER DEFAULT 1,"
                + context.getString(R.string.tc_db_updt_ts_ntbcp) + " DATETIME DEFAULT 0,"
                + context.getString(R.string.tc_upload_ts_ntbcp) + " DATETIME DEFAULT 0,"
                + context.getString(R.string.tc_db_updt_ts_solmemex) + " DATETIME DEFAULT 0,"
                + context.getString(R.string.tc_upload_ts_solmemex) + " DATETIME DEFAULT 0"
                + ")";
        db.execSQL(sql);
        db.execSQL("INSERT INTO " + context.getString(R.string.tbl_timestamp) + " VALUES (  0, 1, 0, 0, 0, 0)");

        insertDefaultSettings(db);
        insertDefaultGroups(db);
    }

    /**
     * The settings screens only update existing config rows, and many readers parse the stored
     * value, so every setting gets its row with a working value here.
     */
    private void insertDefaultSettings(SQLiteDatabase db) {
        File[] exFLst = context.getExternalFilesDirs(null);
        File filesDir = (exFLst.length > 0 && exFLst[0] != null) ? exFLst[0] : context.getFilesDir();
        insertConfigRow(db, R.string.app_cfg_param_bcp_path, filesDir + File.separator + context.getString(R.string.appSafSubDirName_prefix));
        insertConfigRow(db, R.string.app_cfg_param_time_slot_size, "30");
        insertConfigRow(db, R.string.app_cfg_param_show_from_hour, "08:00");
        insertConfigRow(db, R.string.app_cfg_param_show_to_hour, "18:00");
        // week days shown as work days: 1 = Monday ... 7 = Sunday
        insertConfigRow(db, R.string.app_cfg_param_show_days, "1,2,3,4,5");
        insertConfigRow(db, R.string.app_cfg_param_view_days, "7");
        insertConfigRow(db, R.string.app_cfg_param_use_as_label, "" + context.getResources().getInteger(R.integer.OPT_LABEL_USE_NAME));
        insertConfigRow(db, R.string.app_cfg_param_keep_days, "ALWAYS");
        insertConfigRow(db, R.string.app_cfg_param_useGsm, "Y");
        insertConfigRow(db, R.string.app_cfg_param_sms_sign, "");
        insertConfigRow(db, R.string.app_cfg_param_lastSyncTs, "0");
        insertConfigRow(db, R.string.appCfg_msgSimpleTemplate, "");
        insertConfigRow(db, R.string.appCfg_msgExtTemplate, "");
        insertConfigRow(db, R.string.appCfg_msgRmdTemplate, "");
        insertConfigRow(db, R.string.appCfg_msgAutoConfirmOnRsvCreatedTemplate, "");
        insertConfigRow(db, R.string.appCfg_msgAutoConfirmOnRsvCancelTemplate, "");
        insertConfigRow(db, R.string.appCfg_autoSmsOnRsvCreated, "0");
        insertConfigRow(db, R.string.appCfg_autoSmsOnRsvCancelled, "0");
        insertConfigRow(db, R.string.appCfg_defaultRsvDur, "60");
        insertConfigRow(db, R.string.appCfg_defaultRsvRmd, "-1");
        insertConfigRow(db, R.string.appCfg_defaultRsvSmsRmd, "-1");
        insertConfigRow(db, R.string.appCfg_paymentUnits, "");
        insertConfigRow(db, R.string.appCfg_distanceUnit, "0");
        insertConfigRow(db, R.string.appCfg_rmdVolume, "7");
        insertConfigRow(db, R.string.appCfg_rmdToneUriStr, "");
        insertConfigRow(db, R.string.appCfg_rmdToneName, "");
        insertConfigRow(db, R.string.appCfg_alertPeriodMs, "10000");
    }

    private void insertConfigRow(SQLiteDatabase db, int nameResId, String value) {
        ContentValues cv = new ContentValues();
        cv.put(context.getString(R.string.tc_cfg_param_name), context.getString(nameResId));
        cv.put(context.getString(R.string.tc_cfg_param_value), value);
        db.insertOrThrow(context.getString(R.string.db_tbl_config), null, cv);
    }

    /**
     * The customer groups are a fixed set, told apart by their constant id; the app only renames,
     * reorders, colours and switches them. The first one is the default group.
     */
    private void insertDefaultGroups(SQLiteDatabase db) {
        int[] constIds = new int[]{
                context.getResources().getInteger(R.integer.SERVANT1_CONST_ID),
                context.getResources().getInteger(R.integer.SERVANT2_CONST_ID),
                context.getResources().getInteger(R.integer.SERVANT3_CONST_ID)};
        for (int i = 0; i < constIds.length; i++) {
            ContentValues cv = new ContentValues();
            cv.put(context.getString(R.string.tc_cugrp_name), context.getString(R.string.text_Group) + " " + (i + 1));
            cv.put(context.getString(R.string.tc_cugrp_const_id), constIds[i]);
            cv.put(context.getString(R.string.tc_cugrp_is_default), i == 0 ? 1 : 0);
            cv.put(context.getString(R.string.tc_cugrp_available), 1);
            cv.put(context.getString(R.string.tc_grp_list_position), i);
            db.insertOrThrow(context.getString(R.string.db_tbl_cugrp), null, cv);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // later changes are applied by DatabaseSchema.createAllTables
    }
}
