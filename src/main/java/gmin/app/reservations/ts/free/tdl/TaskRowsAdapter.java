/*
 * The adapter shows the rows list handed over by ReloadTask, reading each task's ContentValues by
 * column names taken from string resources. Ticking the check box writes the change to the
 * database through ReservationUtil.updateTask and also into the task's in-memory values. A later
 * rebind therefore shows the new state without a reload. A tap opens CreateTaskActivity with the
 * task id in "td" and, for linked tasks, the reservation id in "rd".
 */
package gmin.app.reservations.ts.free.tdl;

import android.content.ContentValues;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.PendingUpdate;
import app.reservations.ui.ReservationUtil;
import gmin.app.reservations.ts.free.R;

/**
 * Rows of the task list: a done check box, the title and the due date. Ticking the box marks the task
 * done (with the time) or not done; a tap on the row opens the task (request 23047).
 */
public final class TaskRowsAdapter extends RecyclerView.Adapter<TaskRowsAdapter.TaskHolder> {
    public final ToDoTasksActivity activity;
    public final ArrayList<PendingUpdate> rows;

    public TaskRowsAdapter(ToDoTasksActivity activity, ArrayList<PendingUpdate> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    /**
     * The holder keeps the three views so that binding does not have to look them up again.
     */
    public static final class TaskHolder extends RecyclerView.ViewHolder {
        public final CheckBox done;
        public final TextView title;
        public final TextView due;

        public TaskHolder(LinearLayout row, CheckBox done, TextView title, TextView due) {
            super(row);
            this.done = done;
            this.title = title;
            this.due = due;
        }
    }

    @Override
    public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code. The title takes the remaining width through weight 1, while the
        // check box and due date wrap their content.
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        CheckBox cb = new CheckBox(parent.getContext());
        TextView title = new TextView(parent.getContext());
        title.setTextColor(AppDataUtils.getThemeColor(activity, R.attr.textWhiteColor));
        TextView due = new TextView(parent.getContext());
        due.setTextColor(AppDataUtils.getThemeColor(activity, R.attr.textColor_r2));
        row.addView(cb);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(due);
        return new TaskHolder(row, cb, title, due);
    }

    @Override
    public void onBindViewHolder(TaskHolder holder, int position) {
        final PendingUpdate task = rows.get(position);
        ContentValues v = task.values;
        holder.title.setText(v.getAsString(activity.getString(R.string.tc_todotask_title)));
        Long due = v.getAsLong(activity.getString(R.string.tc_todotask_due_ts));
        // A missing or non-positive due time shows an empty label. The text has to be cleared
        // because a holder reused from another task could still show that task's date.
        if (due != null && due > 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(due);
            holder.due.setText(ReservationUtil.formatDateTime(activity, c));
        } else {
            holder.due.setText("");
        }
        Integer done = v.getAsInteger(activity.getString(R.string.tc_todotask_done));
        // The old listener is removed first. Otherwise setChecked on a reused holder would fire
        // the previous task's listener and write this row's state into that task.
        holder.done.setOnCheckedChangeListener(null);
        holder.done.setChecked(done != null && done != 0);
        holder.done.setOnCheckedChangeListener((b, checked) -> {
            ContentValues cv = new ContentValues();
            cv.put(activity.getString(R.string.tc_todotask_done), checked ? 1 : 0);
            // The done timestamp is the current time when the box is ticked and -1 when it is
            // cleared.
            cv.put(activity.getString(R.string.tc_todotask_done_ts), checked ? System.currentTimeMillis() : -1);
            ReservationUtil.updateTask(task.id, cv, activity, activity.dbHelper);
            // Copying the change into the row's values keeps later rebinds, for example after
            // scrolling, consistent with the database.
            task.values.putAll(cv);
        });
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, CreateTaskActivity.class);
            intent.putExtra("td", task.id);
            Long rsv = task.values.getAsLong(activity.getString(R.string.tc_todotask_rsv_id));
            // The reservation id is passed only when the task is linked to one, meaning an id
            // greater than 0.
            if (rsv != null && rsv > 0) {
                intent.putExtra("rd", rsv);
            }
            activity.startActivityForResult(intent, 23047);
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list given at construction, and a reload replaces the whole
        // adapter rather than this list.
        return rows.size();
    }
}
