// Stand-in for l5.b_2, the Google Play services module versions (not rebuilt) that a version
// policy (g4.b_2) is asked with: b gives the local version, a the remote one.
package l5;

import android.content.Context;

public interface b_2 {
    int b(Context context, String packageName);

    int a(Context context, String packageName, boolean forceStaging);
}
