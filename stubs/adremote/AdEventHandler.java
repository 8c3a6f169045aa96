// Stand-in for the Google Mobile Ads SDK's remote ad event interface (not rebuilt).
package adremote;

import android.os.RemoteException;

public interface AdEventHandler {
    void setContentCallback(AdEventCallback callback) throws RemoteException;
}
