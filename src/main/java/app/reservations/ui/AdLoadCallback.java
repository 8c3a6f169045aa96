/*
 * Receives the result of an interstitial ad load for the owner held by a DeferredAction. On
 * success it stores the ad on that AdHolder; on failure it clears it. On success it also registers
 * a content callback built from this object on the AdEventHandler read from the ad. A
 * RemoteException from that registration is logged, not propagated.
 */
package app.reservations.ui;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.tp;

import app.reports.widgets.AdHolder;
import adlogging.Logger2;
import adcallbacks.AdLoadCallbackBase;
import adcallbacks.LoadedAd;
import aderrors.LoadFailure;
import app.reservations.ui.DeferredAction;
import adremote.AdEventCallback;
import adremote.AdEventHandler;

/**
 * Stores the loaded ad and attaches its content callback.
 */
public final class AdLoadCallback extends AdLoadCallbackBase {
    public final DeferredAction task;

    public AdLoadCallback(DeferredAction task) {
        this.task = task;
    }

    /**
     * Nulling the field means the holder keeps no ad after a failed load.
     */
    @Override
    public final void onFailedToLoad(LoadFailure adError) {
        ((AdHolder) task.owner).interstitial = null;
    }

    @Override
    public final void onLoaded(Object loaded) {
        LoadedAd ad = (LoadedAd) loaded;
        AdHolder holder = (AdHolder) task.owner;
        tp remoteAd = (tp) ad;
        holder.interstitial = remoteAd;
        com.google.ads.mediation.d_2 contentCallback = new com.google.ads.mediation.d_2(this);
        try {
            AdEventHandler handler = remoteAd.c;
            // When no handler is present, the ad is still stored but gets no content callback.
            if (handler != null) {
                handler.setContentCallback(new AdEventCallback(contentCallback));
            }
        } catch (RemoteException e) {
            Logger2.warn("#007 Could not call remote method.", e);
        }
    }
}
