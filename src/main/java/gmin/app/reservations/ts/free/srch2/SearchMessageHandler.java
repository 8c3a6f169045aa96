/*
 * Each of the activity's handlers wraps one instance. The message's kind decides how the message
 * is read, and the handler writes the result into the activity's shared state (selectedServiceId,
 * fromDate, toDate, adapter). Group or employee picks and date changes then rerun the search
 * through onSearchClick, so the rows follow each change. Returning false marks a message that this
 * handler did not consume.
 */
package gmin.app.reservations.ts.free.srch2;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import app.reports.widgets.DatabaseSyncHelper;
import app.reservations.BackupFolderAccess;
import app.reservations.ui.DateSelection;
import app.reservations.ui.ReservationUtil;
import gmin.app.reservations.ts.free.R;

/**
 * Callbacks of SearchResourceRsv_v2, the branch fixed at construction. 0 takes a picked group or
 * employee id (Long in msg.obj) and searches. 1 takes an options popup item id in msg.arg1 (delete
 * mode or save as HTML). 2 takes a picked from/to date (DateSelection in msg.obj) or the OK of the
 * delete confirmation (msg.arg1 == ok_btn).
 */
public final class SearchMessageHandler implements Handler.Callback {
    public final SearchResourceRsv_v2 activity;
    public final int kind;

    public SearchMessageHandler(SearchResourceRsv_v2 activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean handleMessage(Message msg) {
        SearchResourceRsv_v2 a = activity;
        switch (kind) {
            case 0: {
                // Anything but a Long id, such as a closed dialog, changes nothing and is reported
                // as not handled.
                if (!(msg.obj instanceof Long)) {
                    return false;
                }
                long id = (Long) msg.obj;
                // In employee mode the id goes through showEmployee. Otherwise it becomes the
                // selected group directly and restoreSelection updates the screen.
                if (a.searchMode == 2) {
                    a.showEmployee(id);
                } else {
                    a.selectedServiceId = id;
                    a.restoreSelection();
                }
                // -1 means nothing is selected, so the automatic search is skipped.
                if (a.selectedServiceId != -1) {
                    a.onSearchClick(a.findViewById(R.id.search_btn));
                }
                return true;
            }
            case 1: {
                if (msg.arg1 == R.id.srch_opt_del) {
                    // Delete mode is entered only when there are rows to delete. It swaps the OK
                    // button for the delete button, and the rows are refreshed so they can show
                    // their check boxes.
                    if (a.adapter != null && a.adapter.getItemCount() > 0) {
                        a.adapter.deleteMode = true;
                        a.adapter.refresh();
                        a.findViewById(R.id.delBtn_btn).setVisibility(View.VISIBLE);
                        a.findViewById(R.id.ok_btn).setVisibility(View.GONE);
                    }
                    return true;
                }
                if (msg.arg1 == R.id.srch_opt_save) {
                    // Export needs a selected group or employee and is refused in modes 0 and 3.
                    // In those cases the message counts as unhandled.
                    if (a.selectedServiceId == -1 || a.searchMode == 0 || a.searchMode == 3) {
                        return false;
                    }
                    // Without folder access the request is started and the save stops, so the user
                    // has to choose save again once access is granted.
                    if (!BackupFolderAccess.hasFolderAccess(a)) {
                        BackupFolderAccess.requestAccess(a);
                        return true;
                    }
                    // Spaces in the shown name become underscores and the two dates are appended
                    // as year, month and day. For example, "Team A" becomes "Team_A-<from
                    // yyyymmdd>-<to yyyymmdd>.html".
                    String name = ((TextView) a.findViewById(R.id.srchPerSrvc_service_spinner_btn)).getText()
                            .toString().replace(" ", "_")
                            + "-" + String.format(Locale.getDefault(), "%tY%tm%td", a.fromDate, a.fromDate, a.fromDate)
                            + "-" + String.format(Locale.getDefault(), "%tY%tm%td", a.toDate, a.toDate, a.toDate)
                            + ".html";
                    // The target folder is the backup path stored in settings.
                    String folder = a.settings.getAsString(a.getString(R.string.app_cfg_param_bcp_path));
                    // An employee report is built entirely by exportHtmlReport. A group report is
                    // assembled below from the reservation table plus a title.
                    if (a.searchMode == 2) {
                        DatabaseSyncHelper.exportHtmlReport(a, a.dbHelper, a.selectedServiceId, a.fromDate, a.toDate,
                                folder, name);
                    } else {
                        // Group: the group's reservations, titled with the group name.
                        StringBuilder body = new StringBuilder();
                        DatabaseSyncHelper.appendReservationTable(a, a.dbHelper, body, a.getString(R.string.tc_rsv_grp_id),
                                a.selectedServiceId, a.fromDate, a.toDate, DatabaseSyncHelper.ALL_COLUMNS);
                        String title = ((TextView) a.findViewById(R.id.srchPerSrvc_service_spinner_btn)).getText()
                                + " " + ReservationUtil.formatDate(a.fromDate) + " - " + ReservationUtil.formatDate(a.toDate);
                        DatabaseSyncHelper.writeReport(a, folder, name, title, body);
                    }
                    return true;
                }
                return false;
            }
            default: {
                if (msg.obj instanceof DateSelection) {
                    DateSelection ds = (DateSelection) msg.obj;
                    // Only the to-date button sets toDate, and any other mode sets fromDate. Both
                    // labels are then rewritten and the search reruns over the new range.
                    Calendar target = ds.mode == R.id.hdr_to_date_btn ? a.toDate : a.fromDate;
                    target.set(ds.year, ds.month, ds.day);
                    ((TextView) a.findViewById(R.id.hdr_from_date_btn)).setText(ReservationUtil.formatDate(a.fromDate));
                    ((TextView) a.findViewById(R.id.hdr_to_date_btn)).setText(ReservationUtil.formatDate(a.toDate));
                    a.onSearchClick(a.findViewById(R.id.search_btn));
                    return true;
                }
                // This is the OK answer of the delete confirmation. If there is no adapter,
                // nothing is deleted and false is returned.
                if (msg.arg1 == R.id.ok_btn && a.adapter != null) {
                    a.adapter.deleteChecked();
                    return true;
                }
                return false;
            }
        }
    }
}
