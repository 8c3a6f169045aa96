// Stand-in for Firebase remote config's "set config settings" task (not rebuilt): kind 2 stores
// the minimum fetch interval (settings.q, in seconds) in the fetch metadata.
package s2;

import com.google.android.gms.internal.ads.c2_2;

import java.util.concurrent.Callable;

import w8.RemoteConfigClient;

public final class ConfigFetchRunnable implements Runnable, Callable<Object> {
    private final int kind;
    private final RemoteConfigClient remoteConfig;
    private final c2_2 settings;

    public ConfigFetchRunnable(int kind, RemoteConfigClient remoteConfig, c2_2 settings) {
        this.kind = kind;
        this.remoteConfig = remoteConfig;
        this.settings = settings;
    }

    @Override
    public void run() {
        if (kind == 2) {
            remoteConfig.fetchHandler.metadataClient.setMinimumFetchIntervalInSeconds(settings.q);
        }
    }

    @Override
    public Object call() {
        run();
        return null;
    }
}
