/*
 * Routes clicks in the timeline entry editor: kind 0 opens a delete confirmation dialog handled by
 * the editor's clickHandler, and any other kind passes the clicked view to handleButtonClick.
 */
package app.timeline;

import android.view.View;

import gmin.app.reservations.ts.free.timeline.ActTimeLineEntryEdit;

import app.reservations.ui.ReservationUtil;

public final class TimelineEntryClickListener implements View.OnClickListener {
    public final int kind;
    public TimelineEntryClickListener(
            ActTimeLineEntryEdit edit, int kind) {
        this.kind = kind;
        this.edit = edit;
    }

    public final ActTimeLineEntryEdit edit;

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                ReservationUtil.showConfirmDeleteDialog(v, "?", "",
                        edit.clickHandler, false);
                return;
            default:
                edit.handleButtonClick(v);
                return;
        }
    }
}
