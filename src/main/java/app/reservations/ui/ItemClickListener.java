package app.reservations.ui;

import android.content.Intent;
import android.view.View;

import java.util.Calendar;

import gmin.app.reservations.ts.free.EditAbsenceAct;
import gmin.app.reservations.ts.free.EmployeeAbsencesAct;
import gmin.app.reservations.ts.free.R;

/**
 * Clicks in the absence grid: kind 0 an employee name (a new absence of that employee from the
 * first shown day), any other kind an absence cell (that absence, by its id).
 */
public final class ItemClickListener implements View.OnClickListener {
    public final EmployeeAbsencesAct activity;
    public final long id;
    public final int kind;

    public ItemClickListener(EmployeeAbsencesAct activity, long id, int kind) {
        this.activity = activity;
        this.id = id;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, EditAbsenceAct.class);
        if (kind == 0) {
            Calendar c = EmployeeAbsencesAct.currentDate;
            intent.putExtra("ei", id);
            intent.putExtra("y", c.get(Calendar.YEAR));
            intent.putExtra("m", c.get(Calendar.MONTH));
            intent.putExtra("d", c.get(Calendar.DAY_OF_MONTH));
        } else {
            intent.putExtra("ai", id);
        }
        activity.startActivityForResult(intent, activity.getResources().getInteger(R.integer.EDIT_ABSENCE_ACTIVITY_ID));
    }
}
