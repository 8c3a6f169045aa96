package gmin.app.reservations.ts.free.timeline_rsv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

/**
 * A click listener that needs nothing but the clicked view. Kind 4 (a person row of
 * SelPersonsAct) toggles the row's check box, so a tap anywhere on the row acts like a tap on
 * the box. Other kinds (0: ActGardaNor's add button, 3: a plain file row of FileManagerActivity)
 * only take the click, so it does not reach the views behind.
 */
public final class AddClickListener implements View.OnClickListener {
    public final int kind;

    public AddClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4:
                if (view instanceof ViewGroup) {
                    ViewGroup row = (ViewGroup) view;
                    for (int i = 0; i < row.getChildCount(); i++) {
                        if (row.getChildAt(i) instanceof CompoundButton) {
                            ((CompoundButton) row.getChildAt(i)).toggle();
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
