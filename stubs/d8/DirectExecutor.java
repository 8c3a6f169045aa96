// Stand-in for the Firebase direct executor (not rebuilt): runs each task at once on the calling
// thread.
package d8;

import java.util.concurrent.Executor;

public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
