/*
 * Button that carries a fixed row index, column index and slot, set once in the constructor so
 * code holding the view can read them back.
 */
package app.reservations.ui;

import android.content.Context;
import android.widget.Button;

public final class IndexedButton2 extends Button {
    public final int rowIndex;
    public final int columnIndex;
    public final int slot;

    public IndexedButton2(Context context, int rowIndex, int columnIndex, int slot) {
        super(context);
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.slot = slot;
    }
}
