package app.reservations.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ts.free.ServiceEditAct;
import gmin.app.reservations.ts.free.ServiceSelectAct;

/**
 * The two buttons of ServiceSelectAct. Kind 0 opens ServiceEditAct for a new service; kind 1
 * returns the checked services under "svi" with RESULT_OK and closes the screen.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final ServiceSelectAct activity;
    public final int kind;

    public ButtonClickListener(ServiceSelectAct activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ServiceSelectAct act = this.activity;
        switch (kind) {
            case 0: {
                // No "id" extra, so ServiceEditAct starts with an empty service. The request code
                // is the one the row click uses for editing.
                Intent intent = new Intent(act.self, ServiceEditAct.class);
                act.startActivityForResult(intent, 20392);
                break;
            }
            default: {
                Intent result = new Intent();
                result.putExtra("svi", act.buildSelectionString());
                act.setResult(Activity.RESULT_OK, result);
                act.finish();
                break;
            }
        }
    }
}
