/*
 * Restarts the configuration activity by finishing it and launching a fresh instance of its own
 * class with a fade transition. Mode 0 works on the stored activity. Any other mode works on its
 * self reference, starts the new instance in a new task and marks the intent with the extra "rst"
 * set to 1.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Intent;

import gmin.app.reservations.ts.free.AppConfigActivity;

/**
 * Finishes and restarts the configuration activity.
 */
public final class FinishAndRestartTask implements Runnable {
    public final AppConfigActivity activity;
    public final int mode;

    public FinishAndRestartTask(AppConfigActivity activity, int mode) {
        this.mode=mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                AppConfigActivity activity = this.activity;
                // RESULT_OK is set before finish so the caller receives it when this instance
                // closes.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                Intent i = new Intent(activity.self, activity.self.getClass());
                activity.startActivity(i);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
            default: {
                AppConfigActivity self = activity.self;
                self.setResult(Activity.RESULT_OK);
                self.finish();
                Intent i = new Intent(self, self.getClass()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("rst", 1);
                self.startActivity(i);
                self.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }
}
