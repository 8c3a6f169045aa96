// Stand-in for y3.k_2 of the Google Mobile Ads SDK (not rebuilt): C holds the SDK's launcher (a)
// and activity utilities (c).
package y3;

import app.util.r_2;
import c4.p0_2;

public final class k_2 {
    public static final k_2 C = new k_2();

    public final r_2 a = new r_2();
    public final p0_2 c = new p0_2();
}
