/*
 * Wraps an object in the final lock field: either a CollectionItemInfo passed in, or a fresh
 * Object. The no-argument constructor also creates a main-looper Handler with MessageDispatcher 19
 * bound to this wrapper, without keeping it. createItemInfo builds the item info with heading
 * false and the given selection flag.
 */
package app.util.accessibility;

import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityNodeInfo;

import app.reservations.ui.MessageDispatcher;

public final class AccessibilityItemWrapper {

    public final Object lock;
    /**
     * Assigned nowhere in this class.
     */
    public static AccessibilityItemWrapper instance;


    public AccessibilityItemWrapper(AccessibilityNodeInfo.CollectionItemInfo collectionItemInfo) {
        this.lock = collectionItemInfo;
    }

    public AccessibilityItemWrapper() {
        this.lock = new Object();
        new Handler(Looper.getMainLooper(), new MessageDispatcher(19, this));
    }

    public static AccessibilityItemWrapper createItemInfo(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
        return new AccessibilityItemWrapper(AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
    }
}
