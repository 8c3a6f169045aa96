/*
 * Keeps SelPersonsAct.selectedIds in step with one person's checkbox: it adds the id when the box
 * is checked and removes it when unchecked.
 */
package app.reservations.ui;

import android.widget.CompoundButton;

import gmin.app.reservations.ts.free.SelPersonsAct;

public final class SelPersonCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final SelPersonsAct activity;
    private final long personId;

    public SelPersonCheckListener(SelPersonsAct activity, long personId) {
        this.activity = activity;
        this.personId = personId;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SelPersonsAct a = this.activity;
        if (!isChecked) {
            // The contains checks mean a repeated event for the same state leaves the collection
            // unchanged, so an id is never added twice.
            if (a.selectedIds.contains(this.personId)) {
                a.selectedIds.remove(Long.valueOf(this.personId));
                return;
            }
        } else if (!a.selectedIds.contains(this.personId)) {
            a.selectedIds.add(Long.valueOf(this.personId));
        }
    }
}
