/*
 * A plain Button with an integer index that is set once at construction and can be read by any
 * code holding it.
 */
package app.reservations.ui;

import android.widget.Button;

import app.reservations.ui.BaseActivity;

public final class IndexedButton extends Button {
    public final int index;

    public IndexedButton(BaseActivity result, int index) {
        super(result);
        this.index = index;
    }
}
