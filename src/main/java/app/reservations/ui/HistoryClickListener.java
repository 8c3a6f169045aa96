/*
 * Reacts to a tap on a row that carries one id. Mode 0 needs an EmployeesSchedule host and opens
 * its customer menu; any other mode needs an ActHistoryLog host and opens the history entry
 * editor.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ts.free.EmployeesSchedule;
import gmin.app.reservations.ts.free.history.ActEditHistoryEntry;
import gmin.app.reservations.ts.free.history.ActHistoryLog;

public final class HistoryClickListener implements View.OnClickListener {

    public final Activity host;
    public final int mode;
    public final long id;

    public HistoryClickListener(Activity activity, long customerId, int mode) {
        this.mode = mode;
        this.host = activity;
        this.id = customerId;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                EmployeesSchedule activity = (EmployeesSchedule) host;
                // The id is stored before the popup is shown, so it is already set when the menu
                // appears.
                activity.selectedCustomerId = id;
                activity.showCustomerItemMenuPopup(v);
                break;
            default:
                ActHistoryLog activity2 = (ActHistoryLog) host;
                activity2.hideFooterInfobar(activity2.activity);
                Intent intent = new Intent(activity2.activity, ActEditHistoryEntry.class);
                // The id travels as the "id" extra, and the request code 6895 identifies the
                // reply.
                intent.putExtra("id", id);
                activity2.startActivityForResult(intent, 6895);
        }
    }
}
