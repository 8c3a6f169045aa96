/*
 * Picks one action per click from the kind fixed when the listener is built, and reads the shared
 * static EmployeeAbsencesAct.currentDate for the date to show, pick from or report. Week arrows
 * pass the clicked view on to the activity; the other kinds start the picker, start the report
 * screen or close this one.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Calendar;

import gmin.app.reservations.ts.free.EmployeeAbsencesAct;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.rpt.SelEmpl4absrptDlg;

/**
 * Clicks of the absence calendar: 0 and 1 the week arrows, 2 the date button (a date picker whose
 * pick comes back through MessageDispatcher kind 7), 3 the HTML report of absences, 4 OK.
 */
public final class EmployeeAbsencesClickListener implements View.OnClickListener {
    public final EmployeeAbsencesAct activity;
    public final int kind;

    public EmployeeAbsencesClickListener(EmployeeAbsencesAct activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // This is the shared calendar itself, not a copy, so it reflects any change the activity
        // has made to it.
        Calendar c = EmployeeAbsencesAct.currentDate;
        switch (kind) {
            case 0:
            case 1:
                activity.onWeekArrowClick(v);
                break;
            case 2:
                new DatePickerController().show(activity, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH), R.id.date_buttonH, new MessageDispatcher(7, this), v);
                break;
            case 3: {
                Intent intent = new Intent(activity, SelEmpl4absrptDlg.class);
                // Months go out 0-based as Calendar.MONTH gives them, so March is sent as 2.
                intent.putExtra("y", c.get(Calendar.YEAR));
                intent.putExtra("m", c.get(Calendar.MONTH));
                intent.putExtra("d", c.get(Calendar.DAY_OF_MONTH));
                activity.startActivity(intent);
                break;
            }
            // Any kind other than 0 to 3, not only 4, closes the screen with RESULT_OK.
            default:
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
        }
    }
}
