package gmin.app.reservations.ts.free.rmd;

import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ts.free.CsAppStartActivity;

/**
 * A reminder line of the alert: dismisses the alert and opens the app, passing the reminder's day
 * as "y", "m", "d".
 */
public final class ItemClickListener implements View.OnClickListener {
    public final ReminderAlertAct activity;
    public final int year;
    public final int month;
    public final int day;
    public final int kind;

    public ItemClickListener(ReminderAlertAct activity, int year, int month, int day, int kind) {
        this.activity = activity;
        this.year = year;
        this.month = month;
        this.day = day;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        activity.dismissAlert();
        Intent intent = new Intent(activity, CsAppStartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("y", year);
        intent.putExtra("m", month);
        intent.putExtra("d", day);
        activity.startActivity(intent);
        activity.finish();
    }
}
