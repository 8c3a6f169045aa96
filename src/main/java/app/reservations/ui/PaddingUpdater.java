/*
 * Runnable that sizes the menu button and the spare space above the hour buttons from dimension
 * resources scaled down by density, adding the height of the given params. It reads the resources
 * each time it runs and changes the views' layout params in place.
 */
package app.reservations.ui;

import android.app.Activity;
import android.widget.LinearLayout;

import gmin.app.reservations.ts.free.R;

public final class PaddingUpdater implements Runnable {
    private final Activity activity;
    private final float density;
    private final LinearLayout.LayoutParams params;

    public PaddingUpdater(Activity activity, float density, LinearLayout.LayoutParams params) {
        this.activity = activity;
        this.density = density;
        this.params = params;
    }

    @Override
    public void run() {
        Activity act = this.activity;
        // A 20 px padding gives 12 px here, so at density 2.0 pad becomes 6.
        float padding = act.getResources().getDimensionPixelSize(R.dimen.cal_menu_btn_xl_padding) * 0.6f;
        float density = this.density;
        int pad = (int) (padding / density);
        int height = act.getResources().getDimensionPixelSize(R.dimen.date_btn_minHeight);
        // Only densities above 1 shrink the height. At 2.0 a 48 px height becomes 48 / 1.5 = 32,
        // while at 1.0 or below it stays 48.
        if (density > 1.0f) {
            height = (int) (height / (density * 0.75f));
        }
        act.findViewById(R.id.menu_btn).setPadding(pad, pad, pad, pad);
        // The menu button's height is the scaled minimum height plus params.height plus
        // appointment_btn_margin.
        act.findViewById(R.id.menu_btn).getLayoutParams().height = height + this.params.height + act.getResources().getDimensionPixelSize(R.dimen.appointment_btn_margin);
        ((LinearLayout.LayoutParams) act.findViewById(R.id.menu_btn).getLayoutParams()).topMargin = act.getResources().getDimensionPixelSize(R.dimen.appointment_btn_margin);
        // The spare space gets the same base height as the menu button, but with dialog_btn_margin
        // divided by density added in place of the unscaled appointment margin.
        act.findViewById(R.id.hour_btns_topSpare_ll).getLayoutParams().height = height + this.params.height + (int) (act.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin) / this.density);
        // This padding is the one the button keeps, since it is set last:
        // dialog_btn_paddingLeftRight divided by density on all four sides.
        act.findViewById(R.id.menu_btn).setPadding(
                (int) (act.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight) / this.density),
                (int) (act.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight) / this.density),
                (int) (act.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight) / this.density),
                (int) (act.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight) / this.density));
    }
}
