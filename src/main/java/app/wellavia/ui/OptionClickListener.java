package app.wellavia.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import app.util.MenuPresenter;

/**
 * A choice button of a popup: closes the popup and sends the button id (msg.arg1) to the handler.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final MenuPresenter presenter;
    public final int buttonId;
    public final PopupWindow popupWindow;
    public final Handler.Callback handler;

    public OptionClickListener(MenuPresenter presenter, int buttonId, PopupWindow popupWindow, Handler.Callback handler) {
        this.presenter = presenter;
        this.buttonId = buttonId;
        this.popupWindow = popupWindow;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        Message m = new Message();
        m.arg1 = buttonId;
        new Handler(handler).sendMessage(m);
    }
}
