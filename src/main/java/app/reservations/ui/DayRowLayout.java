/*
 * A LinearLayout subclass that adds nothing beyond its context constructor.
 */
package app.reservations.ui;

import android.content.Context;
import android.widget.LinearLayout;

public final class DayRowLayout extends LinearLayout {
    public DayRowLayout(Context context) {
        super(context);
    }
}
