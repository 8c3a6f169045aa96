// Stand-in for l8.IndexedAction, a callback of the Firebase remote config SDK (not rebuilt) chosen
// by an index. CsAppMl21Activity only makes one (index 14) and calls nothing on it.
package l8;

public final class IndexedAction {
    public final int index;

    public IndexedAction(int index) {
        this.index = index;
    }
}
