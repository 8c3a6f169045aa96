// Stand-in for s3.e, AdRequest.Builder of the Google Mobile Ads SDK (not rebuilt): keeps the
// network extras given to f.
package s3;

import android.os.Bundle;

public final class e {
    public final Bundle extras = new Bundle();

    public e(int unused) {}

    /** Adds the extras and returns this builder. */
    public Object f(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }
}
