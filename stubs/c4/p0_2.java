// Stand-in for c4.p0_2, the Google Mobile Ads SDK's activity starter (not rebuilt): s and v start
// the given intent from the context.
package c4;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.ads.dd0;

public final class p0_2 {
    public static void s(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static void v(Context context, Intent intent, dd0 placement, Object extra) {
        context.startActivity(intent);
    }
}
