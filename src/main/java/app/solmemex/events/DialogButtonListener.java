package app.solmemex.events;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * OK (index 0) or cancel (index 1) button of a dialog: hands the click to the callback, with the
 * button's view id in arg1, the index in arg2 and the dialog in obj (so its inputs can be read),
 * then closes the dialog.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Handler.Callback callback;
    public final int index;

    public DialogButtonListener(Dialog dialog, Handler.Callback callback, int index) {
        this.dialog = dialog;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        Message message = new Message();
        message.arg1 = v.getId();
        message.arg2 = index;
        message.obj = dialog;
        new Handler(callback).sendMessage(message);
        dialog.dismiss();
    }
}
