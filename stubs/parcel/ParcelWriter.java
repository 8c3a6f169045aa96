// Stand-in for the Google Mobile Ads SDK's parcel helper (not rebuilt): writes an interface into a
// parcel as its Binder (null for none).
package parcel;

import android.os.IInterface;
import android.os.Parcel;

public final class ParcelWriter {
    private ParcelWriter() {}

    public static void write(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
