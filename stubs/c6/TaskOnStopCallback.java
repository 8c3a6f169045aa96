// Stand-in for the Play services Tasks stop callback (not rebuilt): registered with an activity's
// lifecycle fragment; when the activity stops, the task listeners tied to it are cancelled.
package c6;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import y4.LifecycleFragment;

public final class TaskOnStopCallback implements LifecycleFragment.LifecycleCallback {
    public final List<WeakReference<TaskCallbackAdapter>> listeners = new ArrayList<>();

    public TaskOnStopCallback(LifecycleFragment fragment) {
        fragment.addCallback("TaskOnStopCallback", this);
    }

    @Override
    public void onStop() {
        synchronized (listeners) {
            for (WeakReference<TaskCallbackAdapter> ref : listeners) {
                TaskCallbackAdapter adapter = ref.get();
                if (adapter != null) adapter.cancel();
            }
            listeners.clear();
        }
    }
}
