// Stand-in for Firebase remote config's fetch step (not rebuilt). There is no server to ask, so
// the fetch ends in failure and nothing is fetched.
package n3;

import java.util.Map;

import c6.Continuation;
import c6.TaskImpl;
import x8.ConfigFetchHandler;

public final class FetchContinuation implements Continuation {
    public final ConfigFetchHandler handler;
    public final long minimumFetchIntervalSeconds;
    public final Map headers;

    public FetchContinuation(ConfigFetchHandler handler, long minimumFetchIntervalSeconds, Map headers) {
        this.handler = handler;
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
        this.headers = headers;
    }

    @Override
    public TaskImpl then(TaskImpl cachedTask) {
        return TaskImpl.forException(new IllegalStateException("Remote config fetch is not available in this build."));
    }
}
