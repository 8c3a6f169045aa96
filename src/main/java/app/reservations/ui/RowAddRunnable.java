/*
 * Adds a prepared row layout to one of two containers on the group reservation search screen: the
 * checkbox rows for action 0 and the text rows for any other action. The container is looked up
 * when run executes. A view can have only one parent, so each instance's layout can be added only
 * once.
 */
package app.reservations.ui;

import android.widget.LinearLayout;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SearchGroupReservationActivity;

public final class RowAddRunnable
        implements Runnable {
    public final int action;
    public final SearchGroupReservationActivity activity;
    public final LinearLayout.LayoutParams params;
    public final LinearLayout layout;

    public RowAddRunnable(final SearchGroupReservationActivity activity, final LinearLayout layout, final LinearLayout.LayoutParams params, final int action) {
        this.action = action;
        this.activity = activity;
        this.layout = layout;
        this.params = params;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ((LinearLayout) activity.activityContext.findViewById(R.id.cb_rows_ll)).addView(layout, params);
                break;
            default:
                ((LinearLayout) activity.activityContext.findViewById(R.id.text_rows_ll)).addView(layout, params);
                break;
        }
    }
}
