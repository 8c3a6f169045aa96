/*
 * Keeps a foreground notification up. On the first start command with the start action, it
 * registers one default-network callback that starts the pending syncs on each network that
 * becomes available and stops the service when none is pending; onDestroy unregisters it.
 */
package gmin.app.reservations.ts.free;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.reservations.ui.ReservationUtil;
import gmin.app.reservations.ts.free.webcal.SrvcWebCal;

/**
 * Foreground service started by ReservationUtil.startConnMonitorIfNeeded (action
 * "ConnMonitorSrvc:start") while a web calendar update is pending. It watches the network and,
 * each time a network becomes available, starts the pending company data ("GDC") and grid data
 * ("GDG") syncs, as NetworkStateReceiver does for connectivity broadcasts. It stops itself once
 * nothing is pending.
 */
public class ConnMonitorSrvc extends Service {

    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The channel and the foreground notification are set up on every start command, so the
        // service is foreground however it was started.
        String channelId = getString(R.string.text_NC_ID_WebCalendarUpdate_stbar);
        NotificationChannel channel = new NotificationChannel(channelId,
                getString(R.string.text_NCname_WebCalendarUpdate_stbar), NotificationManager.IMPORTANCE_MIN);
        channel.setShowBadge(false);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        // startForeground is called before anything else, since a service started in the
        // foreground must post its notification promptly.
        startForeground(1, builder.build());

        // The null check keeps repeated start commands from registering a second callback; a null
        // intent registers nothing.
        if (intent != null && "ConnMonitorSrvc:start".equals(intent.getAction()) && networkCallback == null) {
            final Context ctx = getApplicationContext();
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Both pending flags are read before any sync starts, so the stop decision
                    // uses the state seen on this network event.
                    boolean coPending = ReservationUtil.isCoDataUpdatePending(ctx);
                    boolean gridPending = ReservationUtil.isGridDataUpdatePending(ctx);
                    if (coPending) SrvcWebCal.startSync(ctx, "GDC");
                    if (gridPending) SrvcWebCal.startSync(ctx, "GDG");
                    // stopSelf leads to onDestroy, which unregisters the callback.
                    if (!coPending && !gridPending) stopSelf();
                }
            };
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(networkCallback);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
