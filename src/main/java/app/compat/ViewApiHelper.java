/*
 * Static pass-throughs to platform view and accessibility calls: each method forwards its
 * arguments to a single Android API on the given object and returns that result unchanged, with no
 * checks and no state of its own.
 */
package app.compat;

import android.graphics.Rect;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

public abstract class ViewApiHelper {
    /**
     * Returns the shared platform constant for this action, not a new object.
     */
    public static AccessibilityNodeInfo.AccessibilityAction scrollInDirectionAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }
    public static float getAxisVelocity(VelocityTracker velocityTracker, int axis) {
        return velocityTracker.getAxisVelocity(axis);
    }

    public static boolean isAccessibilityDataSensitive(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isAccessibilityDataSensitive();
    }

    /**
     * Writes the node's window-relative bounds into outBounds; the caller supplies and owns the
     * Rect.
     */
    public static void getBoundsInWindow(AccessibilityNodeInfo accessibilityNodeInfo, Rect outBounds) {
        accessibilityNodeInfo.getBoundsInWindow(outBounds);
    }

    public static CharSequence getContainerTitle(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getContainerTitle();
    }

    public static void setLineHeight(TextView textView, int unit, float lineHeight) {
        textView.setLineHeight(unit, lineHeight);
    }

    /**
     * Fling limits are asked for per display, input source and axis rather than as one global
     * value.
     */
    public static int getScaledMinFlingVelocity(
            ViewConfiguration viewConfiguration, int displayId, int source, int axis) {
        return viewConfiguration.getScaledMinimumFlingVelocity(displayId, source, axis);
    }

    public static int getScaledMaxFlingVelocity(
            ViewConfiguration viewConfiguration, int displayId, int source, int axis) {
        return viewConfiguration.getScaledMaximumFlingVelocity(displayId, source, axis);
    }
}
