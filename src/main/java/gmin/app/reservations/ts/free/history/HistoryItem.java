package gmin.app.reservations.ts.free.history;

/**
 * One row of the history list. startTs is the reservation start and stays 0 for a to-do entry.
 */
public final class HistoryItem {
    public long id;
    public long startTs;
    public String title;
    public String closingComment;
    public boolean selected;
}
