package app.reservations.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.Button;

/**
 * Appointment button of the day grid and the cache strip: the reservation id, its start minute
 * and its length in minutes.
 */
public final class TaggedButton extends Button {

    public long dbId;

    public int startMinute;
    public int durationMinutes;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public TaggedButton(Context context) {
        super(context);
    }
}
