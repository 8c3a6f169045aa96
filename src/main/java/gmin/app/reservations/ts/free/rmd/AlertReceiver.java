package gmin.app.reservations.ts.free.rmd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Local broadcast "<package>.adu" to an open ReminderAlertAct: the lines of the alert changed. With
 * new "dta"/"ita" lists the rows are rebuilt; without them the alert window closes.
 */
public final class AlertReceiver extends BroadcastReceiver {
    public final int kind;
    public final ReminderAlertAct activity;

    public AlertReceiver(int kind, ReminderAlertAct activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> left = intent.getStringArrayListExtra("dta");
        ArrayList<String> right = intent.getStringArrayListExtra("ita");
        if (left == null || right == null || left.isEmpty()) {
            activity.finish();
            return;
        }
        activity.leftTexts = new ArrayList(left);
        activity.rightTexts = new ArrayList(right);
        activity.populateItems();
    }
}
