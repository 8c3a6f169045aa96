/*
 * Handles the history screen's toolbar buttons, with the button's role chosen by the int given at
 * construction. Action 0 opens a popup of five history length options whose choice goes to the
 * activity's secondaryListener. Any other action opens a delete confirmation, answered through
 * primaryListener, but only when at least one list item is selected.
 */
package ui.history;

import android.view.View;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.history.ActHistoryLog;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ReservationUtil;
import gmin.app.reservations.ts.free.history.HistoryItem;

/**
 * Listener for toolbar buttons clicks at history activity
 */
public final class HistoryToolbarClickListener implements View.OnClickListener {

    public final int action;
    public final ActHistoryLog log;

    public HistoryToolbarClickListener(ActHistoryLog log, int action) {
        this.action = action;
        this.log = log;
    }


    @Override
    public final void onClick(View hdrBtn) {

        // Layout of the popup that lists the history length options.
        int longClickActionPopupId = R.layout.todo_limit_dlg;
        switch (action) {
            case 0:
                // The popup is anchored to the clicked button and titled with the limit text.
                AppDataUtils.showActionPopup(log.activity, log.secondaryListener,
                        longClickActionPopupId, new int[]{
                                R.id.limit_today,
                                R.id.limit_in2days,
                                R.id.limit_in7days,
                                R.id.limit_inMonth,
                                R.id.limit_all
                        },
                        log.activity.getString(R.string.text_Limit), hdrBtn);

                break;
            default:
                final HistoryAdapter adapter = log.adapter;
                boolean hasItemsChecked = false;
                // The scan stops at the first selected item; with nothing selected the click does
                // nothing.
                for (HistoryItem item : adapter.items) {
                    if (item.selected) {
                        hasItemsChecked = true;
                        break;
                    }
                }

                if (hasItemsChecked) {
                    // The dialog's answer goes to primaryListener, which performs any deletion.
                    ReservationUtil.showConfirmDeleteDialog(hdrBtn, "?", "", log.primaryListener, false);
                }
                break;
        }
    }

}
