package app.menu;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import app.main.MainHelper;

/**
 * An entry of the main screen's options popup. A click closes the popup, then posts the entry's
 * view id in arg1 to the callback; the Handler binds to the clicking thread's looper, so the
 * callback runs after onClick returns.
 */
public final class MenuItemClickListener implements View.OnClickListener {
    public final MainHelper helper;
    public final int itemId;
    public final PopupWindow popup;
    public final Handler.Callback callback;
    public final int kind;

    public MenuItemClickListener(MainHelper helper, int itemId, PopupWindow popup, Handler.Callback callback, int kind) {
        this.helper = helper;
        this.itemId = itemId;
        this.popup = popup;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        this.popup.dismiss();
        Handler handler = new Handler(this.callback);
        Message msg = new Message();
        msg.arg1 = this.itemId;
        handler.sendMessage(msg);
    }
}
