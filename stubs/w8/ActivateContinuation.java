// Stand-in for Firebase remote config's activate step (not rebuilt): makes the fetched config the
// active one; the result is false when no config was fetched.
package w8;

import c6.SuccessContinuation;
import c6.TaskImpl;
import x8.ConfigContainer;

public final class ActivateContinuation implements SuccessContinuation {
    private final RemoteConfigClient remoteConfig;

    public ActivateContinuation(RemoteConfigClient remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public TaskImpl then(Object ignored) {
        ConfigContainer fetched = remoteConfig.fetchHandler.fetchedConfigsCache.container;
        ConfigContainer active = remoteConfig.activatedStore.container;
        if (fetched == null || (active != null && active.fetchTime >= fetched.fetchTime)) {
            return TaskImpl.forResult(Boolean.FALSE);
        }
        remoteConfig.activatedStore.put(fetched);
        return TaskImpl.forResult(Boolean.TRUE);
    }
}
