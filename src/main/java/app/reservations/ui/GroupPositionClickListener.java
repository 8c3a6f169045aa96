/*
 * Handles the three buttons of the group ordering screen: cancel, reorder and save. Reorder puts
 * each group id into the activity's itemIds at the slot AppDataUtils.indexMap gives for that
 * group's index, then redraws the list. Save writes each id's position in itemIds into the
 * database as its list position and finishes with RESULT_OK.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SetGrpListPositionAct;

import java.util.Set;

public final class GroupPositionClickListener implements View.OnClickListener {

    public final SetGrpListPositionAct activity;
    public final int action;



    public GroupPositionClickListener(SetGrpListPositionAct activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            // Cancel Button clicked
            case 0:
                SetGrpListPositionAct act = activity.activity;
                act.setResult(Activity.RESULT_CANCELED);
                act.finish();
                break;
            // Rebuild the id order from the mapped positions
            case 1:
                int idx;
                // Each key of itemsById is a group id, and its GroupEntry index selects the slot
                // through indexMap. For example, an entry with index 2 and indexMap[2] equal to 0
                // puts that id in itemIds[0]. Slots that no entry maps to keep their old ids.
                for (Long key : (Set<Long>) activity.itemsById.keySet()) {
                    idx = AppDataUtils.indexMap[((GroupEntry) activity.itemsById.get(key)).index];
                    activity.itemIds[idx] = key;
                }
                activity.populateItemsList();
                break;
            // Save Button clicked
            default:
                SetGrpListPositionAct s = activity;
                SetGrpListPositionAct context = s.activity;
                ContentValues cvalues = new ContentValues();
                // The array order becomes the stored order: the id in itemIds[0] gets position 0,
                // the next gets 1, and so on. cvalues is cleared and reused for each row.
                for (int i = 0; i < s.itemIds.length; i++) {
                    long id = s.itemIds[i];
                    cvalues.clear();
                    cvalues.put(context.getString(R.string.tc_grp_list_position), i);
                    AppDataUtils.updateCuGroup(id, cvalues, context, s.dbHelper);
                }
                context.setResult(Activity.RESULT_OK);
                context.finish();
                break;
        }
    }
}
