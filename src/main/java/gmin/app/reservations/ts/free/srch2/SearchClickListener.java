/*
 * Each instance serves one button, chosen by the kind fixed at construction, and reads the
 * activity's shared state (fromDate, toDate, searchMode) to prepare its dialog. Picks made in
 * those dialogs come back later through the activity's handlers (saveHandler, optionsHandler,
 * resetHandler) rather than through a return value here. Only the search button and the final OK
 * act at once: one runs onSearchClick and the other closes the activity.
 */
package gmin.app.reservations.ts.free.srch2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Calendar;

import app.reservations.ui.DatePickerController;
import app.reservations.ui.ReservationUtil;
import gmin.app.reservations.ts.free.R;
import app.reservations.ui.PopupController;

/**
 * Clicks of SearchResourceRsv_v2: 0 menu popup, 1 from date, 2 to date, 3 group/employee picker,
 * 4 search, 5 delete the checked rows (after confirmation), 6 OK (finish).
 */
public final class SearchClickListener implements View.OnClickListener {
    public final SearchResourceRsv_v2 activity;
    public final int kind;

    public SearchClickListener(SearchResourceRsv_v2 activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        SearchResourceRsv_v2 a = activity;
        switch (kind) {
            case 0:
                new PopupController(14).show(a, a.saveHandler, false);
                break;
            case 1:
            case 2: {
                // Kind 1 edits fromDate and kind 2 edits toDate, and the picker opens on that
                // calendar's current day. The button id passed along tells SearchMessageHandler
                // which of the two dates to set.
                Calendar c = kind == 1 ? a.fromDate : a.toDate;
                new DatePickerController().show(a, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH), kind == 1 ? R.id.hdr_from_date_btn : R.id.hdr_to_date_btn,
                        a.optionsHandler, v);
                break;
            }
            case 3:
                // Only modes 1 (group) and 2 (employee) have a picker, so in any other mode this
                // click does nothing. The picked id reaches resetHandler.
                if (a.searchMode == 1) {
                    ReservationUtil.showGroupSelectDialog(a, v, a.dbHelper, a.resetHandler);
                } else if (a.searchMode == 2) {
                    ReservationUtil.showEmployeeSelectDialog(a, a.dbHelper, v,
                            a.getString(R.string.text_WorkStations), false, a.resetHandler);
                }
                break;
            case 4:
                a.onSearchClick(v);
                break;
            case 5:
                // The confirmation's answer goes to optionsHandler. Nothing is deleted on this
                // click.
                ReservationUtil.showConfirmDeleteDialog(v, "?", "", a.optionsHandler, false);
                break;
            default:
                // Every kind not matched above lands here, but it acts only when the view is the
                // OK button. The result carries -1 for y, m and d and an empty to_time.
                if (v.getId() == R.id.ok_btn) {
                    Intent data = new Intent();
                    data.putExtra("y", -1);
                    data.putExtra("m", -1);
                    data.putExtra("d", -1);
                    data.putExtra("to_time", "");
                    a.setResult(Activity.RESULT_OK, data);
                    a.finish();
                }
                break;
        }
    }
}
