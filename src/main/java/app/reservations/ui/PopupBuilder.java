package app.reservations.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Builds the app's popup menus and small dialogs: inflate puts a layout under a title line into a
 * focusable PopupWindow, setTitle fills the title, and show places the window on the screen with
 * the given gravity and dims what lies behind it. contentView is the root that holds the inflated
 * layout (so its ids are found through it) and popupWindow the window; both are typed Object, and
 * callers cast them.
 */
public final class PopupBuilder {
    public final int gravity;
    public final boolean fillWidth;

    public Object contentView;
    public Object popupWindow;
    public TextView titleView;

    public PopupBuilder(int gravity, boolean fillWidth) {
        this.gravity = gravity;
        this.fillWidth = fillWidth;
    }

    /**
     * Inflates layoutId below a title line that stays hidden until setTitle is called, and wraps
     * both in a focusable PopupWindow that a touch outside or Back dismisses.
     */
    public void inflate(Context context, int layoutId) {
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding, padding, padding);
        TypedArray background = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        frame.setBackgroundColor(background.getColor(0, 0xFFFFFFFF));
        background.recycle();

        TextView title = new TextView(context);
        title.setTypeface(null, Typeface.BOLD);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setPadding(padding, padding / 2, padding, padding);
        title.setVisibility(View.GONE);
        frame.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.titleView = title;

        LayoutInflater.from(context).inflate(layoutId, frame, true);

        int width = this.fillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        PopupWindow window = new PopupWindow(frame, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        this.contentView = frame;
        this.popupWindow = window;
    }

    /**
     * Shows text as the popup's title line.
     */
    public void setTitle(String text) {
        this.titleView.setText(text);
        this.titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the popup in the window of anchor at the builder's gravity, then dims the screen
     * behind it. The dim amount follows the stored theme index (below 4 or not) and the API level,
     * as for the app's dialogs.
     */
    public void show(Context activity, View anchor, int themeIndex) {
        PopupWindow window = (PopupWindow) this.popupWindow;
        window.showAtLocation(anchor, this.gravity, 0, 0);

        View root = window.getContentView().getRootView();
        if (!(root.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        if (themeIndex < 4) {
            params.dimAmount = Build.VERSION.SDK_INT >= 36 ? 0.22f : 0.63f;
        } else {
            params.dimAmount = Build.VERSION.SDK_INT >= 36 ? 0.28f : 0.64f;
        }
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.updateViewLayout(root, params);
    }
}
