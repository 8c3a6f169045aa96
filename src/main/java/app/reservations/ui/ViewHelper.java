/*
 * Static helpers for small repeated steps: reading an int from a cursor column or a ContentValues
 * entry whose name comes from a string resource, joining strings, unwrapping a binder read from a
 * Parcel, and setting text together with a container's visibility.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wrapper.AdResponse;
import wrapper.WrappedObject;

public abstract class ViewHelper {
    /**
     * Returns the decimal length of value plus padding, with a minus sign counted as a character,
     * so -42 with padding 1 gives 4.
     */
    public static int digitsWidth(int value, int padding) {
        String s = String.valueOf(value);
        int width = s.length() + padding;
        return width;
    }

    /**
     * getColumnIndex returns -1 when the cursor has no column with the resource's name.
     */
    public static int getColumnInt(Activity activity, int r, Cursor cursor) {
        String str = activity.getString(r);
        int colId = cursor.getColumnIndex(str);
        int res = cursor.getInt(colId);
        return res;
    }

    /**
     * getAsInteger returns null for a missing key or an unconvertible value, and unboxing that
     * null throws NullPointerException.
     */
    public static int getIntValue(Context ctx, int resId, ContentValues values) {
        String name = ctx.getString(resId);
        int r = values.getAsInteger(name);
        return r;
    }

    public static String concat(String s1, String s2) {
        StringBuilder sb = new StringBuilder(s1);
        sb.append(s2);
        String r = sb.toString();
        return r;
    }

    /**
     * Appends to the caller's builder and returns its whole contents, so any earlier text stays in
     * front and the builder keeps the additions.
     */
    public static String appendAll(StringBuilder sb, String s1, String s2, String s3) {
        sb.append(s1);
        sb.append(s2);
        sb.append(s3);
        String r = sb.toString();
        return r;
    }

    /**
     * The parcel is recycled after the binder is read, so the caller must not use it afterwards.
     */
    public static AdResponse readRemoteInterface(Parcel parcel) {
        IBinder binder = parcel.readStrongBinder();
        AdResponse result = WrappedObject.wrapBinder(binder);
        parcel.recycle();
        return result;
    }

    /**
     * The text goes on tv, while the visibility is applied to the view with containerId found
     * under parent.
     */
    public static void setTextAndVisibility(TextView tv, String text, LinearLayout parent, int containerId, int visibility) {
        tv.setText(text);
        View cont = parent.findViewById(containerId);
        cont.setVisibility(visibility);
    }
}
