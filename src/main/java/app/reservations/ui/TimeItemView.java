package app.reservations.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * One hour or minute entry of the time picker lists, carrying the value it stands for. The blank
 * end items carry -1 and 61.
 */
public final class TimeItemView extends TextView {
    public final int value;

    public TimeItemView(Context context, int value) {
        super(context);
        this.value = value;
    }
}
