// Stand-in for p9.j_2 of ML Kit (not rebuilt): a reference to an object registered with the cleaner
// (p9.a_2). clean() runs its action once and drops it from the cleaner's set.
package p9;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class j_2 extends PhantomReference<Object> {
    private final Set<j_2> set;
    private final Runnable action;

    public j_2(Object referent, ReferenceQueue<Object> queue, Set<j_2> set, Runnable action) {
        super(referent, queue);
        this.set = set;
        this.action = action;
    }

    public void clean() {
        if (set.remove(this)) {
            clear();
            action.run();
        }
    }
}
