/*
 * A CheckBox carrying a fixed int index, set once at construction.
 */
package app.reservations.ui;

import android.content.Context;
import android.widget.CheckBox;

public final class IndexedCheckBox extends CheckBox {
    public final int index;
 public IndexedCheckBox(Context context, int rowIndex) {
  super(context);
  this.index = rowIndex;
 }
}
