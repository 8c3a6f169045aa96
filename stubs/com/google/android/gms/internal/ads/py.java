// Stand-in for com.google.android.gms.internal.ads.py of the Google Mobile Ads SDK (not rebuilt).
// BluetoothManager only declares a field of this type and leaves it null.
package com.google.android.gms.internal.ads;

public final class py {
}
