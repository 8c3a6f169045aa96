/*
 * Holds a long id and a ContentValues reference, both fixed by the constructor.
 */
package app.reservations.ui;

import android.content.ContentValues;

public final class PendingUpdate {
    public final long id;
    public final ContentValues values;

    public PendingUpdate(long K, ContentValues V) {
        id = K;
        values = V;
    }
}
