// Stand-in for the Play services lookup of an activity's lifecycle fragment (not rebuilt): one
// LifecycleFragment per live activity.
package y4;

import android.app.Activity;

import java.util.WeakHashMap;

public final class LifecycleHelper {
    private static final WeakHashMap<Activity, LifecycleFragment> fragments = new WeakHashMap<>();

    private LifecycleHelper() {}

    public static synchronized LifecycleFragment getFragment(Activity activity) {
        LifecycleFragment fragment = fragments.get(activity);
        if (fragment == null) {
            fragment = new LifecycleFragment(activity);
            fragments.put(activity, fragment);
        }
        return fragment;
    }

    static synchronized void remove(Activity activity) {
        fragments.remove(activity);
    }
}
