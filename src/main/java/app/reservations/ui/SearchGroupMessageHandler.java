/*
 * Handles messages sent back to the group reservation search screen, by mode. Mode 0 takes the id
 * picked in a selection dialog and applies it as the selected customer group or employee,
 * depending on sourceMode. It then reruns the search when a selection exists. Mode 1 acts on the
 * options menu item named in arg1, either clearing selections or exporting an HTML report. Other
 * modes rerun the search after an ok_btn confirmation, and a false return lets the Handler's own
 * handleMessage run.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SearchGroupReservationActivity;

import java.util.Locale;

import app.reports.widgets.DatabaseSyncHelper;
import app.reservations.BackupFolderAccess;

public final class SearchGroupMessageHandler implements Handler.Callback {

    public final SearchGroupReservationActivity activity;
    public final int mode;

    public SearchGroupMessageHandler(SearchGroupReservationActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (mode) {
            case 0:
                // msg.obj must be a non-null Long; unboxing null throws a NullPointerException.
                long id = ((Long) msg.obj);
                if (activity.sourceMode == 0) {
                    // The group row supplies the button text and its const id, and the const id
                    // chooses the button's background drawable. Both keys are named by string
                    // resources, and a missing const id fails on unboxing.
                    ContentValues values = AppDataUtils.loadCugrpById(
                            activity.getApplicationContext(), id);
                    String name = values
                            .getAsString(activity.getResources().getString(
                                    R.string.tc_cugrp_name));
                    activity.serviceButton.setTextColor(Color.WHITE);
                    int cugrpId = values
                            .getAsInteger(activity.getResources().getString(
                                    R.string.tc_cugrp_const_id));
                    int iconId = AppDataUtils.getServiceSelectorDrawable(activity.getApplicationContext(),
                            cugrpId );
                    activity.serviceButton.setBackgroundResource(iconId);
                    activity.serviceButton.setTextColor(Color.WHITE);
                    activity.serviceButton.setText(name);
                    // For groups, the group id is kept in selectedEmployeeId, the same field
                    // tested below.
                    activity.selectedEmployeeId = id;

                } else {
                    activity.selectEmployee(id);
                }

                // -1 means nothing is selected, so the search runs only once an id has been
                // applied.
                if (activity.selectedEmployeeId != -1) {
                    activity.onSearchClick((ImageView) activity
                            .findViewById(R.id.search_btn));
                }
                return true;

            case 1:
                // Stays true for any arg1 other than the two options, so unknown items are
                // reported as handled.
                boolean handled = true;
                Activity thisFrom = activity.activityContext;
                switch (msg.arg1) {
                    case R.id.srch_opt_del: {
                        // delete selections
                        LinearLayout resultsContainer = thisFrom
                                .findViewById(R.id.cb_rows_ll);
                        // With result rows present, the search button is clicked first and then
                        // selection mode is toggled; with no rows, nothing happens.
                        if (resultsContainer.getChildCount() > 0) {
                            activity.findViewById(R.id.search_btn).performClick();
                            ReservationUtil.toggleSelectionMode(thisFrom);
                        }
                        break;
                    }
                    case R.id.srch_opt_save: {
                        // Without a selection, the save item is left unhandled.
                        if (activity.selectedEmployeeId == -1) {
                            handled = false;
                        } else {
                            // Missing folder access only triggers the request. The export is not
                            // run now, and nothing here retries it.
                            if (!BackupFolderAccess.hasAccess(thisFrom)) {
                                BackupFolderAccess.requestAccess(thisFrom);
                                break;
                            }
                            // sourceMode 0 and 1 pick the two export routines, and any other value
                            // exports nothing. The file name is the service button text with
                            // spaces turned into underscores, followed by the from and to dates.
                            // Each date is written as a four-digit year and two-digit month and
                            // day using %tY%tm%td, so "Room A" gives Room_A-<from>-<to>.html. The
                            // backup path from filterValues is passed alongside.
                            if (activity.sourceMode == 0) {

                                DatabaseSyncHelper.exportHtmlReport(activity.activityContext, activity.dbHelper, activity.selectedEmployeeId,
                                        activity.fromDate, activity.toDate,
                                        activity.filterValues.getAsString(activity.getResources()
                                                .getString(R.string.app_cfg_param_bcp_path)),
                                        activity.serviceButton.getText()
                                                .toString().replace(" ", "_")
                                                + "-"
                                                + String.format(Locale.getDefault(),
                                                "%tY%tm%td", activity.fromDate, activity.fromDate, activity.fromDate)
                                                + "-"
                                                + String.format(Locale.getDefault(),
                                                "%tY%tm%td", activity.toDate, activity.toDate, activity.toDate)
                                                + ".html");

                            } else if (activity.sourceMode == 1) {
                                DatabaseSyncHelper.exportHtmlReportAlt(activity.activityContext, activity.dbHelper, activity.selectedEmployeeId,
                                        activity.fromDate, activity.toDate,
                                        activity.filterValues.getAsString(activity.getResources()
                                                .getString(R.string.app_cfg_param_bcp_path)),
                                        activity.serviceButton.getText()
                                                .toString().replace(" ", "_")
                                                + "-"
                                                + String.format(Locale.getDefault(),
                                                "%tY%tm%td", activity.fromDate, activity.fromDate, activity.fromDate)
                                                + "-"
                                                + String.format(Locale.getDefault(),
                                                "%tY%tm%td", activity.toDate, activity.toDate, activity.toDate)
                                                + ".html");
                            }


                        }
                        break;
                    }
                }
                return handled;

            default:
                handled = true;
                // Only ok_btn counts. The checked slots are counted with false before the search
                // reruns, and any other button leaves the message unhandled.
                if (msg.arg1 == R.id.ok_btn) {
                    ReservationUtil.countCheckedSlots(activity.activityContext,
                            activity.dbHelper, false);
                    activity.onSearchClick((ImageView) activity.findViewById(R.id.search_btn));
                } else {
                    handled = false;
                }
                return handled;
        }
    }
}
