/*
 * Holds a count, an index and a label; GroupPositionClickListener maps the index through
 * AppDataUtils.indexMap.
 */
package app.reservations.ui;

public final class GroupEntry {
	public int count;
	public int index;
	public String label;
}
