package app.reservations.ui;

/** The day the user last picked on the main screen's grid: year, month (as Calendar counts it) and day. */
public final class SelectedDay {
    public int year;
    public int month;
    public int day;
}
