// Stand-in for com.google.android.gms.internal.ads.dd0 of the Google Mobile Ads SDK (not rebuilt):
// an ad placement passed along when an overlay opens. It carries nothing here.
package com.google.android.gms.internal.ads;

public class dd0 {
}
