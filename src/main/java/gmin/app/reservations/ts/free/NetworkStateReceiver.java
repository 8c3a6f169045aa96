/*
 * Reacts to connectivity-change broadcasts. When the active network is available, it starts a web
 * calendar sync for each kind of data that ReservationUtil reports as pending, one sync per
 * pending kind.
 */
package gmin.app.reservations.ts.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import gmin.app.reservations.ts.free.webcal.SrvcWebCal;

import app.reservations.ui.ReservationUtil;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return;

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // All three conditions must hold. With no active network, or a network that is not
        // available, nothing starts.
        if(activeNetwork != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) &&
                            activeNetwork.isAvailable() ){
            if (ReservationUtil.isCoDataUpdatePending(context) )SrvcWebCal.startSync( context, "GDC");
            if (ReservationUtil.isGridDataUpdatePending(context) )SrvcWebCal.startSync( context, "GDG");
        }
    }
}
