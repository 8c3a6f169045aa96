/*
 * Wires each button of the history entry edit screen to one of four actions, picked by the int
 * given at construction and read on every click. Action 0 closes the owning activity with
 * RESULT_CANCELED. Action 1 opens a delete confirmation that calls back into the activity's
 * refreshTask. Action 2 writes the edited comment, and the completion time if one is set, to the
 * entry's history row, then closes with RESULT_OK. Any other value opens a date picker seeded from
 * the activity's completeTime. All state is read from the owning activity: entryId, completeTime,
 * dbHelper and its views.
 */
package ui.history;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.history.ActEditHistoryEntry;

import java.util.Calendar;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatePickerController;
import app.reservations.ui.MessageDispatcher;
import app.reservations.ui.ReservationUtil;

public final class EditEntryClickListener implements View.OnClickListener {

    /**
     * Fixed at construction, so each button needs its own instance carrying its own action code.
     */
    public final int action;
    public final ActEditHistoryEntry owner;

    public EditEntryClickListener(ActEditHistoryEntry act, int action) {

        this.action = action;
        this.owner = act;
    }

    @Override
    public final void onClick(View v) {

        Intent i;
        ContentValues valuesToUpdate;

        switch (action) {

            case 0:
                //go back
                i = new Intent();
                // An empty Intent goes back as the result data, so the caller only sees the cancel
                // code.
                owner.setResult(Activity.RESULT_CANCELED, i);
                owner.finish();
                break;
            case 1: //delete current history entry
                final String entryToDeleteTxt = "?";
                // The dialog receives owner.refreshTask as its callback, so any deletion and
                // refresh follow from the dialog's answer rather than from this click.
                ReservationUtil.showConfirmDeleteDialog(v, entryToDeleteTxt, "", owner.refreshTask, false);
                break;
            case 2://update history entry
                int viewId = v.getId();
                ActEditHistoryEntry activity = owner;
                // activity.self is the Context used both to resolve the column names and to
                // perform the update.
                ActEditHistoryEntry actv = activity.self;
                valuesToUpdate = new ContentValues();
                String comment = (((EditText)activity.findViewById(R.id.comment_et)).getText().toString());
                if(comment == null) {
                    comment = "";
                }
                // Column keys are read from string resources, so each key is whatever text those
                // resources hold.
                valuesToUpdate.put(actv.getString(R.string.tc_hist_closing_comment), comment);
                // A completeTime of -1 means no completion date was picked, so that key is left
                // out of the update values entirely.
                if(activity.completeTime != -1) {
                    valuesToUpdate.put(actv.getString(R.string.tc_hist_complete_ts), activity.completeTime);
                }
                AppDataUtils.updateHistory(activity.entryId, valuesToUpdate, actv, activity.dbHelper);
                // The keyboard is hidden before finish() so it does not stay over the previous
                // screen.
                activity.hideKeyboard();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            default:
                //update completion date
                activity = owner;
                // With completeTime at -1 this branch does nothing, so the click has no effect
                // until a completion time exists.
                if(activity.completeTime != -1) {
                    Calendar tempCal = Calendar.getInstance();

                    tempCal.setTimeInMillis(activity.completeTime);

                    // day, month, year of completion date
                    int year = tempCal.get(Calendar.YEAR);
                    int monthOfYear = tempCal.get(Calendar.MONTH);//Calendar.Month is 0-based
                    int dayOfMonth = tempCal.get(Calendar.DAY_OF_MONTH);

                    DatePickerController tdDatePickerDlg = new DatePickerController();
                    // The picker is anchored to the header label, and its choice comes back
                    // through a MessageDispatcher that holds this listener.
                    tdDatePickerDlg.show(activity.self, year, monthOfYear, dayOfMonth, R.id.hdr_label,
                            new MessageDispatcher(21, this), activity.findViewById(R.id.hdr_label));

                }

                break;
        }
    }
}
