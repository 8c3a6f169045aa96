// Stand-in for a Firebase remote config continuation (not rebuilt): after storing defaults (16) or
// fetching (17) it answers a finished task with no result.
package messaging.token;

import c6.SuccessContinuation;
import c6.TaskImpl;

public final class IndexedContinuation implements SuccessContinuation {
    public final int index;

    public IndexedContinuation(int index) {
        this.index = index;
    }

    @Override
    public TaskImpl then(Object result) {
        return TaskImpl.forResult(null);
    }
}
