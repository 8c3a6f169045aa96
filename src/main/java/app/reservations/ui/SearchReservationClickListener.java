/*
 * Handles the search screen's buttons, with the branch fixed by the action number given at
 * construction. Action 0 runs the search. Action 1 asks for confirmation before deleting the
 * checked slots. Action 2 closes the screen with an empty result when the view is the OK button.
 * Any other value opens a PopupController.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SearchReservationActivity;
import app.reservations.ui.PopupController;

public final class SearchReservationClickListener implements View.OnClickListener {
    public final int action;
    public final SearchReservationActivity activity;

    public SearchReservationClickListener(SearchReservationActivity searchReservationActivity, int i) {
        this.action = i;
        this.activity = searchReservationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        SearchReservationActivity searchReservationActivity = this.activity;
        switch (action) {
            case 0:
                searchReservationActivity.onSearchClick(view);
                return;
            case 1:
                // The confirmation, reporting to deleteCallback, appears only when at least one
                // slot is counted as checked. With none checked, the click does nothing.
                if (ReservationUtil.countCheckedSlots(searchReservationActivity.hostActivity, searchReservationActivity.dbHelper, true) > 0) {
                    ReservationUtil.showConfirmDeleteDialog(view, "?", "", searchReservationActivity.deleteCallback, false);
                    return;
                }
                return;
            case 2:
                // Only ok_btn acts in this branch; any other view is ignored.
                if (view.getId() == R.id.ok_btn) {
                    Intent intent = new Intent();
                    // Year, month and day are -1 and time is empty, so the caller receives
                    // RESULT_OK carrying no chosen date.
                    intent.putExtra("to_year", -1);
                    intent.putExtra("to_month", -1);
                    intent.putExtra("to_day", -1);
                    intent.putExtra("to_time", "");
                    searchReservationActivity.setResult(Activity.RESULT_OK, intent);
                    searchReservationActivity.finish();
                    return;
                }
                return;
            default:
                PopupController popupController = new PopupController(14);
                // The third argument is true only when the static mode equals 1.
                popupController.show(searchReservationActivity.hostActivity, searchReservationActivity.contentView, SearchReservationActivity.mode == 1);
                return;
        }
    }
}
