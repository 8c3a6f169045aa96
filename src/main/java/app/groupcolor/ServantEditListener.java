/*
 * Opens UpdateServantActivity for one servant when the view is clicked and passes its id as the
 * "servant_id" extra. The activity is started from the fragment, so the result comes back to that
 * fragment under the EDIT_SERVANT_ACTIVITY_ID request code.
 */
package app.groupcolor;

import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.UpdateServantActivity;

import app.reservations.ui.PendingUpdate;

public final class ServantEditListener implements View.OnClickListener {

    public final GroupListFragment fragment;
    /**
     * Only its id is sent, and no other field is read here.
     */
    public final PendingUpdate servant;
    public final int mode;

    public ServantEditListener(GroupListFragment fragment, PendingUpdate servant,  final int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.servant = servant;
    }

    @Override
    public void onClick(View v) {
        // Both branches start the same edit screen with the same extra, so mode does not change
        // what a click does.
        switch (mode) {
            case 0: {
                Intent intentUpdate = new Intent(fragment.requireContext(), UpdateServantActivity.class);
                intentUpdate.putExtra("servant_id", servant.id);
                fragment.startActivityForResult(intentUpdate, fragment.getResources().getInteger(R.integer.EDIT_SERVANT_ACTIVITY_ID));
                break;
            }
            default: {
                Intent intentUpdate = new Intent(fragment.requireContext(), UpdateServantActivity.class);
                intentUpdate.putExtra("servant_id", servant.id);
                fragment.startActivityForResult(intentUpdate, fragment.getResources().getInteger(R.integer.EDIT_SERVANT_ACTIVITY_ID));
                break;
            }
        }
    }
}
