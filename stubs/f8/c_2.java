// Stand-in for the Play Billing library's logger (f8.c_2, not rebuilt): r logs a warning.
package f8;

import android.util.Log;

public final class c_2 {
    private c_2() {}

    public static void r(String message) {
        Log.w("BillingClient", message);
    }
}
