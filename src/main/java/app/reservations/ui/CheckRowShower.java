/*
 * Runnable that makes the allCboxRow_ll row of a MassMessageActivity2 screen visible.
 */
package app.reservations.ui;

import android.view.View;
import android.widget.RelativeLayout;

import gmin.app.reservations.ts.free.MassMessageActivity2;
import gmin.app.reservations.ts.free.R;

public final class CheckRowShower implements Runnable {
    private final int kind;
    private final MassMessageActivity2 activity;

    public CheckRowShower(MassMessageActivity2 activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Every kind value takes the same step, including values outside 0 to 2, so the row shows
        // whichever kind the constructor was given.
        switch (kind) {
            case 0:
                // findViewById returns null when the activity's current layout has no
                // allCboxRow_ll, and setVisibility would then throw NullPointerException.
                RelativeLayout layout = activity.findViewById(R.id.allCboxRow_ll);
                layout.setVisibility(View.VISIBLE);
                break;
            case 1:
                RelativeLayout layout2 = activity.findViewById(R.id.allCboxRow_ll);
                layout2.setVisibility(View.VISIBLE);
                break;
            case 2:
                RelativeLayout layout3 = activity.findViewById(R.id.allCboxRow_ll);
                layout3.setVisibility(View.VISIBLE);
                break;
            default:
                RelativeLayout layout4 = activity.findViewById(R.id.allCboxRow_ll);
                layout4.setVisibility(View.VISIBLE);
                break;
        }
    }
}
