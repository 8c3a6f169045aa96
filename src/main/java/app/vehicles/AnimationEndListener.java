/*
 * Changes footer views of an activity when an animation starts or ends, with the mode given at
 * construction choosing which views. Modes 1 and 4 make a view visible at the start. At the end,
 * every mode sets a visibility or a themed icon. For mode 1 the start shows the footer buttons
 * layout and the end switches the menu button to its hide icon. For mode 2 the end hides that
 * layout and restores the menu icon. The caller must attach one listener per animation with the
 * matching mode.
 */
package app.vehicles;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;

import gmin.app.reservations.ts.free.R;

import app.reservations.ui.AppDataUtils;

public final class AnimationEndListener implements Animation.AnimationListener {
	/**
	 * Values 0 to 4 have their own branch; any other value ends in default, which acts exactly
	 * like 0.
	 */
	public final int mode;
	public final Activity activity;

	public AnimationEndListener(Activity rootView, int i) {
		this.mode=i;
		this.activity = rootView;
	}

	public void onAnimationEnd(Animation a) {
        switch ( mode ) {
            case 0:
                activity.findViewById(R.id.fotter_infobar).setVisibility(View.GONE);
                break;
            case 3:
                activity.findViewById(R.id.listview_footerA).setVisibility(View.GONE);
                break;
            case 2:
                // INVISIBLE rather than GONE keeps the layout's space, so neighbouring views do
                // not shift when the buttons disappear.
                activity.findViewById(R.id.footer_btns_layout).setVisibility(View.INVISIBLE);
                ImageButton imageView21 = (ImageButton) activity.findViewById(R.id.ft_menu);
                // Icons come from theme attributes through AppDataUtils.getThemeResourceId, so the
                // drawable follows the active theme.
                imageView21.setImageResource(AppDataUtils
                        .getThemeResourceId(activity, R.attr.fotterMenuRoundMenu_ico));
                break;
            case 1:
                ImageButton imageView20 = (ImageButton) activity.findViewById(R.id.ft_menu);
                imageView20.setImageResource(AppDataUtils.getThemeResourceId(activity,
                        R.attr.fotterMenuRoundHide_ico));
                break;
            case 4:
                ImageButton imageView5 = (ImageButton) activity.findViewById(R.id.cp_employee_btn);
                imageView5.setImageResource(AppDataUtils.getThemeResourceId(activity,
                        R.attr.fotterMenuRoundWorkstationHide_ico));
                break;
            default:
                activity.findViewById(R.id.fotter_infobar).setVisibility(View.GONE);
                break;
        }
	}

	/**
	 * Repeats need no action; only start and end change views.
	 */
	public void onAnimationRepeat( Animation a ) {

	}

	public void onAnimationStart( Animation a ) {
        // Only modes 1 and 4 act here, making the view visible before the animation runs so it can
        // be seen while animating; other modes do nothing at start.
        switch ( mode ) {
            case 1:
                activity.findViewById(R.id.footer_btns_layout).setVisibility(View.VISIBLE);
                break;
            case 4:
                activity.findViewById(R.id.cp_employee_name_btn).setVisibility(View.VISIBLE);
                break;
        }
	}
}
