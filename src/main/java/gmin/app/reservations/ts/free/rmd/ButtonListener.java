package gmin.app.reservations.ts.free.rmd;

import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ts.free.CsAppStartActivity;

/**
 * Buttons of the reminder alert: kind 0 (OK) dismisses the alert, kind 1 dismisses it and opens the
 * app. The window closes in both cases.
 */
public final class ButtonListener implements View.OnClickListener {
    public final ReminderAlertAct activity;
    public final int kind;

    public ButtonListener(ReminderAlertAct activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        activity.dismissAlert();
        if (kind == 1) {
            Intent intent = new Intent(activity, CsAppStartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
