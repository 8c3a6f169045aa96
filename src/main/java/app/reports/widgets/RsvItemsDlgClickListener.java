/*
 * Handles clicks of the reservation-items report dialog, choosing by action. Code 0 starts the
 * AdHolder task once backup-folder access is held. Code 1 and any other value open date pickers
 * seeded from the static range ends fromMillis and toMillis. The pickers answer through
 * ActionCallback codes 2 and 3, distinct from the 0 and 1 that ReportDlgClickListener passes.
 */
package app.reports.widgets;

import android.view.View;

import app.reservations.BackupFolderAccess;
import app.reservations.ui.ActionCallback;
import app.reservations.ui.DatePickerController;

import gmin.app.reservations.ts.free.rpt.SelRsvItems4rptDlg;

import java.util.Calendar;

public final class RsvItemsDlgClickListener implements View.OnClickListener {
    public final SelRsvItems4rptDlg dialog;
    public final int action;

    public RsvItemsDlgClickListener(SelRsvItems4rptDlg dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0 -> {
                SelRsvItems4rptDlg dialog = this.dialog;
                // self serves as the Activity for the access check and as the task's second
                // argument.
                SelRsvItems4rptDlg activity = dialog.self;
                // Without access only the request is made and no task runs; the user has to click
                // again afterwards.
                if (!BackupFolderAccess.hasAccess(activity)) {
                    BackupFolderAccess.requestAccess(activity);
                } else {
                    AdHolder runner = new AdHolder(dialog, activity);
                    runner.execute(new Void[0]);
                }
            }
            case 1 -> {
                Calendar calendarFrom = Calendar.getInstance();
                // fromMillis is static, so this start date is shared by every instance of the
                // dialog class.
                calendarFrom.setTimeInMillis(SelRsvItems4rptDlg.fromMillis);
                DatePickerController datePickerFrom = new DatePickerController();
                datePickerFrom.show(
                        dialog.self,
                        calendarFrom.get(Calendar.YEAR),
                        calendarFrom.get(Calendar.MONTH),
                        calendarFrom.get(Calendar.DATE),
                        v.getId(),
                        new ActionCallback(2, this),
                        v);
            }
            default -> {
                Calendar calendarTo = Calendar.getInstance();
                // toMillis is static as well; the picker opens on the current end date.
                calendarTo.setTimeInMillis(SelRsvItems4rptDlg.toMillis);
                DatePickerController datePickerTo = new DatePickerController();
                datePickerTo.show(
                        dialog.self,
                        calendarTo.get(Calendar.YEAR),
                        calendarTo.get(Calendar.MONTH),
                        calendarTo.get(Calendar.DATE),
                        v.getId(),
                        new ActionCallback(3, this),
                        v);
            }
        }
    }
}
