// Stand-in for the Play services Tasks Task implementation (not rebuilt): a task that is set once
// to a result or an exception and then runs its queued listeners on their executors.
package c6;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class TaskImpl {
    private final Object lock = new Object();
    private boolean complete;
    private Object result;
    private Exception exception;

    /** Listeners waiting for completion; flushIfComplete delivers to them. */
    public final ConcurrentLinkedQueue<TaskCallbackAdapter> listenerQueue = new ConcurrentLinkedQueue<>();

    public static TaskImpl forResult(Object result) {
        TaskImpl task = new TaskImpl();
        task.setResult(result);
        return task;
    }

    public static TaskImpl forException(Exception e) {
        TaskImpl task = new TaskImpl();
        task.setException(e);
        return task;
    }

    public final boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public final boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    public final Object getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            // A failed task's exception is wrapped in a plain RuntimeException here, where Play
            // services throws RuntimeExecutionException.
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public final void setResult(Object value) {
        synchronized (lock) {
            // A second completion throws a plain IllegalStateException here, where Play services
            // throws DuplicateTaskCompletionException, a subclass of it.
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
        }
        flushIfComplete();
    }

    public final void setException(Exception e) {
        synchronized (lock) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            exception = e;
        }
        flushIfComplete();
    }

    /** Delivers this task to every queued listener once it is complete. */
    public final void flushIfComplete() {
        if (!isComplete()) return;
        TaskCallbackAdapter listener;
        while ((listener = listenerQueue.poll()) != null) {
            listener.onComplete(this);
        }
    }

    private TaskImpl addListener(Executor executor, OnCompleteListener listener) {
        listenerQueue.add(new TaskCallbackAdapter(executor, listener));
        flushIfComplete();
        return this;
    }

    /** addOnSuccessListener. */
    public final TaskImpl d(Executor executor, OnSuccessListener listener) {
        return addListener(executor, task -> {
            if (task.isSuccessful()) listener.onSuccess(task.getResult());
        });
    }

    /** addOnFailureListener. */
    public final TaskImpl c(Executor executor, OnFailureListener listener) {
        return addListener(executor, task -> {
            if (!task.isSuccessful()) listener.onFailure(task.getException());
        });
    }

    /** Runs the continuation on this task once complete; the returned task follows its result. */
    public final TaskImpl continueWithTask(Executor executor, Continuation continuation) {
        TaskImpl next = new TaskImpl();
        addListener(executor, task -> {
            try {
                TaskImpl produced = continuation.then(task);
                follow(produced, next);
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }

    /** Runs the continuation on this task's result when it succeeds; a failure is passed on. */
    public final TaskImpl onSuccessTask(Executor executor, SuccessContinuation continuation) {
        TaskImpl next = new TaskImpl();
        addListener(executor, task -> {
            if (!task.isSuccessful()) {
                next.setException(task.getException());
                return;
            }
            try {
                TaskImpl produced = continuation.then(task.getResult());
                follow(produced, next);
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }

    private static void follow(TaskImpl produced, TaskImpl next) {
        if (produced == null) {
            next.setException(new NullPointerException("Continuation returned null"));
            return;
        }
        produced.addListener(d8.DirectExecutor.INSTANCE, done -> {
            if (done.isSuccessful()) next.setResult(done.getResult());
            else next.setException(done.getException());
        });
    }
}
