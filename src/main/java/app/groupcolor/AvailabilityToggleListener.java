/*
 * Reacts to a group's availability checkbox by saving the new state in that group's row and
 * showing it on the paired button. A checked box is stored as 1 and an unchecked one as 0 under
 * the available column. The write goes through AppDataUtils.updateCuGroup, using the fragment's
 * activity and dbHelper2. The fragment then redraws its details view if one was given.
 */
package app.groupcolor;

import android.content.ContentValues;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import gmin.app.reservations.ts.free.R;

import app.reservations.ui.AppDataUtils;

public final class AvailabilityToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final GroupListFragment fragment;
    public final View detailsView;
    /**
     * Only its groupId is read here, and it picks the group row to update.
     */
    public final GroupCheckBox groupCheckBox;
    public final Button button;
    public final int mode;
    public AvailabilityToggleListener(GroupListFragment fragment, Button button, GroupCheckBox groupCheckBox, View detailsView,  final int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.button = button;
        this.groupCheckBox = groupCheckBox;
        this.detailsView = detailsView;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every mode value takes the same steps, so mode does not change what a toggle does.
        switch (mode) {
            case 0: {
                ContentValues valNew = new ContentValues();
                if (!isChecked) { // is disabled
                    valNew.put(fragment.getString(R.string.tc_cugrp_available), 0);
                    // Dimming to 0.7 alpha matches how GroupColorFragment draws disabled groups,
                    // so a toggled button looks the same as one drawn from stored data.
                    button.setAlpha(0.7f);
                } else {
                    valNew.put(fragment.getString(R.string.tc_cugrp_available), 1);
                    button.setAlpha(1f);
                }
                // The row is chosen by the checkbox's groupId, so that id must be set before the
                // first toggle.
                AppDataUtils.updateCuGroup(groupCheckBox.groupId, valNew, fragment.requireActivity(), fragment.dbHelper2);

                // A null details view means there is nothing open to redraw, so only the stored
                // row and the button change.
                if (detailsView != null) {
                    fragment.refreshData(detailsView);
                }
                break;
            }
            default: {
                ContentValues valNew = new ContentValues();
                if (!isChecked) { // is disabled
                    valNew.put(fragment.getString(R.string.tc_cugrp_available), 0);
                    button.setAlpha(0.7f);
                } else {
                    valNew.put(fragment.getString(R.string.tc_cugrp_available), 1);
                    button.setAlpha(1f);
                }
                AppDataUtils.updateCuGroup(groupCheckBox.groupId, valNew, fragment.requireActivity(), fragment.dbHelper2);

                if (detailsView != null) {
                    fragment.refreshData(detailsView);
                }
                break;
            }
        }
    }
}
