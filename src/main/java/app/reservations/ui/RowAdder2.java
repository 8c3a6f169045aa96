/*
 * Runnable that attaches a prepared row to one of two containers on MassMessageActivity2. Even
 * kinds from 0 to 6 add it to text_rows_ll with the activity's wideParams. Odd kinds, and every
 * value outside 0 to 6, add it to cb_rows_ll with inputParams.
 */
package app.reservations.ui;

import android.widget.LinearLayout;

import gmin.app.reservations.ts.free.MassMessageActivity2;
import gmin.app.reservations.ts.free.R;

public final class RowAdder2 implements Runnable {
    private final int kind;
    private final MassMessageActivity2 activity;
    /**
     * addView throws IllegalStateException if this view already has a parent, so an instance can
     * add its row only once.
     */
    private final LinearLayout layout;

    public RowAdder2(MassMessageActivity2 activity, LinearLayout layout, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        // addView changes the view hierarchy, so run must execute on the UI thread.
        switch (kind) {
            case 0:
                // Each run looks the container up again through activity.self. A missing id makes
                // findViewById return null, and addView then throws NullPointerException.
                LinearLayout rows0 = (LinearLayout) activity.self.findViewById(R.id.text_rows_ll);
                rows0.addView(layout, activity.wideParams);
                break;
            case 1:
                LinearLayout rows1 = (LinearLayout) activity.self.findViewById(R.id.cb_rows_ll);
                rows1.addView(layout, activity.inputParams);
                break;
            case 2:
                LinearLayout rows2 = (LinearLayout) activity.self.findViewById(R.id.text_rows_ll);
                rows2.addView(layout, activity.wideParams);
                break;
            case 3:
                LinearLayout rows3 = (LinearLayout) activity.self.findViewById(R.id.cb_rows_ll);
                rows3.addView(layout, activity.inputParams);
                break;
            case 4:
                LinearLayout rows4 = (LinearLayout) activity.self.findViewById(R.id.text_rows_ll);
                rows4.addView(layout, activity.wideParams);
                break;
            case 5:
                LinearLayout rows5 = (LinearLayout) activity.self.findViewById(R.id.cb_rows_ll);
                rows5.addView(layout, activity.inputParams);
                break;
            case 6:
                LinearLayout rows6 = (LinearLayout) activity.self.findViewById(R.id.text_rows_ll);
                rows6.addView(layout, activity.wideParams);
                break;
            default:
                LinearLayout rows7 = (LinearLayout) activity.self.findViewById(R.id.cb_rows_ll);
                rows7.addView(layout, activity.inputParams);
                break;
        }
    }
}
