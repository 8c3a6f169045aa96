package app.compat;

import android.view.View;
import android.view.WindowInsets;

public abstract class ViewInsetsHelper {
    public static WindowInsets dispatchApplyInsets(View view, WindowInsets insets) {
        // Dispatches through this view and, for a ViewGroup, on to its children.
        return view.dispatchApplyWindowInsets(insets);
    }

    public static WindowInsets onApplyInsets(View view, WindowInsets insets) {
        // Applies insets to this view only, without reaching children.
        return view.onApplyWindowInsets(insets);
    }

    /**
     * Calls {@link View#requestApplyInsets()}.
     *
     * @param view the {@link View} on which to call {@link View#requestApplyInsets()}
     */
    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
