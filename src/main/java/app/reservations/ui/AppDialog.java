package app.reservations.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's dialog window, built with one of its dialog styles (for example
 * R.style.notitle_dialog_style). Callers set the content, title and window attributes themselves.
 */
public final class AppDialog extends Dialog {
    public AppDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
