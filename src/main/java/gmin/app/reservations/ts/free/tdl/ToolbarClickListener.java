/*
 * Routes one toolbar tap of the task list by the kind fixed at construction: it reloads the list,
 * closes with RESULT_OK, opens task creation for a result, or shows the list-length menu with the
 * activity's own callback.
 */
package gmin.app.reservations.ts.free.tdl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.util.MenuPresenter;

/**
 * Toolbar of the task list: 0 reload, 1 back, 2 new task (request 23042), 3 the list-length menu.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final ToDoTasksActivity activity;
    public final int kind;

    public ToolbarClickListener(ToDoTasksActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.reloadList();
                break;
            case 1:
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case 2:
                // The request code 23042 is what lets the activity tell this result apart from
                // others in its result handling.
                activity.startActivityForResult(new Intent(activity, CreateTaskActivity.class), 23042);
                break;
            // Any kind other than 0, 1 and 2 lands here, not only 3.
            default:
                new MenuPresenter().show(activity, activity.menuCallback);
                break;
        }
    }
}
