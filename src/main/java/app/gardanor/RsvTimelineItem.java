package app.gardanor;

/** One history record on the reservation/task timeline of ActGardaNor. */
public final class RsvTimelineItem {
    /** _id of the history record. */
    public long historyId;
    /** Reservation start, or the task's due time. */
    public long timestamp;
    /** True for a reservation record, false for a task record. */
    public boolean isReservation;
    /** True while the row is opened: details and edit icon shown. */
    public boolean editable;
}
