/*
 * Runnable that adds a prepared LinearLayout, with its layout params, to one of two containers
 * inside the search activity's content view.
 */
package app.reservations.ui;

import android.widget.LinearLayout;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SearchReservationActivity;

public final class RowAdder implements Runnable {
    public final int type;
    public final SearchReservationActivity activity;
    public final LinearLayout layout;
    public final LinearLayout.LayoutParams params;

    public RowAdder(final SearchReservationActivity activity, final LinearLayout layout, final LinearLayout.LayoutParams params, final int type) {
        this.type = type;
        this.activity = activity;
        this.layout = layout;
        this.params = params;
    }

    @Override
    public final void run() {
        // Type 0 targets text_rows_ll, and every other type value targets cb_rows_ll. The layout
        // must not already have a parent, or addView throws IllegalStateException.
        switch (this.type) {
            case 0: {
                ((LinearLayout) activity.contentView.findViewById(R.id.text_rows_ll)).addView(this.layout, this.params);
                break;
            }
            default: {
                ((LinearLayout) activity.contentView.findViewById(R.id.cb_rows_ll)).addView(this.layout, this.params);
            }
        }
    }
}
