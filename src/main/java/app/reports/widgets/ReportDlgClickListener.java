/*
 * Handles the clicks of the employee-absence report dialog, choosing by action. Two actions open
 * date pickers seeded with the range ends, and their results come back through ActionCallback with
 * code 0 for the start and 1 for the end. Any other action starts the report save once ids are
 * selected and backup-folder access is held.
 */
package app.reports.widgets;

import android.view.View;

import app.reservations.BackupFolderAccess;
import app.reservations.ui.ActionCallback;
import app.reservations.ui.DatePickerController;

import gmin.app.reservations.ts.free.rpt.SelEmpl4absrptDlg;

import java.util.Calendar;

public final class ReportDlgClickListener implements View.OnClickListener {
    public final SelEmpl4absrptDlg dialog;
    public final int action;

    public ReportDlgClickListener(SelEmpl4absrptDlg dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0 -> {
                Calendar calendarFrom = Calendar.getInstance();
                // The picker opens on the current start date, with the month zero-based as
                // Calendar gives it.
                calendarFrom.setTimeInMillis(dialog.fromMillis);
                DatePickerController datePickerFrom = new DatePickerController();
                datePickerFrom.show(
                        dialog.activity,
                        calendarFrom.get(Calendar.YEAR),
                        calendarFrom.get(Calendar.MONTH),
                        calendarFrom.get(Calendar.DATE),
                        v.getId(),
                        new ActionCallback(0, this),
                        v);
            }
            case 1 -> {
                Calendar calendarTo = Calendar.getInstance();
                calendarTo.setTimeInMillis(dialog.toMillis);
                DatePickerController datePickerTo = new DatePickerController();
                datePickerTo.show(
                        dialog.activity,
                        calendarTo.get(Calendar.YEAR),
                        calendarTo.get(Calendar.MONTH),
                        calendarTo.get(Calendar.DATE),
                        v.getId(),
                        new ActionCallback(1, this),
                        v);
            }
            default -> {
                SelEmpl4absrptDlg activity = dialog.activity;
                // A null or empty selection makes the click do nothing.
                if (dialog.items != null && !dialog.items.isEmpty()) {
                    // Without access, only the request is made and no save starts, so the user
                    // clicks again once access is granted.
                    if (!BackupFolderAccess.hasAccess(activity)) {
                        BackupFolderAccess.requestAccess(activity);
                    } else {
                        // The dialog becomes owner and its activity the target, matching the casts
                        // CalendarBuildTask makes for action 0.
                        new CalendarBuildTask(dialog, activity, 0).execute();
                    }
                }
            }
        }
    }
}
