package app.reservations.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import gmin.app.reservations.ts.free.R;

/**
 * Attaches a view built off the UI thread, once posted there. Modes 11, 14 and 15 add item to
 * parent with params (a calendar cell, an employee's day column, a day header). Mode 12 adds item
 * with params to the employee name column of the absence grid. Mode 16 starts a
 * new hours column: it empties the hours layout and shows the day's title on the date button.
 */
public final class HourLabelUpdater implements Runnable {
    public final int mode;
    public final ViewGroup parent;
    public final View item;
    public final ViewGroup.LayoutParams params;
    public final Activity activity;
    public final String title;

    public HourLabelUpdater(ViewGroup parent, View item, ViewGroup.LayoutParams params, int mode) {
        this.mode = mode;
        this.parent = parent;
        this.item = item;
        this.params = params;
        this.activity = null;
        this.title = null;
    }

    public HourLabelUpdater(Activity activity, View item, ViewGroup.LayoutParams params, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.item = item;
        this.params = params;
        this.parent = null;
        this.title = null;
    }

    public HourLabelUpdater(Activity activity, String title, LinearLayout hours, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.title = title;
        this.parent = hours;
        this.item = null;
        this.params = null;
    }

    @Override
    public final void run() {
        if (this.mode == 16) {
            this.parent.removeAllViews();
            this.activity.setTitle(this.title);
            ((android.widget.TextView) this.activity.findViewById(R.id.date_buttonH)).setText(this.title);
        } else if (this.mode == 12) {
            ((ViewGroup) ((ViewGroup) this.activity.findViewById(R.id.srvcs_vscroll)).getChildAt(0))
                    .addView(this.item, this.params);
        } else {
            this.parent.addView(this.item, this.params);
        }
    }
}
