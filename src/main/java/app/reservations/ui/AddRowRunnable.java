/*
 * Runnable that appends one prepared row layout to a container found in the activity held by
 * items: mode 0 adds it to cb_rows_ll using the activity's rowParams, and any other mode adds it
 * to text_rows_ll using labelParams.
 */
package app.reservations.ui;

import android.widget.LinearLayout;

import gmin.app.reservations.ts.free.ActGroupMenuItems;
import gmin.app.reservations.ts.free.R;

public final class AddRowRunnable implements Runnable {
    public final int mode;
    public final ActGroupMenuItems items;
    public final LinearLayout layout;

    public AddRowRunnable(ActGroupMenuItems A, LinearLayout L, int M) {
        mode = M;
        items = A;
        layout = L;
    }

    @Override
    public final void run() {
        // Only mode 0 is special-cased; every other value, negatives included, takes the text-row
        // branch.
        switch (this.mode) {
            case 0: {
                ActGroupMenuItems A = this.items;
                ((LinearLayout) A.self.findViewById(R.id.cb_rows_ll)).addView(this.layout, A.rowParams);
                break;
            }
            default: {
                ActGroupMenuItems A = this.items;
                ((LinearLayout) A.self.findViewById(R.id.text_rows_ll)).addView(this.layout, A.labelParams);
                break;
            }
        }
        return;
    }
}
