// Stand-in for u4.i of Play services (not rebuilt), used two ways by the app: built with a kind it
// carries request parameters (z = product type, A = product ids); K(context) gives the stored
// Google sign-in state, whose account A is null here: signed out.
package u4;

import android.content.Context;

public final class i {
    private static i storage;

    public Object z;
    public Object A;

    public i(int kind) {}

    private i() {}

    public static synchronized i K(Context context) {
        if (storage == null) storage = new i();
        return storage;
    }
}
