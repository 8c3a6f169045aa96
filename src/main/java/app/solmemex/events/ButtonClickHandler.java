package app.solmemex.events;

import android.location.Location;

import java.util.Locale;

import app.reservations.ui.ConfigStore;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.webcal.ActWebCal;

/**
 * A GPS fix on the web calendar screen: stores it as the shop location (appCfg_solmeMex_coLocLat /
 * coLocLng), shows it and stops the location requests. keepListening leaves the requests running.
 */
public final class ButtonClickHandler implements Runnable {
    public final SolmeMexLocationListener listener;
    public final Location location;
    public final int kind;
    public final boolean keepListening;

    public ButtonClickHandler(SolmeMexLocationListener listener, Location location, int kind, boolean keepListening) {
        this.listener = listener;
        this.location = location;
        this.kind = kind;
        this.keepListening = keepListening;
    }

    @Override
    public void run() {
        ActWebCal cal = listener.cal;
        if (location == null) {
            return;
        }
        ConfigStore.storeValue(cal, cal.getString(R.string.appCfg_solmeMex_coLocLat),
                String.format(Locale.US, "%.6f", location.getLatitude()));
        ConfigStore.storeValue(cal, cal.getString(R.string.appCfg_solmeMex_coLocLng),
                String.format(Locale.US, "%.6f", location.getLongitude()));
        cal.showLocation();
        if (!keepListening) {
            cal.stopLocationUpdates();
        }
    }
}
