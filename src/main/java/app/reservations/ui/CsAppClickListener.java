/*
 * Forwards a click to CsAppMl21Activity: kind 0 shows the info bar for the clicked view, and any
 * other kind selects the view as an hour button.
 */
package app.reservations.ui;

import android.app.Activity;
import android.view.View;

import gmin.app.reservations.ts.free.CsAppMl21Activity;

public final class CsAppClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;


    public CsAppClickListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The stored activity must be a CsAppMl21Activity, or either cast throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ((CsAppMl21Activity) activity).showInfoBar(view);
                break;
            default:
                ((CsAppMl21Activity) activity).selectHourButton(view);
                break;
        }
    }
}
