/*
 * Button that carries its row index in position, set by ItemListFragment.populateItems.
 */
package app.groupcolor;

import android.content.Context;
import android.widget.Button;

public final class ItemButton extends Button {
    public ItemButton(Context context) {
        super(context);
    }

    public int position;
}
