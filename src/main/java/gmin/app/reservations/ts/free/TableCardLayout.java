package gmin.app.reservations.ts.free;

import android.content.Context;
import android.widget.TableLayout;

/**
 * A clickable card laid out as a table of label and value rows, built in code (for example the
 * vehicle cards on the customer screen).
 */
public final class TableCardLayout extends TableLayout {
    public TableCardLayout(Context context) {
        super(context);
    }
}
