/*
 * Recycler adapter over the caller's list of SearchResult objects. onBindViewHolder reads each
 * row's title and note from the database and formats the start time. Each row's check box writes
 * straight into its SearchResult.selected, and deleteChecked later reads those flags, deletes the
 * marked reservations and removes them from the list. deleteMode only changes what a row shows and
 * what a tap does, so refresh must be called after it is switched.
 */
package gmin.app.reservations.ts.free.srch2;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ReservationUtil;
import gmin.app.reservations.ts.free.AddAppointmentActivity;
import gmin.app.reservations.ts.free.R;
import model.SearchResult;

/**
 * Adapter of the search result rows: date and time, title and note of each found reservation. A tap
 * opens the reservation (request 8940, which reruns the search). In delete mode every row shows a
 * check box that marks the reservation for deleteChecked.
 */
public final class AddAppointmentHolder extends RecyclerView.Adapter<AddAppointmentHolder.RowHolder> {
    public final SearchResourceRsv_v2 activity;
    /**
     * The list passed in by the activity itself, not a copy, so removals in deleteChecked also
     * change the activity's list.
     */
    public final ArrayList<SearchResult> items;
    /**
     * Flipping this takes effect only after refresh rebinds the rows.
     */
    public boolean deleteMode = false;

    public AddAppointmentHolder(SearchResourceRsv_v2 activity, ArrayList<SearchResult> items) {
        this.activity = activity;
        this.items = items;
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final TextView text;

        public RowHolder(LinearLayout row, CheckBox checkBox, TextView text) {
            super(row);
            this.checkBox = checkBox;
            this.text = text;
        }
    }

    /** Redraws every row, e.g. after delete mode was switched. */
    public final void refresh() {
        notifyDataSetChanged();
    }

    /** Deletes the checked reservations and returns how many were deleted. */
    public final int deleteChecked() {
        int n = 0;
        // The loop walks a copy so that removing from items inside it does not throw
        // ConcurrentModificationException. For example, with three rows of which the second is
        // selected, one reservation is deleted, 1 is returned and two rows remain.
        for (SearchResult r : new ArrayList<>(items)) {
            if (r.selected) {
                ReservationUtil.deleteReservation(r.reservationId, activity, activity.dbHelper);
                items.remove(r);
                n++;
            }
        }
        // Redraws all rows after the removals, since positions have shifted.
        notifyDataSetChanged();
        return n;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        CheckBox cb = new CheckBox(parent.getContext());
        TextView tv = new TextView(parent.getContext());
        tv.setTextColor(AppDataUtils.getThemeColor(activity, R.attr.textColor_r2));
        row.addView(cb);
        // The check box keeps its natural width, and the text takes the rest of the row through
        // weight 1.
        row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return new RowHolder(row, cb, tv);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final SearchResult r = items.get(position);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(r.startMillis);
        // Queries the database on every bind; if it returns null, the title and note show as
        // empty.
        ContentValues v = ReservationUtil.getReservationValues(r.reservationId, activity, activity.dbHelper);
        String title = v == null ? "" : nz(v.getAsString(activity.getString(R.string.tc_rsv_title)));
        String note = v == null ? "" : nz(v.getAsString(activity.getString(R.string.tc_rsv_note)));
        // Prints the day of month without a leading zero, the short month name, the four-digit
        // year and the 24-hour time, followed by the title and note.
        holder.text.setText(String.format(Locale.getDefault(), "%te %tb %tY %tH:%tM  %s  %s",
                c, c, c, c, c, title, note));
        // A recycled holder still carries the previous row's listener, and setChecked would fire
        // it and write this row's state into the other SearchResult.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(r.selected);
        holder.checkBox.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setOnCheckedChangeListener((b, checked) -> r.selected = checked);
        holder.itemView.setOnClickListener(view -> {
            if (deleteMode) {
                // Toggling fires the check box listener, which updates r.selected.
                holder.checkBox.toggle();
                return;
            }
            Intent intent = new Intent(activity, AddAppointmentActivity.class);
            intent.putExtra("appointment_db_id", r.reservationId);
            intent.putExtra("year", c.get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, and it is passed on unchanged.
            intent.putExtra("month", c.get(Calendar.MONTH));
            intent.putExtra("day", c.get(Calendar.DAY_OF_MONTH));
            intent.putExtra("hour", c.get(Calendar.HOUR_OF_DAY));
            intent.putExtra("minute", c.get(Calendar.MINUTE));
            activity.startActivityForResult(intent, 8940);
        });
    }

    /**
     * Turns a null column value into an empty string so the format never prints "null".
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
