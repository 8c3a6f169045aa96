// Stand-in for app.util.r_2, the Google Mobile Ads SDK's ad launcher (not rebuilt). Without the SDK
// there is no ad to launch, so f does nothing.
package app.util;

import android.content.Context;

import b4.e;
import com.google.android.gms.internal.ads.dd0;

public final class r_2 {
    public static void f(Context context, e launchInfo, String url, String uri, dd0 placement, Object extra) {
    }
}
