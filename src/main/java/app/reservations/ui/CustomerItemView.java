package app.reservations.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * A text item that stands for one record: a customer row in the customers list (itemId with its
 * type and flags), or an employee label of the days bar on the main screen (itemId is the employee,
 * -1 for the dash of a day off, with the date of the day it sits under, month 0-based).
 */
public final class CustomerItemView extends TextView {
    public long itemId;
    public int itemType;
    public long excludedId;
    public int itemFlags;
    public int year;
    public int month;
    public int day;

    public CustomerItemView(Context context) {
        super(context);
    }

    public CustomerItemView(Context context, long itemId) {
        super(context);
        this.itemId = itemId;
    }
}
