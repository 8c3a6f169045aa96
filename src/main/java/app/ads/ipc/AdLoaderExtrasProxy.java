/*
 * Sends two remote calls that write their arguments into the parcel from O0 in a fixed order:
 * wrapped object, ad unit id, request type, then extras. Each call passes that parcel to j0 with
 * its own code, 2 or 3. ViewHelper.readRemoteInterface turns the reply into an AdResponse. Both
 * methods write identical data, so the code number alone tells the two requests apart.
 */
package app.ads.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.ug;

import app.reservations.ui.ViewHelper;
import parcel.ParcelWriter;
import wrapper.AdResponse;
import wrapper.WrappedObject;

public final class AdLoaderExtrasProxy extends ug {
    public final AdResponse newAdLoaderExtras(WrappedObject wrappedObject, String adUnitId, int requestType, WrappedObject extras) throws RemoteException {
        Parcel parcel = O0();
        ParcelWriter.write(parcel, wrappedObject);
        parcel.writeString(adUnitId);
        parcel.writeInt(requestType);
        ParcelWriter.write(parcel, extras);
        // Code 2 here differs from the 3 used by newAdSearchExtras below, though the written
        // arguments are the same.
        return ViewHelper.readRemoteInterface(j0(parcel, 2));
    }

    public final AdResponse newAdSearchExtras(WrappedObject wrappedObject, String adUnitId, int requestType, WrappedObject extras) throws RemoteException {
        Parcel parcel = O0();
        ParcelWriter.write(parcel, wrappedObject);
        parcel.writeString(adUnitId);
        parcel.writeInt(requestType);
        ParcelWriter.write(parcel, extras);
        return ViewHelper.readRemoteInterface(j0(parcel, 3));
    }

    /**
     * The binder, descriptor and code go unchanged to the ug constructor.
     */
    public AdLoaderExtrasProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
