/*
 * Click listener for the group reservation search screen, with one mode per control. Mode 0 opens
 * a picker, mode 1 runs the search and mode 2 asks to delete checked slots. Mode 3 returns empty
 * date fields, and any other mode shows a popup whose result goes to the save handler.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SearchGroupReservationActivity;

import app.reservations.ui.PopupController;

public final class SearchGroupClickListener implements View.OnClickListener {

    public final SearchGroupReservationActivity activity;
    public final int mode;

    public SearchGroupClickListener(SearchGroupReservationActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                SearchGroupReservationActivity thisFrom = activity.activityContext;

                // sourceMode 0 picks a customer group; any other value picks among employees, with
                // the work stations string as the title. Both dialogs report to onResetHandler.
                if (activity.sourceMode == 0) {
                    ReservationUtil.showGroupSelectDialog(thisFrom, v, activity.dbHelper,
                            activity.onResetHandler);

                } else {
                    ReservationUtil.showEmployeeSelectDialog(thisFrom, activity.dbHelper, v,
                            thisFrom.getString(R.string.text_WorkStations), false,
                            activity.onResetHandler);
                }
                break;


            case 1:
                activity.onSearchClick(v);
                break;


            case 2:
                // The confirmation appears only when at least one slot is checked; otherwise the
                // click does nothing.
                if (ReservationUtil.countCheckedSlots(activity.activityContext, activity.dbHelper,
                        true) > 0) {
                    ReservationUtil.showConfirmDeleteDialog(v, "?", "", activity.onCloseHandler,
                            false);
                }
                break;


            case 3:
                // Other views using this listener are ignored. ok_btn returns -1 for year, month
                // and day and an empty time, with RESULT_OK.
                if (v.getId() == R.id.ok_btn) {
                    Intent data = new Intent();
                    data.putExtra("to_year", -1);
                    data.putExtra("to_month", -1);
                    data.putExtra("to_day", -1);
                    data.putExtra("to_time", "");
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
                break;

            default:
                PopupController popupController = new PopupController(14);
                popupController.showPopup(activity.activityContext, activity.onSaveHandler, false);
        }
    }
}
