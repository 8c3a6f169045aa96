/*
 * A checkbox that carries a long value alongside its checked state.
 */
package app.reservations.ui;

import android.content.Context;
import android.widget.CheckBox;

public final class ValueCheckBox extends CheckBox {
    public long value;

    public ValueCheckBox(Context context) {
        super(context);
    }
}
