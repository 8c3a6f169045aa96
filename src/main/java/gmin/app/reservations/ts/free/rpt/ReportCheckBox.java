package gmin.app.reservations.ts.free.rpt;

import android.content.Context;
import android.widget.CheckBox;

/**
 * Check box of one employee row in the absence report dialog; id is that employee's id.
 */
public final class ReportCheckBox extends CheckBox {
    public long id;

    public ReportCheckBox(Context context) {
        super(context);
    }
}
