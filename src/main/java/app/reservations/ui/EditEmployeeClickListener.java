/*
 * Saves or deletes an employee from the employee editing screen, or cancels the edit, depending on
 * the action code fixed for each instance. Saving updates the existing row, or inserts a new
 * employee plus one enabled day period for each weekday that spans the configured default show
 * hours; both paths then finish with RESULT_OK. Deleting only opens a confirmation, and it is
 * refused when fewer than two named employees exist.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;


import app.reservations.ui.ConfigStore;
import gmin.app.reservations.ts.free.EditEmployeeAct;
import gmin.app.reservations.ts.free.R;

import java.util.Calendar;
import java.util.HashMap;

public final class EditEmployeeClickListener
        implements View.OnClickListener {
    public final int action;
    public final EditEmployeeAct activity;

    public EditEmployeeClickListener(final EditEmployeeAct activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0:
                final Context ctx3 = activity.self;
                final ContentValues cv = new ContentValues();
                // Each field is stored trimmed, and a null text leaves its column out of the row.
                if (((EditText) activity.findViewById(R.id.name)).getText() != null) {
                    cv.put(activity.getString(R.string.tc_emp_name), ((EditText) activity.findViewById(R.id.name)).getText().toString().trim());
                }
                if (((EditText) activity.findViewById(R.id.note)).getText() != null) {
                    cv.put(activity.getString(R.string.tc_emp_note), ((EditText) activity.findViewById(R.id.note)).getText().toString().trim());
                }
                // -1 marks an employee that is not yet stored; any other id updates that row by
                // _id.
                if (activity.employeeId != -1L) {
                    activity.dbHelper.getWritableDatabase().update(ctx3.getResources().getString(R.string.tbl_employee), cv, "_id = ?", new String[]{"" + activity.employeeId});
                } else {
                    final ConfigStore store = new ConfigStore(ctx3);
                    final String sfh = store.getValue(activity.getString(R.string.app_cfg_param_show_from_hour));
                    final String sth = store.getValue(activity.getString(R.string.app_cfg_param_show_to_hour));
                    // Only the hour before the colon is kept, so "08:30" gives 8 and "18:00" gives
                    // 18. A non-numeric hour throws NumberFormatException before anything is
                    // inserted.
                    final int defFromHour = Integer.parseInt(sfh.split(":")[0].trim());
                    final int defToHour = Integer.parseInt(sth.split(":")[0].trim());
                    final SQLiteDatabase db = activity.dbHelper.getWritableDatabase();
                    // insertOrThrow throws SQLException on failure, so no day periods are written
                    // for an employee that was not created. The returned id links the periods
                    // below to this employee.
                    final long newId = db.insertOrThrow(ctx3.getResources().getString(R.string.tbl_employee), (String) null, cv);
                    // A new employee gets a default working period for every day of the week
                    final int[] DAYS_OF_WEEK = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
                    for (int di = 0; di < DAYS_OF_WEEK.length; ++di) {
                        final int dayId = DAYS_OF_WEEK[di];
                        // The same ContentValues is reused for each day-period row, so the
                        // employee's name and note columns must be cleared first.
                        cv.clear();
                        cv.put(activity.getString(R.string.tc_dp_calendar_day), dayId);
                        cv.put(activity.getString(R.string.tc_dp_employee_id), newId);
                        // Minutes are always 0, so with the example hours each day runs from 8:00
                        // to 18:00 and is enabled.
                        cv.put(activity.getString(R.string.tc_dp_from_hour24), defFromHour);
                        cv.put(activity.getString(R.string.tc_dp_from_mins), 0);
                        cv.put(activity.getString(R.string.tc_dp_to_hour24), defToHour);
                        cv.put(activity.getString(R.string.tc_dp_to_mins), 0);
                        cv.put(activity.getString(R.string.tc_dp_day_enabled), 1);
                        db.insertOrThrow(ctx3.getResources().getString(R.string.tbl_day_periods), (String) null, cv);
                    }
                }
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case 1:
                final Context ctx2 = activity.self;
                final DatabaseHelper db2 = activity.dbHelper;
                final HashMap<Object, String> map = new HashMap<Object, String>();
                // Employees without a name are skipped, and entries that share an id collapse to
                // one key, so the count is of distinct named employees.
                for (final Object item : ReservationUtil.loadEmployees(ctx2, db2)) {
                    final PendingUpdate pu = (PendingUpdate) item;
                    final String name = pu.values.getAsString(ctx2.getResources().getString(R.string.tc_emp_name));
                    if (name != null && !name.isEmpty()) {
                        map.put(pu.id, name);
                    }
                }
                // The last named employee can not be deleted
                if (map.size() > 1) {
                    // The activity's backClickListener handles the answer to the confirmation;
                    // this listener deletes nothing itself.
                    ReservationUtil.showConfirmDeleteDialog(view, "?", "", activity.backClickListener, false);
                } else {
                    AppDataUtils.showMessageDialog(ctx2, activity.getString(R.string.text_CanNotDeleteLastWorkStation));
                }
                break;
            default:
                // Any action other than 0 and 1 closes the screen with RESULT_CANCELED.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;
        }
    }
}
