/*
 * Holds the data for one group, loaded by GroupColorFragment.loadData; an available value of 0
 * marks a disabled group.
 */
package app.groupcolor;

public final class GroupItem {
    public String name;
    public int constId;
    public int available;
}
