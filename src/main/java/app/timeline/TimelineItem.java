package app.timeline;

/** One timeline entry as listed by ActTimeLine. */
public final class TimelineItem {
    public long id;
    public long timestamp;
    public String title;
    public String note;
    /** True while the row shows its note and edit icon. */
    public boolean expanded;
}
