package app.reservations.ui;

/**
 * A table whose changes stamp the timestamp row through triggers: the table name's string resource,
 * the number in the triggers' names, and whether the web calendar's column is stamped too.
 */
public final class TrackedTable {
    public final int nameRes;
    public final int triggerNumber;
    public final boolean stampsSolmemex;

    public TrackedTable(int nameRes, int triggerNumber, boolean stampsSolmemex) {
        this.nameRes = nameRes;
        this.triggerNumber = triggerNumber;
        this.stampsSolmemex = stampsSolmemex;
    }
}
