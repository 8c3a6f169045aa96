package app.reservations.ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;



/**
 * Create inner buttons or dividers for time slots.
 */
public final class ViewAdderTask implements Runnable {
    /**
     * Argument order alone picks the mode: (layout, label, params) adds a button, while (label,
     * layout, params) adds a separator.
     */
    public final int mode;
    public final HourButton label;
    public final LinearLayout layout;
    public final LinearLayout.LayoutParams params;

    /**
     * inner button.
     * @param layout1 layout to add to
     * @param label1 button
     * @param buttonParams button dimensions
     */
    public ViewAdderTask(LinearLayout layout1, HourButton label1, LinearLayout.LayoutParams buttonParams) {
        this.mode=0;
        this.layout = layout1;
        this.label = label1;
        this.params = buttonParams;
    }

    /**
     * separator.
     * @param label1 placeholder
     * @param layout1 layout to add to
     * @param buttonParams button dimensions
     */
    public ViewAdderTask(HourButton label1, LinearLayout layout1,
                                LinearLayout.LayoutParams buttonParams
    ) {
        this.mode=1;
        this.label = label1;
        this.layout = layout1;
        this.params = buttonParams;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ViewGroup group = this.layout;
                group.addView(this.label, this.params);
                group.recomputeViewAttributes(label);
                return;
            }
            default: {
                // The separator is the same HourButton with its text cleared and clicks disabled
                // before it is added.
                label.setText("");
                label.setClickable(false);
                ViewGroup group = this.layout;
                group.addView(label, this.params);
                group.recomputeViewAttributes(label);
            }
        }
    }
}
