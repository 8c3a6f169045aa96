// Stand-in for the Google Mobile Ads SDK's AdOverlayInfoParcel (not rebuilt): what an ad overlay
// is opened with. The stand-in SDK never makes one; the fields are those MainHelper reads.
package com.google.android.gms.ads.internal.overlay;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.f80;

public class AdOverlayInfoParcel implements Parcelable {
    /** The overlay's web view, which may give the activity it runs in. */
    public interface ActivityProvider {
        Activity f();
    }

    /** The SDK version info; B = use the client jar. */
    public static final class VersionInfo {
        public boolean B;
    }

    public int I;
    public Object A;
    public z3.a_2 z;
    public f80 S;
    public ActivityProvider B;
    public b4.e q;
    public String G;
    public Object O;
    public VersionInfo K;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(I);
        dest.writeString(G);
    }
}
