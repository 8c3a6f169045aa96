/*
 * Runnable that toggles the search and OK buttons of the SearchReservationActivity held by a
 * SearchHolder. Kind 0 disables both and hides the keyboard for the search input; any other kind
 * enables both again.
 */
package app.reservations.ui;

import android.widget.ImageButton;
import android.widget.ImageView;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SearchReservationActivity;

public final class SearchButtonsToggler implements Runnable {
    public final SearchHolder holder;
    public final int kind;
    public SearchButtonsToggler(SearchHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }
    @Override
    public void run() {
        switch (kind) {
            case 0:
                SearchReservationActivity act0;
                // holder.activity must be a SearchReservationActivity, and views are looked up
                // through its own activity field.
                act0 = (SearchReservationActivity) this.holder.activity;
                ((ImageView) act0.activity.findViewById(R.id.search_btn)).setEnabled(false);
                ((ImageButton) act0.activity.findViewById(R.id.ok_btn)).setEnabled(false);
                // The keyboard is hidden only when the buttons are disabled; enabling them again
                // does not show it.
                AppDataUtils.hideKeyboard(act0.activity, act0.searchInput);
                break;
            default:
                SearchReservationActivity act1;
                act1 = (SearchReservationActivity) this.holder.activity;
                ((ImageView) act1.activity.findViewById(R.id.search_btn)).setEnabled(true);
                ((ImageButton) act1.activity.findViewById(R.id.ok_btn)).setEnabled(true);
                break;
        }
    }
}
