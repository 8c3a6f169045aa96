package gmin.app.reservations.ts.free.rmd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Receives "BE", the delete intent of the reminder notification (ReservationUtil
 * .showReminderNotification): swiping the reminder away dismisses the alert, so the alert-enabled
 * flag "alen" is cleared as ReminderAlertAct.dismissAlert does.
 */
public class ReminderReceiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"BE".equals(intent.getAction())) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("alen", false);
        editor.commit();
    }
}
