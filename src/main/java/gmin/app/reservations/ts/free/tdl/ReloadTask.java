/*
 * Filtering runs on the background thread and reads the activity's itemFilter, limitTime and
 * doneFilter fields while the loop runs. On the UI thread, onPostExecute installs a new
 * TaskRowsAdapter over the result and posts ReloadRunnable kind 1 to re-enable the refresh button.
 * A cancelled task skips the new adapter and only re-enables the button.
 */
package gmin.app.reservations.ts.free.tdl;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.ArrayList;

import app.reservations.ui.PendingUpdate;
import app.reservations.ui.ReservationUtil;
import gmin.app.reservations.ts.free.R;

/**
 * Loads the task list of ToDoTasksActivity by its filters: itemFilter 1 keeps tasks of calendar
 * items (linked to a reservation), 2 plain tasks, 3 both; tasks due after limitTime are left out;
 * doneFilter 0 leaves out done tasks. The rows adapter is replaced with the result.
 */
public final class ReloadTask extends AsyncTask<Void, Void, ArrayList<PendingUpdate>> {
    public final int kind;
    public final ToDoTasksActivity activity;

    public ReloadTask(int kind, ToDoTasksActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    protected ArrayList<PendingUpdate> doInBackground(Void... params) {
        ToDoTasksActivity a = activity;
        ArrayList<PendingUpdate> result = new ArrayList<>();
        // Column names are resolved from resources once rather than on every row.
        String kRsv = a.getString(R.string.tc_todotask_rsv_id);
        String kDue = a.getString(R.string.tc_todotask_due_ts);
        String kDone = a.getString(R.string.tc_todotask_done);
        for (Object o : ReservationUtil.loadTodoTasks(a, a.dbHelper)) {
            // After a cancellation the loop stops early. AsyncTask then calls onCancelled instead
            // of onPostExecute, so the partial list is never shown.
            if (isCancelled()) {
                break;
            }
            PendingUpdate task = (PendingUpdate) o;
            ContentValues v = task.values;
            Long rsv = v.getAsLong(kRsv);
            // A reservation id greater than 0 marks a calendar item, and a null or non-positive id
            // marks a plain task. Filter 3 or any other value keeps both kinds.
            boolean calendarItem = rsv != null && rsv > 0;
            if ((a.itemFilter == 1 && !calendarItem) || (a.itemFilter == 2 && calendarItem)) {
                continue;
            }
            Long due = v.getAsLong(kDue);
            // Tasks with no due time (null or 0 or less) pass this test. With limitTime at 1000, a
            // task due at 1500 is dropped and one due at 900 is kept.
            if (due != null && due > 0 && due > a.limitTime) {
                continue;
            }
            Integer done = v.getAsInteger(kDone);
            // A null done value counts as not done, so the task is kept.
            if (a.doneFilter == 0 && done != null && done != 0) {
                continue;
            }
            result.add(task);
        }
        return result;
    }

    @Override
    protected void onPostExecute(ArrayList<PendingUpdate> rows) {
        activity.rowsAdapter = new TaskRowsAdapter(activity, rows);
        activity.rowsRecycler.setAdapter(activity.rowsAdapter);
        activity.handler.post(new ReloadRunnable(activity, 1));
    }

    @Override
    protected void onCancelled() {
        activity.handler.post(new ReloadRunnable(activity, 1));
    }
}
