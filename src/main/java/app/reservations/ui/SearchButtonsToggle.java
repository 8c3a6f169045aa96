/*
 * Runnable that turns the search activity's search and OK buttons off together for mode 0, and on
 * together for any other mode. Because it changes views, it has to run on the UI thread.
 */
package app.reservations.ui;

import android.widget.ImageButton;
import android.widget.ImageView;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SearchGroupReservationActivity;

/**
 * Disables (mode 0) or enables (any other mode) the search and OK buttons of the search activity.
 */

public final class SearchButtonsToggle implements Runnable {
    private final SearchHolder owner;
    private final boolean enable;

    /**
     * The mode is reduced to a boolean here: 0 disables the buttons, and any other value, such as
     * 1 or -1, enables them.
     */
    public SearchButtonsToggle(final SearchHolder anOwner, final int aMode) {
        enable = aMode != 0;
        owner = anOwner;
    }

    @Override
    public final void run() {
        if (enable) {
            // owner.activity must be a SearchGroupReservationActivity, and both buttons are looked
            // up through its activityContext on every run.
            final SearchGroupReservationActivity d = (SearchGroupReservationActivity) (owner.activity);
            ((ImageView) d.activityContext.findViewById(R.id.search_btn)).setEnabled(true);
            ((ImageButton) d.activityContext.findViewById(R.id.ok_btn)).setEnabled(true);
        } else {
            final SearchGroupReservationActivity d = (SearchGroupReservationActivity) (owner.activity);
            ((ImageView) d.activityContext.findViewById(R.id.search_btn)).setEnabled(false);
            ((ImageButton) d.activityContext.findViewById(R.id.ok_btn)).setEnabled(false);
        }
    }
}
