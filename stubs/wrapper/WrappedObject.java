// Stand-in for the Play services object wrapper (IObjectWrapper, not rebuilt): an interface
// passed through a Binder; wrapBinder turns a received Binder into an ad loader response.
package wrapper;

import android.os.IBinder;
import android.os.IInterface;

public interface WrappedObject extends IInterface {
    static AdResponse wrapBinder(IBinder binder) {
        return binder == null ? null : new AdResponse(binder);
    }
}
