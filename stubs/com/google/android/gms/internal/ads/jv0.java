// Stand-in for com.google.android.gms.internal.ads.jv0 of the Google Mobile Ads SDK (not rebuilt):
// the ads client read (and not used further) while a banner is sized.
package com.google.android.gms.internal.ads;

public class jv0 {
}
