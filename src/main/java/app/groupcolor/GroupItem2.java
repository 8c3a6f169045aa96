/*
 * Plain holder for one group's name, constant id and availability flag.
 */
package app.groupcolor;

public final class GroupItem2 {

    public String name;
    public int constId;
    public int available;
}
