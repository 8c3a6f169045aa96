// Stand-in for the Play services Tasks completion listener wrapper (not rebuilt): hands the
// finished task to the listener on the given executor, unless cancelled first (activity stopped).
package c6;

import java.util.concurrent.Executor;

public final class TaskCallbackAdapter {
    private final Executor executor;
    private Object listener;

    /** listener is called through OnCompleteListener; any other object is not called. */
    public TaskCallbackAdapter(Executor executor, Object listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void onComplete(TaskImpl task) {
        final Object target;
        synchronized (this) {
            target = listener;
        }
        if (target instanceof OnCompleteListener) {
            executor.execute(() -> {
                Object current;
                synchronized (TaskCallbackAdapter.this) {
                    current = listener;
                }
                if (current != null) ((OnCompleteListener) current).onComplete(task);
            });
        }
    }

    public void cancel() {
        synchronized (this) {
            listener = null;
        }
    }
}
