package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import gmin.app.reservations.ts.free.AppConfigActivity;
import gmin.app.reservations.ts.free.R;
import java.util.Calendar;

/**
 * Holds only static members; being abstract, it cannot be instantiated.
 */
public abstract class ReservationUtil {

    public static DbSession calendarCache;

    public static int count = 0;
    public static int count2 = 0;

    // per entry: a = table name resource, b = trigger number, c = also update the solmemex timestamp
    public static com.google.android.gms.internal.ads.j4_2[] adSizes;

    /**
     * Builds the label for a reminder mode. Modes 1 to 6 are fixed offsets from 5 minutes to 4
     * hours. Modes 7 to 10 are a fixed clock time on the day before. Mode -1 is the "no" text.
     */
    public static String getReminderText(final Context context, final int mode) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        switch (mode) {
            case -1:
                return context.getString(R.string.text_No);
            case 1:
                return 5 + " " + context.getString(R.string.text_unit_minutes);
            case 2:
                return 15 + " " + context.getString(R.string.text_unit_minutes);
            case 3:
                return 30 + " " + context.getString(R.string.text_unit_minutes);
            case 4:
                return 1 + " " + context.getString(R.string.text_unit_hours);
            case 5:
                return 2 + " " + context.getString(R.string.text_unit_hours);
            case 6:
                return 4 + " " + context.getString(R.string.text_unit_hours);
            case 7:
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
                // Only hour and minute are read back, so the day shift and the zeroed seconds have
                // no effect on the text. This yields formatTime(context, 8, 0) plus the day-before
                // label.
                return ReservationUtil.formatTime(context,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)) + " "
                        + context.getString(R.string.text_rmd_dayBefore);
            case 8:
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 11);
                calendar.set(Calendar.MINUTE, 0);
                return ReservationUtil.formatTime(context,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)) + " "
                        + context.getString(R.string.text_rmd_dayBefore);
            case 9:
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 16);
                calendar.set(Calendar.MINUTE, 0);
                return ReservationUtil.formatTime(context,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)) + " "
                        + context.getString(R.string.text_rmd_dayBefore);
            case 10:
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 19);
                calendar.set(Calendar.MINUTE, 0);
                return ReservationUtil.formatTime(context,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)) + " "
                        + context.getString(R.string.text_rmd_dayBefore);
        }
        // Mode 0 and any mode outside -1 to 10 give an empty string.
        return "";
    }

    /**
     * Creates the timestamp table and makes sure its single row with _id 0 exists. The triggers
     * from createTriggers update only that row and fire only when it holds 1, so this has to have
     * run for them to do anything.
     */
    public static void createTimestampTable(final Context context) {
        final DatabaseHelper dbHelper = new DatabaseHelper(context);

        /** create table - sub entity - Timestamp */
        String sql = "CREATE TABLE IF NOT EXISTS "
                + context.getString(R.string.tbl_timestamp) + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + context.getString(R.string.tc_triggers_enabled)
                + " INTEGER DEFAULT 1,"
                + context.getString(R.string.tc_db_updt_ts_ntbcp)
                + " DATETIME DEFAULT 0,"
                + context.getString(R.string.tc_upload_ts_ntbcp)
                + " DATETIME DEFAULT 0,"
                + context.getString(R.string.tc_db_updt_ts_solmemex)
                + " DATETIME DEFAULT 0,"
                + context.getString(R.string.tc_upload_ts_solmemex)
                + " DATETIME DEFAULT 0"
                + ")";
        dbHelper.getWritableDatabase().execSQL(sql);

        /**
         * timestamp row check; the row with _id 0 is inserted when missing
         */
        String selectQuery = "SELECT "
                + "_id"
                + ", 1000*STRFTIME('%s', "
                + context.getString(R.string.tc_db_updt_ts_ntbcp)
                + ") AS ts1 FROM "
                + context.getString(R.string.tbl_timestamp)
                + " WHERE "
                + "_id" + " = 0;";

        // Starts at the "no row read" marker that the check below relies on.
        long ts = -1;
        Cursor c;
        try {
            c = dbHelper.getWritableDatabase().rawQuery(selectQuery, null);
        } catch (Exception e) {
            c = null;
        }
        if (c != null && c.moveToFirst()) {
            // The value read here is discarded. The read still requires an _id column, or
            // getColumnIndex returns -1 and the read fails.
            c.getLong(c.getColumnIndex("_id"));
            ts = c.getLong(c.getColumnIndex("ts1"));
            c.close();
        } else if (c != null) {
            c.close();
        }

        // Since ts1 is 1000 times a STRFTIME result it can never be -1, so -1 here means the query
        // threw or found no row with _id 0.
        if (-1 == ts) {
            // The six values follow the column order of the CREATE TABLE above: _id 0, triggers
            // enabled 1, then the four timestamps at 0. Adding a column to the table makes this
            // positional insert fail.
            sql = "INSERT INTO " + context.getString(R.string.tbl_timestamp) + " VALUES (  0, 1, 0, 0, 0, 0)";
            dbHelper.getWritableDatabase().execSQL(sql);
        }

        // Each call here builds its own DatabaseHelper and closes it at the end. The
        // clearAllTables and insert methods instead use the caller's helper and leave closing to
        // the caller.
        dbHelper.close();
    }

    /**
     * For each entry of adSizes, creates AFTER DELETE, AFTER UPDATE and AFTER INSERT triggers with
     * identical bodies. Any row change in the listed table stamps the timestamp row with the
     * current time.
     */
    public static void createTriggers(final Context context) {
        final DatabaseHelper dbHelper = new DatabaseHelper(context);

        /**
         * create each common DB trigger
         */
        for (int i = 0; i < 14; i++) {
            final com.google.android.gms.internal.ads.j4_2 z = ReservationUtil.adSizes[i];
            final int tblResId = z.b;

            // The WHEN clause reads tc_triggers_enabled from the timestamp table with no WHERE, so
            // it expects exactly one row. On an empty table the subquery gives NULL, NULL = 1 is
            // not true, and the trigger does not fire. Any value other than 1 in that row turns
            // off all three triggers on every listed table at once.
            String sql = "CREATE TRIGGER IF NOT EXISTS "
                    + "agt_" + tblResId
                    + " AFTER DELETE ON "
                    + context.getString(z.a)
                    + " WHEN (SELECT "
                    + context.getString(R.string.tc_triggers_enabled)
                    + " FROM "
                    + context.getString(R.string.tbl_timestamp)
                    + ") = 1"
                    + "  BEGIN "
                    + "  UPDATE "
                    + context.getString(R.string.tbl_timestamp)
                    + "     SET "
                    + context.getString(R.string.tc_db_updt_ts_ntbcp)
                    + "=datetime('now')";

            // Only entries with c set also stamp the solmemex column, and that stamp carries
            // fractional seconds ('%f'), while the ntbcp column gets whole seconds from
            // datetime('now').
            if (z.c) {
                sql += ","
                        + context.getString(R.string.tc_db_updt_ts_solmemex)
                        + "=STRFTIME('%Y-%m-%d %H:%M:%f', 'NOW')";
            }

            sql += "     WHERE "
                    + "_id"
                    + " = 0; "
                    + " END";

            dbHelper.getWritableDatabase().execSQL(sql);

            sql = "CREATE TRIGGER IF NOT EXISTS "
                    + "agt2_" + tblResId
                    + " AFTER UPDATE ON "
                    + context.getString(z.a)
                    + " WHEN (SELECT "
                    + context.getString(R.string.tc_triggers_enabled)
                    + " FROM "
                    + context.getString(R.string.tbl_timestamp)
                    + ") = 1"
                    + "  BEGIN "
                    + "  UPDATE "
                    + context.getString(R.string.tbl_timestamp)
                    + "     SET "
                    + context.getString(R.string.tc_db_updt_ts_ntbcp)
                    + "=datetime('now')";

            if (z.c) {
                sql += ","
                        + context.getString(R.string.tc_db_updt_ts_solmemex)
                        + "=STRFTIME('%Y-%m-%d %H:%M:%f', 'NOW')";
            }

            sql += "     WHERE "
                    + "_id"
                    + " = 0; "
                    + " END";

            dbHelper.getWritableDatabase().execSQL(sql);

            sql = "CREATE TRIGGER IF NOT EXISTS "
                    + "agt3_" + tblResId
                    + " AFTER INSERT ON "
                    + context.getString(z.a)
                    + " WHEN (SELECT "
                    + context.getString(R.string.tc_triggers_enabled)
                    + " FROM "
                    + context.getString(R.string.tbl_timestamp)
                    + ") = 1"
                    + "  BEGIN "
                    + "  UPDATE "
                    + context.getString(R.string.tbl_timestamp)
                    + "     SET "
                    + context.getString(R.string.tc_db_updt_ts_ntbcp)
                    + "=datetime('now')";

            if (z.c) {
                sql += ","
                        + context.getString(R.string.tc_db_updt_ts_solmemex)
                        + "=STRFTIME('%Y-%m-%d %H:%M:%f', 'NOW')";
            }

            sql += "     WHERE "
                    + "_id"
                    + " = 0; "
                    + " END";

            dbHelper.getWritableDatabase().execSQL(sql);
        }

        dbHelper.close();
    }

    public static void clearAllTables(final AppConfigActivity context,
                                      final DatabaseHelper dbHelper) {

        String tbl = context.getResources().getString(R.string.db_tbl_reservation);
        // Each table is emptied by a separate delete with no enclosing transaction, so a failure
        // partway leaves the earlier tables already empty. The timestamp table is not in this
        // list, so its _id 0 row and trigger switch survive.
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.db_tbl_user);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.db_tbl_cugrp);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getString(R.string.db_tbl_cufile);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.db_tbl_todotask);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.tbl_absence_cal);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.tbl_day_periods);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.tbl_employee);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.db_tbl_service);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.db_tbl_history);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getString(R.string.tbl_history_rsv_service);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getString(R.string.tbl_history_cu_rsv);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.tbl_timeline);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.tbl_vehicle);
        dbHelper.getWritableDatabase().delete(tbl, null, null);
    }

    /**
     * Builds one reservation row from tagged entries and inserts it with the given id. With an
     * empty pts only the id is set.
     */
    public static void insertReservation(final Activity context,
                                         final DatabaseHelper dbHelper2,
                                         final long id, final String[] pts) {
        final ContentValues values = new ContentValues();

        final String td1 = context.getResources().getString(R.string.lt);
        final String td2 = context.getResources().getString(R.string.gt);

        try {
            values.put(context.getResources().getString(R.string.tc_id), id);
            for (final String pt : pts) {
                // Each entry is a numbered tag followed by a payload, built from the lt and gt
                // resources, for example "<6>" then the payload. The closing tag text comes right
                // after the digits, so "<1>" never matches an entry tagged "<10>". The payload
                // starts after the first literal '>' in the entry, not after td2. For example, if
                // decodeBase64 turns the payload "MTQ=" into "14", tag 6 stores the hour as 14. A
                // repeated tag overwrites the earlier value, and unknown tags are ignored.
                if (pt.startsWith(td1 + "0" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_repeat_mode),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "1" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_seq_id),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "2" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_seq_to_date),
                            AppDataUtils.decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "3" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_year),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "4" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_month),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "5" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_day),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "6" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_hour),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "7" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_minute),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "8" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_duration),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "9" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_state),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "10" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_title),
                            AppDataUtils.decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "11" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_note),
                            AppDataUtils.decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "12" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_grp_id),
                            new Long(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "13" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_reminder_minutes),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "14" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_reminder_mode),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "15" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_progress_note),
                            AppDataUtils.decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "16" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_sms_reminder_mode),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "17" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_vehicle_id),
                            new Long(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "18" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_persons_list),
                            AppDataUtils.decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "19" + td2)) {
                    // This is the only field whose number parse failure is tolerated: a
                    // non-numeric employee id is stored as -1 instead of discarding the whole
                    // record.
                    final String empId2 = AppDataUtils.decodeBase64(pt.substring(
                            pt.indexOf(">") + 1, pt.length()));
                    long empId3 = -1;
                    try {
                        empId3 = new Long(empId2);
                    } catch (final Exception e) {
                        empId3 = -1;
                    }
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_emp_id),
                            empId3);
                } else if (pt.startsWith(td1 + "20" + td2)) {
                    values.put(context.getResources().getString(R.string.tc_rsv_srvcs),
                            AppDataUtils.decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "21" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_rtc_start_ts),
                            new Long(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "22" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_rtc_duration_ms),
                            new Long(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "23" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_end_hour),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "24" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_end_minute),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                }
            }

            // Any failure above, such as a non-numeric payload for an Integer or Long column or a
            // null entry in pts, jumps to the catch. The record is then not inserted and only a
            // stack trace is printed.
            ReservationUtil.insertReservationValues(values, context, dbHelper2);

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts one employee from tagged entries 0 to 2. The id goes into the literal "_id" column
     * rather than the tc_id resource used by the other inserts.
     */
    public static void insertEmployee(final Activity context,
                                      final DatabaseHelper dbHelper2,
                                      final long id, final String[] pts) {

        ContentValues values = new ContentValues();

        final String td1 = context.getResources().getString(R.string.lt);
        final String td2 = context.getResources().getString(R.string.gt);

        try {
            values.put("_id", id);
            for (final String pt : pts) {
                if (pt.startsWith(td1 + "0" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_emp_name),
                            AppDataUtils.decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "1" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_emp_note),
                            AppDataUtils.decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "2" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_emp_enabled),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                }
            }

        } catch (final Exception e) {
            // A null values marks a parse failure, so the insert below is skipped for this record.
            values = null;
        }

        if (values != null) {
            final String itemsTbl = context.getResources().getString(
                    R.string.tbl_employee);
            // insertOrThrow sits outside the try, so a database error, for example a duplicate
            // _id, reaches the caller instead of being swallowed.
            dbHelper2.getWritableDatabase().insertOrThrow(itemsTbl, null,
                    values);
        }

    }

    /**
     * Inserts one vehicle from tagged entries 0 to 8. Any failure, whether parsing or inserting,
     * drops the record silently.
     */
    public static void insertVehicle(final Activity context,
                                     final DatabaseHelper dbHelper2,
                                     final long id, final String[] pts) {

        final ContentValues values = new ContentValues();

        final String td1 = context.getResources().getString(R.string.lt);
        final String td2 = context.getResources().getString(R.string.gt);

        try {
            values.put(context.getResources().getString(R.string.tc_id), id);
            for (final String pt : pts) {
                if (pt.startsWith(td1 + "0" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_owner_id),
                            new Long(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "1" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_type),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "2" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_registration_no),
                            AppDataUtils.decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "3" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_mileage),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "4" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_oil_change_ts),
                            new Long(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "5" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_tech_insp_ts),
                            new Long(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "6" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_prod_year),
                            new Integer(
                                    AppDataUtils.decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "7" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_brand_type),
                            AppDataUtils.decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "8" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_note),
                            AppDataUtils.decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                }
            }

            final String itemsTbl = context.getResources().getString(
                    R.string.tbl_vehicle);
            // Unlike insertEmployee, the insert sits inside the try, so a database error here is
            // swallowed along with parse errors.
            dbHelper2.getWritableDatabase().insertOrThrow(itemsTbl, null,
                    values);

        } catch (final Exception e) {
            // a malformed record or a failed insert is skipped
        }

    }

    /**
     * Inserts one customer and reservation history link from tagged entries 0 to 2, using the same
     * tag format as insertReservation.
     */
    public static void insertCuRsvHistory(final Activity context,
                                          final DatabaseHelper dbHelper, final long id,
                                          final String[] pts) {
        ContentValues values = new ContentValues();

        final String td1 = context.getString(R.string.lt);
        final String td2 = context.getString(R.string.gt);

        try {
            values.put(context.getString(R.string.tc_id), id);
            for (final String pt : pts) {
                if (pt.startsWith(td1 + "0" + td2)) {
                    values.put(context.getString(R.string.tc_hcur_hist_id),
                            new Long(AppDataUtils.decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "1" + td2)) {
                    values.put(context.getString(R.string.tc_hcur_cu_id),
                            new Long(AppDataUtils.decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "2" + td2)) {
                    values.put(context.getString(R.string.tc_hcur_cu_name),
                            AppDataUtils.decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                }
            }

        } catch (final Exception e) {
            values = null;
        }

        if (values != null) {
            final String itemsTbl = context
                    .getString(R.string.tbl_history_cu_rsv);
            // As in insertEmployee, a database error from this insert propagates to the caller,
            // while a parse failure only skips the record.
            dbHelper.getWritableDatabase().insertOrThrow(itemsTbl, null,
                    values);
        }

    }

}
