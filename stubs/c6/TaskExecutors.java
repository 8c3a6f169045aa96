// Stand-in for the Play services TaskExecutors (not rebuilt).
package c6;

import b3.MainThreadExecutor;

public final class TaskExecutors {
    public static final MainThreadExecutor MAIN_THREAD = new MainThreadExecutor();

    private TaskExecutors() {}
}
