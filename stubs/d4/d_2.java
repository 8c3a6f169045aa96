// Stand-in for d4.d_2 of the Google Mobile Ads SDK (not rebuilt): b is the ads client, which does
// nothing here.
package d4;

import com.google.android.gms.internal.ads.jv0;

public final class d_2 {
    public static final jv0 b = new jv0();

    private d_2() {}
}
