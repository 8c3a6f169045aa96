// Stand-in for p9.a_2, the ML Kit cleaner (not rebuilt) that app.main.MainHelper.g makes: a is the
// queue its registered references (p9.j_2) arrive on once their objects are collected, b holds
// those references until they are cleaned.
package p9;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class a_2 {
    public final ReferenceQueue<Object> a = new ReferenceQueue<>();
    public final Set<j_2> b = Collections.synchronizedSet(new HashSet<>());
}
