// Stand-in for com.google.android.gms.internal.ads.tp, a loaded interstitial ad of the Google
// Mobile Ads SDK (not rebuilt). The stand-in never loads one: a load
// request fails; showing it does nothing.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;

import adcallbacks.AdLoadCallbackBase;
import aderrors.LoadFailure;
import s3.f_2;

import adcallbacks.LoadedAd;
import adremote.AdEventHandler;

public class tp extends LoadedAd {
    /** The remote event handler; none without the SDK. */
    public AdEventHandler c;

    /** Loads an interstitial for the unit: there is no ad to load, so the callback hears of the failure. */
    public static void a(Context context, String adUnitId, f_2 request, AdLoadCallbackBase callback) {
        callback.onFailedToLoad(new LoadFailure(3, "No ad to show."));
    }

    /** Shows the interstitial over the activity: nothing to show here. */
    public void b(Activity activity) {
    }
}
