package gmin.app.reservations.ts.free;

import android.content.Context;
import android.widget.CheckBox;

/**
 * The check box of a person row in SelPersonsAct. Its own type lets the check-all box find the
 * row boxes among the other views of a row.
 */
public final class SelectableCheckBox extends CheckBox {

    public SelectableCheckBox(Context context) {
        super(context);
    }
}
