package app.reservations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;

import gmin.app.reservations.ts.free.R;

import reminder.AlertService;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The reminder table is derived data: one row per pending reminder, made from the reminder
 * settings of the appointments and to-do tasks. invalidate brings it in line with those after
 * they changed (saved, deleted, restored).
 */
public abstract class CacheInvalidator {

    /** tc_rmd_type of an appointment's notification reminder (tc_rsv_reminder_mode). */
    public static final int RMD_TYPE_RESERVATION = 1;
    /** tc_rmd_type of an appointment's SMS reminder (tc_rsv_sms_reminder_mode). */
    public static final int RMD_TYPE_RESERVATION_SMS = 2;
    /** tc_rmd_type of a to-do task's reminder (tc_todotask_reminder_mode). */
    public static final int RMD_TYPE_TODOTASK = 3;

    /**
     * A reminder whose time is unchanged keeps its row, and so its last-fired time. A new or moved
     * reminder gets a fresh row only when its time is still ahead; rows of reminders that no
     * longer exist are deleted.
     */
    public static void invalidate(Context ctx, DatabaseHelper dbHelper) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String rmdTable = ctx.getString(R.string.tbl_reminder);
        String cParent = ctx.getString(R.string.tc_rmd_parent_id);
        String cType = ctx.getString(R.string.tc_rmd_type);
        String cTs = ctx.getString(R.string.tc_rmd_ts);

        // existing rows: "type:parent" -> {row id, ts}
        HashMap<String, long[]> existing = new HashMap<>();
        Cursor c = db.query(rmdTable, new String[]{"_id", cParent, cType, cTs}, null, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                existing.put(c.getInt(2) + ":" + c.getLong(1), new long[]{c.getLong(0), c.getLong(3)});
            }
            c.close();
        }

        HashMap<String, Long> wanted = new HashMap<>();

        // appointments, except the one held in the cache (being moved)
        String rsvTable = ctx.getString(R.string.db_tbl_reservation);
        String[] rsvCols = new String[]{"_id",
                ctx.getString(R.string.tc_rsv_year), ctx.getString(R.string.tc_rsv_month),
                ctx.getString(R.string.tc_rsv_day), ctx.getString(R.string.tc_rsv_hour),
                ctx.getString(R.string.tc_rsv_minute), ctx.getString(R.string.tc_rsv_reminder_mode),
                ctx.getString(R.string.tc_rsv_sms_reminder_mode)};
        String rsvWhere = ctx.getString(R.string.tc_rsv_state) + " <> ? and ("
                + ctx.getString(R.string.tc_rsv_reminder_mode) + " <> -1 or "
                + ctx.getString(R.string.tc_rsv_sms_reminder_mode) + " <> -1)";
        String[] rsvArgs = new String[]{"" + ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)};
        Calendar cal = Calendar.getInstance();
        c = db.query(rsvTable, rsvCols, rsvWhere, rsvArgs, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                // the month is stored as Calendar counts it
                cal.clear();
                cal.set(c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5));
                long start = cal.getTimeInMillis();
                if (c.getInt(6) != -1) {
                    wanted.put(RMD_TYPE_RESERVATION + ":" + c.getLong(0), ReservationUtil.getReminderTimeMillis(c.getInt(6), start));
                }
                if (c.getInt(7) != -1) {
                    wanted.put(RMD_TYPE_RESERVATION_SMS + ":" + c.getLong(0), ReservationUtil.getReminderTimeMillis(c.getInt(7), start));
                }
            }
            c.close();
        }

        // open to-do tasks with a due time
        String tdTable = ctx.getString(R.string.db_tbl_todotask);
        String[] tdCols = new String[]{"_id", ctx.getString(R.string.tc_todotask_due_ts),
                ctx.getString(R.string.tc_todotask_reminder_mode)};
        String tdWhere = ctx.getString(R.string.tc_todotask_done) + " = 0 and "
                + ctx.getString(R.string.tc_todotask_due_ts) + " > 0 and "
                + ctx.getString(R.string.tc_todotask_reminder_mode) + " <> -1";
        c = db.query(tdTable, tdCols, tdWhere, null, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                wanted.put(RMD_TYPE_TODOTASK + ":" + c.getLong(0), ReservationUtil.getReminderTimeMillis(c.getInt(2), c.getLong(1)));
            }
            c.close();
        }

        long now = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        db.beginTransaction();
        try {
            for (String key : wanted.keySet()) {
                long ts = wanted.get(key);
                long[] row = existing.remove(key);
                if (row != null && row[1] == ts) {
                    continue;
                }
                if (row != null) {
                    db.delete(rmdTable, "_id = ?", new String[]{"" + row[0]});
                }
                if (ts <= now) {
                    continue;
                }
                String[] parts = key.split(":");
                cv.clear();
                cv.put(cType, Integer.parseInt(parts[0]));
                cv.put(cParent, Long.parseLong(parts[1]));
                cv.put(cTs, ts);
                cv.put(ctx.getString(R.string.tc_rmd_lastfired_ts), 0);
                db.insertOrThrow(rmdTable, null, cv);
            }
            for (long[] row : existing.values()) {
                db.delete(rmdTable, "_id = ?", new String[]{"" + row[0]});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        AlertService.schedule(ctx, dbHelper);
    }
}
