/*
 * A plain Button subclass that GroupColorFragment.refreshItems creates for each group row.
 */
package app.groupcolor;

import android.content.Context;
import android.widget.Button;

public final class GroupButton extends Button {
    public GroupButton(Context context) {
        super(context);
    }
}
