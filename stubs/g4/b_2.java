// Stand-in for g4.b_2, the Google Play services module-version policy (not rebuilt) that
// app.main.MainHelper implements: d chooses between the local and the remote version of a module.
package g4;

import android.content.Context;

import com.google.android.gms.internal.ads.k0_2;

public interface b_2 {
    k0_2 d(Context context, String packageName, l5.b_2 versions);
}
