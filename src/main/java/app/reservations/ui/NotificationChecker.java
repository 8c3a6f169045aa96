package app.reservations.ui;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Holds the system notification manager, to ask whether the app's notifications may be shown.
 */
public final class NotificationChecker {
    public final NotificationManager notificationManager;

    public NotificationChecker(Context context) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
