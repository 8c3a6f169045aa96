/*
 * Confirmation callback that acts only when msg.arg1 reports the OK button. It then triggers
 * reservation SMS for the captured date, deletes the matching confirmed rows and invalidates
 * caches. After that it starts a web calendar sync, stamps the grid-update time in shared
 * preferences and redraws the time grid. Any other button leaves everything untouched.
 */
package app.reservations.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;


import records.CursorReader;
import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.webcal.SrvcWebCal;
import app.reservations.CacheInvalidator;
import app.reservations.ReservationSmsSender;
import strings.StringUtils;

public final class ReservationDeleteHandler implements Handler.Callback {
    public final CsAppMl21Activity activity;
    /**
     * The date and employee are captured at construction; an employeeId of -1 means all employees.
     */
    public final int year;
    public final int month;
    public final int day;
    public final long employeeId;

    public ReservationDeleteHandler(CsAppMl21Activity A, int Y, int M, int D, long E) {
        this.activity = A;
        this.year = Y;
        this.month = M;
        this.day = D;
        this.employeeId = E;
    }

    // On OK: deletes the day's confirmed reservations (of one employee if given) and refreshes the grid.
    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.arg1 == R.id.ok_btn) {
            CsAppMl21Activity A = this.activity;
            Context context = A.getApplicationContext();
            DatabaseHelper dbHelper = A.db;
            String tbl = context.getResources().getString(R.string.db_tbl_reservation);
            StringBuilder selectionBuilder = new StringBuilder()
                    .append(context.getResources().getString(R.string.tc_rsv_state)).append(" = ? AND ")
                    .append(context.getResources().getString(R.string.tc_rsv_year)).append(" = ? AND ")
                    .append(context.getResources().getString(R.string.tc_rsv_month)).append(" = ? AND ");
            // Example: the four-column selection reads state = ? AND year = ? AND month = ? AND
            // day = ?, with the state-OK value, year, month and day as arguments in that order.
            String selection = CursorReader.appendResString(context.getResources(), R.string.tc_rsv_day,
                    selectionBuilder, " = ? ");
            String[] selectionArgs = new String[]{
                    "" + context.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK),
                    "" + this.year,
                    "" + this.month,
                    "" + this.day};
            // With an employee, one more clause and a fifth argument are appended; the argument
            // array is rebuilt so its order still matches the placeholders.
            if (this.employeeId != -1) {
                selection = StringUtils.builder(selection, " AND ")
                        .append(context.getResources().getString(R.string.tc_rsv_emp_id))
                        .append(" = ? ").toString();
                selectionArgs = new String[] {
                        "" + context.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK),
                        "" + this.year,
                        "" + this.month,
                        "" + this.day,
                        "" + this.employeeId };
            }
            // Called before the delete, while that day's confirmed rows still exist, with the same
            // date and employeeId as the query.
            ReservationSmsSender.sendReservationSms(
                    this.year,
                    this.month,
                    this.day,
                    2,
                    context,
                    dbHelper,
                    this.employeeId);
            dbHelper.getWritableDatabase().delete(tbl,
                    selection,
                    selectionArgs);
            CacheInvalidator.invalidate(A.getApplicationContext(), A.db);
            Context context2 = A.ctx;
            long now = System.currentTimeMillis();
            SharedPreferences sharedPrefs = context2.
                    getSharedPreferences(context2.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            SrvcWebCal.startSync(context2, "GDG");
            // The timestamp is stored with commit, which writes synchronously before the grid
            // refresh starts.
            editor.putLong(context2.getString(R.string.shPref_lastGridDataUpdate4SolmeMex_ts), now);
            editor.commit();
            // The grid is rebuilt for the activity's current date and the static
            // currentEmployeeId, not for the date and employee just deleted.
            ReservationUtil.populateTimeGrid(A.self, A.db,
                    A.config, A.handler,
                    A.curYear,
                    A.curMonth,
                    A.curDay,
                    CsAppMl21Activity.currentEmployeeId);
        }
        // Returning false marks the message as not handled, so the Handler's own handleMessage
        // still runs.
        return false;
    }
}
