// Stand-in for s3.f_2, AdRequest of the Google Mobile Ads SDK (not rebuilt): the extras of its
// builder. No ad is ever requested with it.
package s3;

import android.os.Bundle;

public final class f_2 {
    public final Bundle extras;

    public f_2(e builder) {
        this.extras = builder == null ? new Bundle() : new Bundle(builder.extras);
    }
}
