// Stand-in for Firebase remote config's component (w8.RemoteConfigComponent, not rebuilt): holds
// the default remote config client.
package w8;

import android.content.Context;

public final class RemoteConfigComponent {
    private final Context context;
    private RemoteConfigClient defaultClient;

    public RemoteConfigComponent(Context context) {
        this.context = context;
    }

    public synchronized RemoteConfigClient getDefault() {
        if (defaultClient == null) defaultClient = new RemoteConfigClient(context);
        return defaultClient;
    }
}
