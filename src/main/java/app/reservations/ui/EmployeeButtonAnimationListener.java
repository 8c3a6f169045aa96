/*
 * Runs when an employee-button animation ends. It hides the employee-name button and sets the
 * employee button's icon from a theme attribute, picking the attribute by the selection's
 * timestamp.
 */
package app.reservations.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;

import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.R;
import messaging.token.TokenRecord;

public final class EmployeeButtonAnimationListener implements Animation.AnimationListener {

    /**
     * Read only at animation end, so the icon reflects the timestamp at that moment, not when the
     * listener was made.
     */
    public final TokenRecord selection;
    public final Activity activity;

    public EmployeeButtonAnimationListener(TokenRecord selectedEmployee, CsAppMl21Activity activity) {
        this.selection = selectedEmployee;
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Activity act = this.activity;
        act.findViewById(R.id.cp_employee_name_btn).setVisibility(View.INVISIBLE);
        // A timestamp of -1 selects fotterMenuRoundWorkstationAll_ico and any other value
        // fotterMenuRoundWorkstation_ico. Both are resolved through the current theme.
        if (selection.timestamp == -1) ((ImageButton) act.findViewById(R.id.cp_employee_btn)).setImageResource(AppDataUtils.getThemeResourceId(act, R.attr.fotterMenuRoundWorkstationAll_ico));
        else ((ImageButton) act.findViewById(R.id.cp_employee_btn)).setImageResource(AppDataUtils.getThemeResourceId(act, R.attr.fotterMenuRoundWorkstation_ico));
    }

    /**
     * Start and repeat need no action.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {}
    @Override
    public void onAnimationStart(Animation animation) {}
}
