package gmin.app.reservations.ts.free.tdl;

import gmin.app.reservations.ts.free.R;

/**
 * UI-thread part of a task list reload: kind 0 disables the refresh button while loading, any other
 * kind enables it again.
 */
public final class ReloadRunnable implements Runnable {
    public final ToDoTasksActivity activity;
    public final int kind;

    public ReloadRunnable(ToDoTasksActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.refresh_btn).setEnabled(kind != 0);
    }
}
