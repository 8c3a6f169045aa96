/*
 * A CheckBox with a public groupId, which AvailabilityToggleListener reads to choose the group row
 * to update.
 */
package app.groupcolor;

import android.content.Context;
import android.widget.CheckBox;

public final class GroupCheckBox extends CheckBox {
    public long groupId;
    public GroupCheckBox(Context context) {
        super(context);
    }
}
