/*
 * A CheckBox carrying a fixed long record key, set once when it is constructed.
 */
package app.reservations.ui;

import android.content.Context;
import android.widget.CheckBox;

public final class LongKeyCheckBox extends CheckBox {
    public final long key;

    public LongKeyCheckBox(Context context, long recordkey) {
        super(context);
        this.key = recordkey;
    }
}
