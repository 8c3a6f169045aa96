package gmin.app.reservations.ts.free.timeline;

import android.content.Intent;
import android.view.View;

import java.util.Calendar;

import gmin.app.reservations.ts.free.DatePickerAct;
import gmin.app.reservations.ts.free.R;

/**
 * Header buttons of the timeline: 0 and 1 pick the from and to date (DatePickerAct, which returns
 * the date with the button id as "svi"), 2 adds a new entry to the shown parent (request 9301).
 */
public final class TimelineHeaderClickListener implements View.OnClickListener {
    public final ActTimeLine activity;
    public final int kind;

    public TimelineHeaderClickListener(ActTimeLine activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
            case 1: {
                Calendar c = kind == 0 ? activity.fromDate : activity.toDate;
                Intent intent = new Intent(activity.getApplicationContext(), DatePickerAct.class);
                intent.putExtra("svi", kind == 0 ? R.id.hdr_from_date_btn : R.id.hdr_to_date_btn);
                intent.putExtra("y", c.get(Calendar.YEAR));
                intent.putExtra("m", c.get(Calendar.MONTH));
                intent.putExtra("d", c.get(Calendar.DAY_OF_MONTH));
                activity.startActivityForResult(intent, 9302);
                break;
            }
            default: {
                Intent intent = new Intent(activity.getApplicationContext(), ActTimeLineEntryEdit.class);
                intent.putExtra("pi", activity.parentId);
                activity.startActivityForResult(intent, 9301);
                break;
            }
        }
    }
}
