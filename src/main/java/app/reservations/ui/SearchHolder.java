/*
 * Runs one reservation search in three steps. onPreExecute, on the UI thread, captures the typed
 * text, posts the button toggle and empties both result lists. doInBackground builds a
 * parameterised WHERE clause, queries the reservation table and posts two views per hit.
 * onPostExecute or onCancelled then posts the toggle that enables the buttons again. Each row goes
 * through the handler and checks isCancelled when it runs, so a search that was replaced adds
 * nothing more.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SearchGroupReservationActivity;
import gmin.app.reservations.ts.free.SearchReservationActivity;

/**
 * Background search of the reservation search screens. Kind 0 serves SearchGroupReservationActivity:
 * the reservations of one group (sourceMode 0) or one employee (other modes) between its from and to
 * dates. Any other kind serves SearchReservationActivity: reservations whose title or note contain the
 * typed text (of one employee when an id is given). For every hit one check box row (key = reservation id) goes to cb_rows_ll and one text
 * row to text_rows_ll, both added on the UI thread. The search and OK buttons are disabled while the
 * task runs.
 */
public final class SearchHolder extends AsyncTask<Void, Void, Integer> {
    public final Activity activity;
    public final Handler handler;
    public final long selectedId;
    public final int kind;
    /**
     * Filled in onPreExecute on the UI thread and only read in doInBackground; it stays empty for
     * kind 0.
     */
    private String searchText = "";

    public SearchHolder(Activity activity, Handler handler, long selectedId, int kind) {
        this.activity = activity;
        this.handler = handler;
        this.selectedId = selectedId;
        this.kind = kind;
    }

    /**
     * The two kinds use different toggle classes; mode 0 is posted before the search and mode 1
     * after it.
     */
    private Runnable toggle(int mode) {
        return kind == 0 ? new SearchButtonsToggle(this, mode) : new SearchButtonsToggler(this, mode);
    }

    @Override
    protected void onPreExecute() {
        if (kind != 0) {
            searchText = ((SearchReservationActivity) activity).searchInput.getText().toString().trim();
        }
        // Posted, not run directly, so the toggle runs on the handler's thread after onPreExecute
        // returns.
        handler.post(toggle(0));
        ((LinearLayout) activity.findViewById(R.id.cb_rows_ll)).removeAllViews();
        ((LinearLayout) activity.findViewById(R.id.text_rows_ll)).removeAllViews();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        Context ctx = activity;
        DatabaseHelper dbh;
        String where;
        ArrayList<String> args = new ArrayList<>();
        where = ctx.getString(R.string.tc_rsv_state) + " <> ?";
        args.add("" + ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE));
        if (kind == 0) {
            SearchGroupReservationActivity a = (SearchGroupReservationActivity) activity;
            dbh = a.dbHelper;
            if (selectedId == -1 || a.fromDate == null || a.toDate == null) {
                // Returning 0 skips the query, and onPostExecute still enables the buttons again.
                return 0;
            }
            where += " AND " + ctx.getString(a.sourceMode == 0 ? R.string.tc_rsv_grp_id : R.string.tc_rsv_emp_id) + " = ?";
            args.add("" + selectedId);
            where += " AND (" + ctx.getString(R.string.tc_rsv_year) + "*10000+" + ctx.getString(R.string.tc_rsv_month)
                    + "*100+" + ctx.getString(R.string.tc_rsv_day) + ") BETWEEN CAST(? AS INTEGER) AND CAST(? AS INTEGER)";
            // dayKey keeps Calendar's month numbering, which the stored month uses too, as the +1
            // in the display line shows.
            args.add("" + dayKey(a.fromDate));
            args.add("" + dayKey(a.toDate));
        } else {
            SearchReservationActivity a = (SearchReservationActivity) activity;
            dbh = a.dbHelper;
            String text = searchText;
            // Text that is empty after trimming runs no query and finds 0 rows.
            if (text.length() == 0) {
                return 0;
            }
            // Opened for one employee ("cid"), only that employee's reservations are searched.
            if (selectedId != -1) {
                where += " AND " + ctx.getString(R.string.tc_rsv_emp_id) + " = ?";
                args.add("" + selectedId);
            }
            where += " AND (" + ctx.getString(R.string.tc_rsv_title) + " LIKE ? OR "
                    + ctx.getString(R.string.tc_rsv_note) + " LIKE ?)";
            // The % on both sides make it a substring match; the same pattern is bound once for
            // the title and once for the note.
            args.add("%" + text + "%");
            args.add("%" + text + "%");
        }
        // The hits come in start order: by date, then by hour and minute.
        String orderBy = ctx.getString(R.string.tc_rsv_year) + "," + ctx.getString(R.string.tc_rsv_month) + ","
                + ctx.getString(R.string.tc_rsv_day) + "," + ctx.getString(R.string.tc_rsv_hour) + ","
                + ctx.getString(R.string.tc_rsv_minute);
        Cursor c = dbh.getReadableDatabase().query(ctx.getString(R.string.db_tbl_reservation), null, where,
                args.toArray(new String[0]), null, null, orderBy);
        int found = 0;
        if (c == null) {
            return 0;
        }
        try {
            // A cancel stops the loop early; rows that are already posted are dropped by post.
            while (c.moveToNext() && !isCancelled()) {
                long id = c.getLong(c.getColumnIndexOrThrow("_id"));
                // The stored month is shown plus one, so stored 0 prints as 01; a null title or
                // note prints as empty text.
                String line = String.format(Locale.getDefault(), "%04d-%02d-%02d %02d:%02d-%02d:%02d  %s  %s",
                        c.getInt(c.getColumnIndexOrThrow(ctx.getString(R.string.tc_rsv_year))),
                        c.getInt(c.getColumnIndexOrThrow(ctx.getString(R.string.tc_rsv_month))) + 1,
                        c.getInt(c.getColumnIndexOrThrow(ctx.getString(R.string.tc_rsv_day))),
                        c.getInt(c.getColumnIndexOrThrow(ctx.getString(R.string.tc_rsv_hour))),
                        c.getInt(c.getColumnIndexOrThrow(ctx.getString(R.string.tc_rsv_minute))),
                        c.getInt(c.getColumnIndexOrThrow(ctx.getString(R.string.tc_rsv_end_hour))),
                        c.getInt(c.getColumnIndexOrThrow(ctx.getString(R.string.tc_rsv_end_minute))),
                        nz(c.getString(c.getColumnIndexOrThrow(ctx.getString(R.string.tc_rsv_title)))),
                        nz(c.getString(c.getColumnIndexOrThrow(ctx.getString(R.string.tc_rsv_note)))));
                addRow(id, line);
                found++;
            }
        } finally {
            c.close();
        }
        return found;
    }

    private void addRow(long id, String line) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout cbRow = new LinearLayout(activity);
        // The check box row carries the reservation id as its key, so checked rows map back to
        // reservations.
        cbRow.addView(new LongKeyCheckBox(activity, id));
        LinearLayout textRow = new LinearLayout(activity);
        TextView tv = new TextView(activity);
        tv.setText(line);
        textRow.addView(tv);
        if (kind == 0) {
            SearchGroupReservationActivity a = (SearchGroupReservationActivity) activity;
            // Only the group screen colours its text rows.
            tv.setTextColor(SearchGroupReservationActivity.textColorR2);
            // The check box row and the text row of one hit are posted one after the other, so
            // both lists stay in the same order.
            post(new RowAddRunnable(a, cbRow, params, 0));
            post(new RowAddRunnable(a, textRow, params, 1));
        } else {
            SearchReservationActivity a = (SearchReservationActivity) activity;
            post(new RowAdder(a, cbRow, params, 1));
            post(new RowAdder(a, textRow, params, 0));
        }
    }

    /** A row of a search cancelled (replaced by a newer one) before the row reached the screen is dropped. */
    private void post(Runnable addRow) {
        // isCancelled is checked when the runnable runs on the handler thread, not when it is
        // posted.
        handler.post(() -> {
            if (!isCancelled()) {
                addRow.run();
            }
        });
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int dayKey(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DATE);
    }

    @Override
    protected void onPostExecute(Integer found) {
        // After a cancel, onCancelled runs instead of this method, so both methods post the
        // enabling toggle.
        handler.post(toggle(1));
    }

    @Override
    protected void onCancelled() {
        handler.post(toggle(1));
    }
}
