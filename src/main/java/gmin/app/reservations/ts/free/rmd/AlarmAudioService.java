package gmin.app.reservations.ts.free.rmd;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

/**
 * Plays the reminder alarm sound while the alert is on (the "alen" flag of the app's preferences).
 * Started again after the flag is cleared (main screen start, ReminderAlertAct.dismissAlert), it
 * stops the sound and itself. It runs in the foreground while it plays.
 */
public class AlarmAudioService extends Service {
    private static final String CHANNEL_ID = "rmd_alarm";
    private static final int NOTIFICATION_ID = 7301;
    private Ringtone ringtone;

    /** Starts the service so it follows the current "alen" flag. */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, AlarmAudioService.class);
        try {
            ctx.startService(intent);
        } catch (IllegalStateException e) {
            // Not allowed from the background: nothing plays, so there is nothing to stop.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean alertOn = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("alen", false);
        // Started with startForegroundService (dismissAlert, which sends "bst") the service must
        // enter the foreground; so must it while the alarm plays.
        boolean foreground = alertOn || (intent != null && intent.hasExtra("bst"));
        if (foreground) {
            startForeground(NOTIFICATION_ID, buildNotification());
        }
        if (alertOn) {
            if (ringtone == null) {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                if (uri == null) {
                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
                ringtone = RingtoneManager.getRingtone(this, uri);
                if (ringtone != null) {
                    ringtone.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ALARM).build());
                    if (Build.VERSION.SDK_INT >= 28) {
                        ringtone.setLooping(true);
                    }
                    ringtone.play();
                }
            }
            return START_NOT_STICKY;
        }
        stopAlarm();
        if (foreground) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminder alarm",
                    NotificationManager.IMPORTANCE_LOW));
        }
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .build();
    }

    private void stopAlarm() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }

    @Override
    public void onDestroy() {
        stopAlarm();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
