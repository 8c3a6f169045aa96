// Stand-in for the Google Mobile Ads SDK's remote ad loader interface (not rebuilt): holds the
// Binder received from the ads service.
package wrapper;

import android.os.IBinder;
import android.os.IInterface;

public class AdResponse implements IInterface {
    public final IBinder binder;

    public AdResponse(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
