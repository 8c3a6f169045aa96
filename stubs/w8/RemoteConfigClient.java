// Stand-in for FirebaseRemoteConfig (w8.RemoteConfigClient) of Firebase (not rebuilt). Nothing is
// fetched from a server: values answer from the activated config, of which there is none unless a
// fetch brought one, else from the defaults the app set.
package w8;

import android.content.Context;

import java.util.concurrent.Executor;

import d8.DirectExecutor;
import x8.ConfigContainer;
import x8.ConfigFetchHandler;

public final class RemoteConfigClient {
    public final Context context;
    public final Executor executor = DirectExecutor.INSTANCE;
    public final ConfigContainer.Cache defaultsStore = new ConfigContainer.Cache();
    public final ConfigContainer.Cache activatedStore = new ConfigContainer.Cache();
    public final ConfigFetchHandler fetchHandler;

    public RemoteConfigClient(Context context) {
        this.context = context;
        this.fetchHandler = new ConfigFetchHandler(context);
    }

    /** The value of key, activated before default, or "" when neither has it. */
    public String getString(String key) {
        String value = valueOf(activatedStore.container, key);
        if (value == null) value = valueOf(defaultsStore.container, key);
        return value == null ? "" : value;
    }

    /** The value of key as a long, or 0 when absent or not a number. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The value of key as a double, or 0 when absent or not a number. */
    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /** True for "1", "true", "t", "yes", "y" and "on" (any case). */
    public boolean getBoolean(String key) {
        String value = getString(key).trim().toLowerCase();
        return value.equals("1") || value.equals("true") || value.equals("t")
                || value.equals("yes") || value.equals("y") || value.equals("on");
    }

    private static String valueOf(ConfigContainer container, String key) {
        if (container == null || !container.configs.has(key)) return null;
        return container.configs.optString(key, null);
    }
}
