// Stand-in for Firebase remote config's fetch handler (not rebuilt): keeps the fetch settings in
// the same preferences as the library and the (always empty) fetched config; no server is asked.
package x8;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import d8.DirectExecutor;

public final class ConfigFetchHandler {
    public final Executor executor = DirectExecutor.INSTANCE;
    public final ConfigContainer.Cache fetchedConfigsCache = new ConfigContainer.Cache();
    public final Map customHeaders = new HashMap();
    public final MetadataClient metadataClient;

    public ConfigFetchHandler(Context context) {
        metadataClient = new MetadataClient(
                context.getSharedPreferences("frc_firebase_settings", Context.MODE_PRIVATE));
    }

    public static final class MetadataClient {
        public final SharedPreferences prefs;

        MetadataClient(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public void setMinimumFetchIntervalInSeconds(long seconds) {
            prefs.edit().putLong("minimum_fetch_interval_in_seconds", seconds).commit();
        }
    }
}
