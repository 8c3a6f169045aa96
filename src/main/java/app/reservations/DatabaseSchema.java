/*
 * Brings an existing reservations database up to the current schema and settings in one pass.
 * createAllTables drives it. It creates absent tables through createTableIfMissing, adds absent
 * columns through addColumnIfMissing and seeds absent config rows through insertConfigParam. It
 * then rewrites an old placeholder in message templates, converts stored durations into end times
 * and repoints the backup directory. Most steps first check what is already stored, so a repeated
 * run changes little. Table and column names all come from string resources, so every SQL
 * statement is assembled at run time, and setTriggersEnabled is called with 0 before the steps and
 * with 1 after them.
 */
package app.reservations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import gmin.app.reservations.ts.free.R;

import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.ConfigStore;

import java.io.File;
import java.util.Calendar;

/**
 * Holds only static schema helpers and keeps no state of its own.
 */
public abstract class DatabaseSchema {

    /**
     * Writes a config row only when ConfigStore reports null for the name, so an existing value is
     * kept and repeated calls do not add a second row for the same key. insertOrThrow raises an
     * SQLException on failure instead of returning -1.
     */
    public static void insertConfigParam(Context mContext, DatabaseHelper dbHelper, String paramName, String paramValue) {
        String savedValue = ConfigStore.getConfigValue(mContext, paramName);
        if (savedValue == null) {
            final String table = mContext.getString(R.string.db_tbl_config);
            // A null column hack is enough here because the row always carries two values.
            final String nullColumnHack = null;

            ContentValues mRowValues = new ContentValues();
            mRowValues.clear();
            mRowValues.put(mContext.getString(R.string.tc_cfg_param_name), paramName);
            mRowValues.put(mContext.getString(R.string.tc_cfg_param_value), paramValue);

            dbHelper.getWritableDatabase().insertOrThrow(table, nullColumnHack, mRowValues);
        }
    }


    /**
     * Detects a missing table by trying to read at most one _id row. A table that does not exist
     * makes the query throw, and only then is the creation SQL run. The probe needs an _id column,
     * which each creation statement in createAllTables defines. Errors from the creation statement
     * are swallowed, so a faulty statement leaves the table absent without any report.
     */
    public static void createTableIfMissing(final DatabaseHelper dbHelper, final String tableName, final String tableCreationQuery) {
        Cursor cur = null;
        try {
            String[] columns = new String[]{"_id"};
            // Empty strings for selection, group, having and order add no clause; the final "1" is
            // the row limit.
            cur = dbHelper.getWritableDatabase().query(tableName, columns, "", new String[]{}, "", "", "", "1");
        } catch (Exception e) {
            try {
                dbHelper.getWritableDatabase().execSQL(tableCreationQuery);
            } catch (Exception e3) {
            }
        } finally {
            // Any close failure is ignored, including the case where the probe threw before a
            // cursor was assigned.
            try {
                cur.close();
            } catch (Exception e2) {
            }
        }
    }

    public static void addColumnIfMissing(final DatabaseHelper dbHelper, final String tableName, final String columnName, final String columnType, final String defaultValue) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("PRAGMA table_info(" + tableName + ")", null);

        boolean columnExists = false;

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String currentColumn = cursor.getString(1);
                if (currentColumn.equals(columnName)) {
                    columnExists = true;
                    break;
                }
            } while (cursor.moveToNext());

            if (!columnExists) {
                dbHelper.getWritableDatabase().execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + " DEFAULT " + defaultValue + "");
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Runs every migration step in a fixed order, and later steps rely on earlier ones; for
     * example, the end-time conversion writes columns that are added just before it.
     */
    @SuppressWarnings("deprecation")
    public static void createAllTables(final Context mContext, final DatabaseHelper dbHelper) {
        ReservationUtil.setTriggersEnabled(mContext, dbHelper, 0);

        // Reminder rows default parent and type to -1 and both timestamps to 0.
        final String reminder_tbl_name = mContext.getString(R.string.tbl_reminder);
        StringBuilder reminder_tbl_creation = new StringBuilder("CREATE TABLE ");
        reminder_tbl_creation.append(mContext.getString(R.string.tbl_reminder)).append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        reminder_tbl_creation.append(mContext.getString(R.string.tc_rmd_parent_id)).append(" INTEGER DEFAULT -1,");
        reminder_tbl_creation.append(mContext.getString(R.string.tc_rmd_type)).append(" INTEGER DEFAULT -1,");
        reminder_tbl_creation.append(mContext.getString(R.string.tc_rmd_ts)).append(" DATE DEFAULT 0,");
        reminder_tbl_creation.append(mContext.getString(R.string.tc_rmd_lastfired_ts)).append(" DATE DEFAULT 0 )");
        createTableIfMissing(dbHelper, reminder_tbl_name, reminder_tbl_creation.toString());

        // Existing to-do tasks get reminder mode -1.
        addColumnIfMissing(dbHelper, mContext.getString(R.string.db_tbl_todotask), mContext.getString(R.string.tc_todotask_reminder_mode), "INTEGER", "-1");

        // Seeded before the placeholder loop below, whose key list includes this template key.
        insertConfigParam(mContext, dbHelper, mContext.getString(R.string.appCfg_msg2employeeOnRsvActionTemplate), mContext.getString(R.string.msgText_employeeMessage_default));
        // Automatic SMS to the employee starts switched off as "0".
        insertConfigParam(mContext, dbHelper, mContext.getString(R.string.appCfg_autoSms2EmployeeOnRsvAction), "0");

        final String timeline_tbl_name = mContext.getString(R.string.tbl_timeline);
        StringBuilder timeline_tbl_creation = new StringBuilder("CREATE TABLE ");
        timeline_tbl_creation.append(mContext.getString(R.string.tbl_timeline)).append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        timeline_tbl_creation.append(mContext.getString(R.string.tc_tmln_parent_id)).append(" INTEGER DEFAULT 0,");
        timeline_tbl_creation.append(mContext.getString(R.string.tc_tmln_ts)).append("  DATE DEFAULT 0,");
        timeline_tbl_creation.append(mContext.getString(R.string.tc_tmln_title)).append(" TEXT DEFAULT '',");
        timeline_tbl_creation.append(mContext.getString(R.string.tc_tmln_note)).append(" TEXT DEFAULT '' )");
        createTableIfMissing(dbHelper, timeline_tbl_name, timeline_tbl_creation.toString());

        // Existing history rows get reservation id 0.
        addColumnIfMissing(dbHelper, mContext.getString(R.string.db_tbl_history), mContext.getString(R.string.tc_hist_rsv_id), "INTEGER", "0");

        final String tbl_history_rsv_srv_name = mContext.getString(R.string.tbl_history_rsv_service);
        StringBuilder tbl_history_rsv_srv_creation = new StringBuilder("CREATE TABLE ");
        tbl_history_rsv_srv_creation.append(mContext.getString(R.string.tbl_history_rsv_service)).append("( _id INTEGER PRIMARY KEY AUTOINCREMENT,");
        tbl_history_rsv_srv_creation.append(mContext.getString(R.string.tc_hrs_hist_id)).append(" INTEGER DEFAULT 0,");
        tbl_history_rsv_srv_creation.append(mContext.getString(R.string.tc_hrs_srvc_id)).append(" INTEGER DEFAULT 0,");
        tbl_history_rsv_srv_creation.append(mContext.getString(R.string.tc_hrs_srvc_name)).append(" TEXT DEFAULT '',");
        tbl_history_rsv_srv_creation.append(mContext.getString(R.string.tc_hrs_rsv_srvc_amount)).append(" INTEGER DEFAULT 0,");
        tbl_history_rsv_srv_creation.append(mContext.getString(R.string.tc_hrs_rsv_srvc_cost)).append(" REAL DEFAULT 0.0 )");
        createTableIfMissing(dbHelper, tbl_history_rsv_srv_name, tbl_history_rsv_srv_creation.toString());

        final String tbl_history_cu_rsv_name = mContext.getString(R.string.tbl_history_cu_rsv);
        StringBuilder tbl_history_cu_rsv_creation = new StringBuilder("CREATE TABLE ");
        tbl_history_cu_rsv_creation.append(mContext.getString(R.string.tbl_history_cu_rsv)).append("( _id INTEGER PRIMARY KEY AUTOINCREMENT,");
        tbl_history_cu_rsv_creation.append(mContext.getString(R.string.tc_hcur_hist_id)).append(" INTEGER DEFAULT 0,");
        tbl_history_cu_rsv_creation.append(mContext.getString(R.string.tc_hcur_cu_id)).append(" INTEGER DEFAULT 0,");
        tbl_history_cu_rsv_creation.append(mContext.getString(R.string.tc_hcur_cu_name)).append(" TEXT DEFAULT '' )");
        createTableIfMissing(dbHelper, tbl_history_cu_rsv_name, tbl_history_cu_rsv_creation.toString());


        // Label type is seeded only when no value is stored yet.
        insertConfigParam(mContext, dbHelper, mContext.getString(R.string.appCfg_solmeMex_labelType), mContext.getString(R.string.text_labelType_DEFAULT));

        // Shared setup for the placeholder rewrite: each template row is updated by matching its
        // param name.
        final String tableName = mContext.getString(R.string.db_tbl_config);
        ContentValues mTmpValues = new ContentValues();
        final String strWhere = mContext.getString(R.string.tc_cfg_param_name) + " = ?";
        int[] cfg_keys_ids = new int[]{
                R.string.appCfg_msgSimpleTemplate, R.string.appCfg_msgExtTemplate, R.string.appCfg_msgRmdTemplate,
                R.string.appCfg_msgAutoConfirmOnRsvCreatedTemplate, R.string.appCfg_msgAutoConfirmOnRsvCancelTemplate,
                R.string.appCfg_msg2employeeOnRsvActionTemplate};

        // Missing or empty templates are skipped. replace swaps every occurrence of the old
        // duration placeholder, and only keys that already have a row are updated.
        for (int item_id : cfg_keys_ids) {
            String tmp_key = mContext.getString(item_id);
            String msg_tmplt = ConfigStore.getConfigValue(mContext, tmp_key);
            if (msg_tmplt != null && !msg_tmplt.isEmpty()) {
                if (msg_tmplt.contains(mContext.getString(R.string.smsPattern_duration_old))) {
                    msg_tmplt = msg_tmplt.replace(mContext.getString(R.string.smsPattern_duration_old), mContext.getString(R.string.smsPattern_duration));
                    String[] strWhereVals2 = new String[]{tmp_key};
                    mTmpValues.clear();
                    mTmpValues.put(mContext.getString(R.string.tc_cfg_param_value), msg_tmplt);
                    dbHelper.getWritableDatabase().update(tableName, mTmpValues, strWhere, strWhereVals2);
                }
            }
        }

        // The end hour and minute columns must exist before the conversion further down writes
        // them; -1 is their unset value.
        addColumnIfMissing(dbHelper, mContext.getString(R.string.db_tbl_reservation), mContext.getString(R.string.tc_rsv_end_hour), "INTEGER", "-1");
        addColumnIfMissing(dbHelper, mContext.getString(R.string.db_tbl_reservation), mContext.getString(R.string.tc_rsv_end_minute), "INTEGER", "-1");

        addColumnIfMissing(dbHelper, mContext.getString(R.string.db_tbl_cufile), mContext.getString(R.string.tc_cufile_p_type), "INTEGER", "101");
        addColumnIfMissing(dbHelper, mContext.getString(R.string.db_tbl_cufile), mContext.getString(R.string.tc_cufile_f_type), "INTEGER", "1");
        // The default is the migration time in epoch milliseconds, written as a bare number, so
        // every existing file row gets that same timestamp.
        addColumnIfMissing(dbHelper, mContext.getString(R.string.db_tbl_cufile), mContext.getString(R.string.tc_cufile_ts), "DATE", ""+System.currentTimeMillis());

        Calendar cal = Calendar.getInstance();
        // A second helper instance serves the conversion and is closed at its end, while dbHelper
        // stays open for later steps.
        DatabaseHelper dbHelper_a = new DatabaseHelper(mContext);
        ContentValues mTmpValues_a = new ContentValues();
        // A duration of -1 marks a converted row, so only unconverted reservations are read and a
        // rerun finds nothing to do.
        final String strWhere_a = mContext.getString(R.string.tc_rsv_duration) + " <> ?";
        String[] strWhereVals_a = new String[]{"-1"};
        String tableName_a = mContext.getResources().getString(R.string.db_tbl_reservation);

        String[] projection_a = new String[]{
                mContext.getString(R.string.tc_id),
                mContext.getString(R.string.tc_rsv_year),
                mContext.getString(R.string.tc_rsv_month),
                mContext.getString(R.string.tc_rsv_day),
                mContext.getString(R.string.tc_rsv_hour),
                mContext.getString(R.string.tc_rsv_minute),
                mContext.getString(R.string.tc_rsv_duration)
        };

        // Seconds are zeroed once; the five-field cal.set below leaves them untouched.
        cal.set(Calendar.SECOND, 0);
        
        Cursor rc_a = dbHelper_a.getWritableDatabase().query(tableName_a, projection_a, strWhere_a, strWhereVals_a, null, null, null, null);
        if (rc_a != null && rc_a.moveToFirst()) {
            do {
                Long c_id = new Long(rc_a.getLong(rc_a.getColumnIndex(mContext.getString(R.string.tc_id))));
                // Start is rebuilt from the stored fields, then the duration in minutes is added,
                // and Calendar carries overflow. Example: 9:45 plus 90 gives 11:15, stored as 11
                // and 15. 23:30 plus 60 gives 0:30; the date change is dropped because only hour
                // and minute are kept.
                cal.set(rc_a.getInt(rc_a.getColumnIndex(mContext.getResources().getString(R.string.tc_rsv_year))),
                        rc_a.getInt(rc_a.getColumnIndex(mContext.getResources().getString(R.string.tc_rsv_month))),
                        rc_a.getInt(rc_a.getColumnIndex(mContext.getResources().getString(R.string.tc_rsv_day))),
                        rc_a.getInt(rc_a.getColumnIndex(mContext.getResources().getString(R.string.tc_rsv_hour))),
                        rc_a.getInt(rc_a.getColumnIndex(mContext.getResources().getString(R.string.tc_rsv_minute)))
                );
                cal.add(Calendar.MINUTE, rc_a.getInt(rc_a.getColumnIndex(mContext.getResources().getString(R.string.tc_rsv_duration))));

                int end_h = cal.get(Calendar.HOUR_OF_DAY);
                int end_min = cal.get(Calendar.MINUTE);
                mTmpValues_a.put(mContext.getString(R.string.tc_rsv_end_hour), end_h);
                mTmpValues_a.put(mContext.getString(R.string.tc_rsv_end_minute), end_min);
                // Setting the duration to -1 marks this row as converted.
                mTmpValues_a.put(mContext.getString(R.string.tc_rsv_duration), -1);

                String rsv_n_arr[] = new String[1];
                rsv_n_arr[0] = "" + c_id;
                // mTmpValues_a holds the same three keys on every pass, so each put overwrites the
                // previous row's values before this update by _id.
                dbHelper_a.getWritableDatabase().update(tableName_a, mTmpValues_a, "_id = ?", rsv_n_arr);
            } while (rc_a.moveToNext());
        }
        if (rc_a != null) {
            rc_a.close();
        }
        dbHelper_a.close();


        // Entry 0 is the primary external files directory. It is null when that storage is
        // unavailable, and the backup path is then left as it is.
        File[] exFLst = mContext.getExternalFilesDirs(null);
        if (exFLst[0] != null) {
            ContentValues mTmpValues_c = new ContentValues();
            String strWhere_c = mContext.getString(R.string.tc_cfg_param_name) + " = ?";
            String[] strWhereVals_c = new String[]{mContext.getString(R.string.app_cfg_param_bcp_path)};
            String tableName_c = mContext.getResources().getString(R.string.db_tbl_config);


            // canUpdateBackupPath decides whether the stored path may be rewritten at all.
            if (ConfigStore.canUpdateBackupPath(mContext, dbHelper)) {
                String tmpExtPath = ConfigStore.getConfigValue(mContext, mContext.getString(R.string.app_cfg_param_bcp_path));
                String cpPath2path = mContext.getExternalFilesDirs(null)[0] + File.separator + mContext.getString(R.string.appSafSubDirName_prefix);
                // Stored backup content is moved only when the stored path differs from the new
                // one. A failed move is just printed, and the config is repointed to the new path
                // anyway.
                if (tmpExtPath != null && !tmpExtPath.equals(cpPath2path)) {//move old ext. path to new path
                    try {
                        ConfigStore.moveDirectory(new File(tmpExtPath), new File(cpPath2path));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mTmpValues_c.clear();
                mTmpValues_c.put(mContext.getString(R.string.tc_cfg_param_name), mContext.getString(R.string.app_cfg_param_bcp_path));
                mTmpValues_c.put(mContext.getString(R.string.tc_cfg_param_value), cpPath2path);
                try {
                    // This is an update, not an insert, so nothing is written if no backup-path
                    // row exists; errors are ignored.
                    dbHelper.getWritableDatabase().update(tableName_c, mTmpValues_c, strWhere_c, strWhereVals_c);
                } catch (Exception e) {
                }
            }
        }

        // Switched back on only after all steps above, including the conversion, have run.
        ReservationUtil.setTriggersEnabled(mContext, dbHelper, 1);
    }
}
