/*
 * Touch listener for an EmployeeDayLinearLayout in the day view. On a press, both kinds ask
 * DayViewHelper to highlight the hour under the touch's y position. On release, kind 0 also resets
 * every Button child of the hours layout to its unselected look and clears its selected flag. It
 * always returns false, so the event still reaches the view's own touch handling.
 */
package app.reservations.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import gmin.app.reservations.ts.free.R;



public final class HourGridTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Activity activity;
    public HourGridTouchListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (kind) {
            case 0:
                if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    // The touched view must be an EmployeeDayLinearLayout, and getY is measured in
                    // that view's own coordinates.
                    DayViewHelper.highlightSelectedHour(this.activity, (EmployeeDayLinearLayout) view, motionEvent.getY());
                } else {
                    // Only ACTION_UP resets the buttons; move and cancel events leave the
                    // highlight as it is.
                    if (motionEvent.getAction() == android.view.MotionEvent.ACTION_UP) {
                        ViewGroup vg = (LinearLayout) this.activity.findViewById(R.id.hours);
                        for(int i=0; i<vg.getChildCount(); i++) {
                            // Children are tested as Button but then cast to HourButton, so every
                            // Button in the hours layout must be an HourButton.
                            if (vg.getChildAt(i) instanceof Button) {
                                ((HourButton)vg.getChildAt(i)).setBackgroundResource(R.drawable.day_hour_selector);
                                ((HourButton)vg.getChildAt(i)).setTextColor(AppDataUtils.getThemeColor(this.activity, R.attr.mainCalHourBtnTextColor));
                                ((HourButton)vg.getChildAt(i)).selected = false;
                                ((HourButton)vg.getChildAt(i)).setTypeface(null, Typeface.NORMAL);
                                ((HourButton)vg.getChildAt(i)).setTextScaleX(1f);
                            }
                        }
                    }
                }
                break;
            default:
                // Any kind other than 0 only highlights and never resets on release.
                if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    DayViewHelper.highlightSelectedHour(this.activity, (EmployeeDayLinearLayout) view, motionEvent.getY());
                }
                break;
        }
        return false;
    }
}
