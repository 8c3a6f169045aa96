package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import gmin.app.reservations.ts.free.R;

/**
 * Shows the list-length menu (todo_limit_dlg) as a dialog. The id of the picked button is sent to
 * the callback in msg.arg1 and the dialog closes.
 */
public final class MenuPresenter {

    public final void show(Activity activity, Handler.Callback callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.todo_limit_dlg);
        dialog.setCancelable(true);
        int[] ids = {R.id.limit_today, R.id.limit_in2days, R.id.limit_in7days, R.id.limit_inMonth, R.id.limit_all};
        for (int id : ids) {
            dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message m = new Message();
                    m.arg1 = v.getId();
                    new Handler(callback).sendMessage(m);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
}
