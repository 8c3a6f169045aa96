// Stand-in for com.google.android.gms.internal.ads.tp, a loaded interstitial ad of the Google
// Mobile Ads SDK (not rebuilt). The stand-in never loads one; showing it does nothing.
package com.google.android.gms.internal.ads;

import android.app.Activity;

import adcallbacks.LoadedAd;
import adremote.AdEventHandler;

public class tp extends LoadedAd {
    /** The remote event handler; none without the SDK. */
    public AdEventHandler c;

    /** Shows the interstitial over the activity: nothing to show here. */
    public void b(Activity activity) {
    }
}
