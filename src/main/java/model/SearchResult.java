package model;

/** One reservation found by a search: its id, start time, group and whether it is ticked. */
public class SearchResult {
    public long reservationId;
    public long startMillis;
    public long groupId;
    public boolean selected;
}
