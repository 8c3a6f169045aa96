/*
 * Sends three remote calls that write a wrapped object, an ad unit id and a request type, in that
 * order, into the parcel from O0. Each call passes the parcel to j0 with its own code: 2, 4 or 8.
 * ViewHelper.readRemoteInterface turns each reply into an AdResponse. Only the code-8 call appends
 * a second wrapped object, so the argument list for each code is fixed by its method.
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

public final class AdLoaderProxy extends ug {
    public final AdResponse newAdLoader(WrappedObject wrappedObject, String adUnitId, int requestType) throws RemoteException {
        Parcel parcel = O0();
        ParcelWriter.write(parcel, wrappedObject);
        parcel.writeString(adUnitId);
        parcel.writeInt(requestType);
        return ViewHelper.readRemoteInterface(j0(parcel, 2));
    }

    public final AdResponse newAdSearch(WrappedObject wrappedObject, String adUnitId, int requestType) throws RemoteException {
        Parcel parcel = O0();
        ParcelWriter.write(parcel, wrappedObject);
        parcel.writeString(adUnitId);
        parcel.writeInt(requestType);
        // Same arguments as newAdLoader; only the code, 4 instead of 2, differs.
        return ViewHelper.readRemoteInterface(j0(parcel, 4));
    }

    public final AdResponse newAdLoaderWithExtras(WrappedObject wrappedObject, String adUnitId, int requestType, WrappedObject extras) throws RemoteException {
        Parcel parcel = O0();
        ParcelWriter.write(parcel, wrappedObject);
        parcel.writeString(adUnitId);
        parcel.writeInt(requestType);
        // The extras object is written last, after the request type, so it ends the parcel sent
        // with code 8.
        ParcelWriter.write(parcel, extras);
        return ViewHelper.readRemoteInterface(j0(parcel, 8));
    }

    public AdLoaderProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }
}
