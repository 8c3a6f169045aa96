// Stand-in for FirebaseApp (v7.FirebaseAppHolder) of Firebase (not rebuilt): the default app of
// the running application, whose only component here is remote config, kept on the device.
package v7;

import android.app.ActivityThread;
import android.content.Context;

import w8.RemoteConfigComponent;

public final class FirebaseAppHolder {
    private static FirebaseAppHolder instance;

    public final Context context;
    private RemoteConfigComponent remoteConfig;

    private FirebaseAppHolder(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAppHolder getInstance() {
        if (instance == null) {
            Context app = ActivityThread.currentApplication();
            if (app == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
            }
            instance = new FirebaseAppHolder(app);
        }
        return instance;
    }

    /** The component of the given type, or null for one this stand-in does not have. */
    public synchronized Object get(Class type) {
        if (type == RemoteConfigComponent.class) {
            if (remoteConfig == null) remoteConfig = new RemoteConfigComponent(context);
            return remoteConfig;
        }
        return null;
    }
}
