/*
 * Reacts to a customer-group checkbox toggle by storing the new state in the group's available
 * column as 1 or 0. It dims the linked button to 0.7 alpha when unchecked and restores 1.0 when
 * checked, then writes the change through AppDataUtils.updateCuGroup under the parent checkbox's
 * key.
 */
package app.reservations.ui;

import android.content.ContentValues;
import android.widget.Button;
import android.widget.CompoundButton;

import gmin.app.reservations.ts.free.ActGroupMenuItems;
import gmin.app.reservations.ts.free.R;

public final class AvailabilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ActGroupMenuItems activity;
    public final Button button;
    public final LongKeyCheckBox parent;

    public AvailabilityToggleListener(ActGroupMenuItems A, Button B, LongKeyCheckBox C) {
        this.activity = A;
        this.button = B;
        this.parent = C;
    }

    @Override
    public final void onCheckedChanged(CompoundButton cb, boolean value) {
        // Built fresh on each toggle and holding only the availability column.
        ContentValues cv = new ContentValues();
        ActGroupMenuItems A = this.activity;
        Button B = this.button;
        if (value == false) {
            cv.put(A.getString(R.string.tc_cugrp_available), 0);
            B.setAlpha((float) 0.7);
        } else {
            cv.put(A.getString(R.string.tc_cugrp_available), 1);
            B.setAlpha((float) 1.0);
        }
        AppDataUtils.updateCuGroup(this.parent.key, cv, A.self, A.dbHelper);
    }
}
