/*
 * Handles clicks in an employee popup menu of the EmployeesSchedule screen, acting on the
 * schedule's selectedCustomerId. Mode 0 routes by the clicked view's id: the edit button opens
 * EditEmployeeAct for a result, and the search button opens SearchReservationActivity. Any other
 * mode ignores the view and opens SearchGroupReservationActivity. Both branches end by dismissing
 * the popup.
 */
package app.reservations.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import gmin.app.reservations.ts.free.EditEmployeeAct;
import gmin.app.reservations.ts.free.EmployeesSchedule;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SearchGroupReservationActivity;
import gmin.app.reservations.ts.free.SearchReservationActivity;

public final class EmployeesMenuListener implements View.OnClickListener {
    public final int mode;
    public final EmployeesSchedule schedule;
    public final PopupWindow popupWindow;

    public EmployeesMenuListener(EmployeesSchedule S, PopupWindow P, int M) {
        this.mode = M;
        this.schedule = S;
        this.popupWindow = P;
    }

    @Override
    public final void onClick(View v){
        switch (this.mode) {
            case 0: {
                int viewId = v.getId();
                EmployeesSchedule A = this.schedule;
                if (viewId == R.id.edit_btn) {
                    Intent intent = new Intent(A.activity, EditEmployeeAct.class);
                    intent.putExtra("e", A.selectedCustomerId);
                    // 23091 is the request code, so the result comes back to the schedule's
                    // onActivityResult under that code.
                    A.startActivityForResult(intent, 23091);
                } else if (viewId == R.id.search_btn) {
                    Intent intent = new Intent(A.getApplicationContext(), SearchReservationActivity.class);
                    intent.putExtra("cid", A.selectedCustomerId);
                    A.startActivity(intent);
                }
                // Runs even when the id matches neither button, so any click in mode 0 closes the
                // popup.
                this.popupWindow.dismiss();
                break;
            }
            default: {
                EmployeesSchedule S = this.schedule;
                Context context = S.activity;
                Intent intent = new Intent(context, SearchGroupReservationActivity.class);
                // The group search gets the flag m set to 1 alongside the selected id under cid.
                intent.putExtra("m", 1);
                intent.putExtra("cid", S.selectedCustomerId);
                context.startActivity(intent);
                this.popupWindow.dismiss();
                break;
            }
        }
        return;
    }
}
