// Stand-in for a3.l_2 (outside code, not rebuilt) in the one form app.main.MainHelper uses (kind
// 29): the loop of ML Kit's "MlKitCleaner" thread, which cleans each reference of the cleaner
// (p9.a_2) as its object is collected, until none is left.
package a3;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

import p9.j_2;

public final class l_2 implements Runnable {
    private final ReferenceQueue<Object> queue;
    private final Set<j_2> set;

    public l_2(int kind, ReferenceQueue<Object> queue, Set<j_2> set) {
        this.queue = queue;
        this.set = set;
    }

    @Override
    public void run() {
        while (!set.isEmpty()) {
            try {
                ((j_2) queue.remove()).clean();
            } catch (InterruptedException e) {
            }
        }
    }
}
