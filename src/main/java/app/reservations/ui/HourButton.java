package app.reservations.ui;

import android.content.Context;
import android.widget.Button;

/**
 * One row of the hours column on the main screen. It keeps the time it stands for, whether that
 * time belongs to the following day (hours of 24 and above), and whether it is the hour picked by
 * the user. A blocked hour opens no popup.
 */
public final class HourButton extends Button {
    public int hour;
    public int minute;
    public boolean nextDay;
    public boolean selected;
    public boolean blocked;

    public HourButton(Context context) {
        super(context);
    }
}
