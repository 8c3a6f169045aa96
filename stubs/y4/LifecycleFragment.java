// Stand-in for the Play services lifecycle fragment (not rebuilt): keeps named callbacks for one
// activity and tells them when it stops, through the activity's lifecycle callbacks.
package y4;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps tagged stop callbacks for one activity by registering as its lifecycle listener. On each
 * stop it copies them under the lock, then runs them outside it. On destruction it unregisters and
 * removes itself from LifecycleHelper.
 */
public final class LifecycleFragment implements Application.ActivityLifecycleCallbacks {

    public interface LifecycleCallback {
        void onStop();
    }

    private final Map<String, LifecycleCallback> callbacks = new HashMap<>();

    LifecycleFragment(Activity activity) {
        activity.registerActivityLifecycleCallbacks(this);
    }

    public synchronized void addCallback(String key, LifecycleCallback callback) {
        if (callbacks.containsKey(key)) {
            throw new IllegalArgumentException("LifecycleCallback with tag " + key + " already added to this fragment.");
        }
        callbacks.put(key, callback);
    }

    public synchronized Object getCallbackOrNull(Class type, String key) {
        return type.cast(callbacks.get(key));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LifecycleCallback[] current;
        synchronized (this) {
            current = callbacks.values().toArray(new LifecycleCallback[0]);
        }
        for (LifecycleCallback callback : current) {
            callback.onStop();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activity.unregisterActivityLifecycleCallbacks(this);
        LifecycleHelper.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
