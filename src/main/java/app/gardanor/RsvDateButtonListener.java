/*
 * Opens a date picker for one end of the reservation date range held by ActGardaNor. Kind 0 starts
 * the picker from the activity's fromDate and ties it to the from-date header button with an
 * ActionCallback built from 15 and this listener. Any other kind uses toDate, the to-date button
 * and 16.
 */
package app.gardanor;

import android.view.View;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.timeline_rsv.ActGardaNor;

import java.util.Calendar;

import app.reservations.ui.DatePickerController;

import app.reservations.ui.ActionCallback;

public final class RsvDateButtonListener implements View.OnClickListener{
    /**
     * Only 0 is tested; every other value, negative ones included, selects the to date.
     */
    public final int kind;
    public RsvDateButtonListener(ActGardaNor rsv, int kind){
        this.kind = kind;
        this.rsv = rsv;
    }

    public final ActGardaNor rsv;

    @Override
    public void onClick(View v) {
        final DatePickerController dpc;
        switch (kind){
            case 0:
                dpc  = new DatePickerController();
                // Year, zero-based Calendar month and day are read on each click, so the picker
                // opens on the date the activity holds at that moment.
                dpc.show(rsv.self,
                        rsv.fromDate.get(Calendar.YEAR),
                        rsv.fromDate.get(Calendar.MONTH),
                        rsv.fromDate.get(Calendar.DAY_OF_MONTH),
                        R.id.hdr_from_date_btn,
                        new ActionCallback(15, this),
                        rsv.findViewById(R.id.hdr_from_date_btn));
                break;
            default:
                dpc  = new DatePickerController();
                dpc.show(rsv.self,
                        rsv.toDate.get(Calendar.YEAR),
                        rsv.toDate.get(Calendar.MONTH),
                        rsv.toDate.get(Calendar.DAY_OF_MONTH),
                        R.id.hdr_to_date_btn,
                        new ActionCallback(16, this),
                        rsv.findViewById(R.id.hdr_to_date_btn));
                break;
        }
    }

}
