package app.reservations.ui;

/**
 * The answer of the hour/minute picker popup: the picked time and the time it opened with.
 */
public final class TimeSelection {
    public int hour;
    public int minute;
    public int oldHour;
    public int oldMinute;
}
