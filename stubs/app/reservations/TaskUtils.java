// Stand-in for the Play services Tasks static helpers (Tasks.call, Tasks.forResult; not rebuilt).
package app.reservations;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import c6.TaskImpl;

public final class TaskUtils {
    private TaskUtils() {}

    /** Runs the callable on the executor; the task ends with its result or its exception. */
    public static TaskImpl call(Callable<?> callable, Executor executor) {
        TaskImpl task = new TaskImpl();
        executor.execute(() -> {
            Object result;
            try {
                result = callable.call();
            } catch (Exception e) {
                task.setException(e);
                return;
            }
            task.setResult(result);
        });
        return task;
    }

    public static TaskImpl forResult(Object result) {
        return TaskImpl.forResult(result);
    }
}
