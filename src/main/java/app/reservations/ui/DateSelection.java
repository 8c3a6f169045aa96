package app.reservations.ui;

/**
 * The answer of the date picker popup: the picked date and the date the picker opened with
 * (months 0-based), with the picker mode it was opened in.
 */
public final class DateSelection {
    public final int mode;
    public final int year;
    public final int month;
    public final int day;
    public final int oldYear;
    public final int oldMonth;
    public final int oldDay;

    public DateSelection(int mode, int year, int month, int day, int oldYear, int oldMonth, int oldDay) {
        this.mode = mode;
        this.year = year;
        this.month = month;
        this.day = day;
        this.oldYear = oldYear;
        this.oldMonth = oldMonth;
        this.oldDay = oldDay;
    }
}
