/*
 * Fills the entry's title and details views from the values AppDataUtils loads for it. A positive
 * reservation start time selects the reservation layout, anything else the to-do one; the lines
 * are then gathered in one StringBuilder through appendLine, and each view is hidden when its text
 * is empty.
 */
package app.reservations;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import gmin.app.reservations.ts.free.R;

/**
 * Shows the stored details of one history entry on the screen that asks for them: the title in
 * entry_title_tv and the details in entry_desc_tv, where the screen's layout holds those views.
 */
public final class HistoryEntryActions {

    public static void showEntryDetails(long entryId, Activity activity, DatabaseHelper dbHelper) {
        ContentValues values = AppDataUtils.loadHistoryValues(entryId, activity, dbHelper);
        // With nothing loaded the method returns before touching the views, so they keep whatever
        // they showed before.
        if (values == null || values.size() == 0) {
            return;
        }
        String title = values.getAsString(activity.getString(R.string.tc_hist_title));
        StringBuilder details = new StringBuilder();
        Calendar cal = Calendar.getInstance();
        Long fromTs = values.getAsLong(activity.getString(R.string.tc_hist_rsv_from_ts));
        // A null or zero start time means the entry is not a reservation, so it falls to the to-do
        // branch.
        if (fromTs != null && fromTs > 0) {
            // A reservation entry: its time, employee, participants and services.
            cal.setTimeInMillis(fromTs);
            // The time range is written directly rather than through appendLine, so a start and
            // end form one line, as in "start - end".
            details.append(ReservationUtil.formatDateTime(activity, cal));
            Long toTs = values.getAsLong(activity.getString(R.string.tc_hist_rsv_to_ts));
            if (toTs != null && toTs > 0) {
                cal.setTimeInMillis(toTs);
                details.append(" - ").append(ReservationUtil.formatDateTime(activity, cal));
            }
            String employee = values.getAsString(activity.getString(R.string.tc_hist_rsv_employee_text));
            if (employee != null && !employee.trim().isEmpty()) {
                // The employee text is first taken as an id and looked up by name; text that is
                // not a number is shown as stored.
                try {
                    appendLine(details, ReservationUtil.getEmployeeName(Long.parseLong(employee.trim()), activity, dbHelper));
                } catch (NumberFormatException e) {
                    appendLine(details, employee);
                }
            }
            ArrayList<Long> participantIds = ReservationUtil.parseIdList(
                    values.getAsString(activity.getString(R.string.tc_hist_rsv_participants_text)));
            String participants = "";
            // Names that are null or empty are skipped and the rest are joined with ", ", so names
            // A and B give "A, B".
            for (Long uid : participantIds) {
                String name = AppDataUtils.formatUserName(2, uid, activity, dbHelper);
                if (name != null && !name.isEmpty()) {
                    participants = participants.isEmpty() ? name : participants + ", " + name;
                }
            }
            appendLine(details, participants);
            appendLine(details, values.getAsString(activity.getString(R.string.tc_hist_rsv_services_text)));
        } else {
            // A to-do entry: its due date.
            Long dueTs = values.getAsLong(activity.getString(R.string.tc_hist_td_due_ts));
            if (dueTs != null && dueTs > 0) {
                cal.setTimeInMillis(dueTs);
                // To-do entries show only the due date, with no time of day.
                details.append(ReservationUtil.formatDate(cal));
            }
        }
        // Description and progress close the details for both kinds of entry.
        appendLine(details, values.getAsString(activity.getString(R.string.tc_hist_desc)));
        appendLine(details, values.getAsString(activity.getString(R.string.tc_hist_progress)));

        View titleView = activity.findViewById(R.id.entry_title_tv);
        // The instanceof check is also false when the layout lacks the view, which leaves nothing
        // to fill.
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title == null ? "" : title);
            // The title is not trimmed here, so a title of spaces keeps the view visible.
            titleView.setVisibility((title == null || title.isEmpty()) ? View.GONE : View.VISIBLE);
        }
        View detailsView = activity.findViewById(R.id.entry_desc_tv);
        if (detailsView instanceof TextView) {
            ((TextView) detailsView).setText(details.toString());
            detailsView.setVisibility(details.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Blank or null text adds nothing; other text is trimmed and gets a newline only when
     * something precedes it, so "  x " on an empty builder gives "x".
     */
    private static void appendLine(StringBuilder sb, String text) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        if (sb.length() > 0) {
            sb.append("\n");
        }
        sb.append(text.trim());
    }
}
