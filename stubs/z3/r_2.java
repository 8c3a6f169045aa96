// Stand-in for z3.r_2 of the Google Mobile Ads SDK (not rebuilt): e.c reads a flag, which always
// answers the flag's default.
package z3;

import com.google.android.gms.internal.ads.uk;

public final class r_2 {
    public static final r_2 e = new r_2();

    public final Flags c = new Flags();

    public static final class Flags {
        public Object a(uk flag) {
            return flag.defaultValue;
        }
    }
}
