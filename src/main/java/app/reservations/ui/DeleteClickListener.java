/*
 * Click handler with two roles chosen by its constructor. The File constructor sets action 0,
 * which asks for confirmation before a delete, and the Intent constructor sets action 1, which
 * passes a dialog button press on to a dispatcher.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import gmin.app.reservations.ts.free.R;

import java.io.File;

import app.reservations.ui.AppDialog;

public final class DeleteClickListener implements View.OnClickListener {

    public final int action;
    public final Activity activity;
    /**
     * file and callback are typed Object because action 0 stores a File and a Handler.Callback in
     * them, while action 1 stores an Intent and a message string.
     */
    public final Object file;
    public final AppDialog dialog;
    public final Object callback;


    public DeleteClickListener(Activity activity, File file, final AppDialog dialog, Handler.Callback callback) {
        this.action = 0;
        this.activity = activity;
        this.file = file;
        this.dialog = dialog;
        this.callback = callback;
    }

    public DeleteClickListener(AppDialog dialog, Intent intent, Activity activity, String msg) {
        this.action = 1;
        this.dialog = dialog;
        this.file = intent;
        this.activity = activity;
        this.callback = msg;
    }

    @Override
    public void onClick(View v) {
        if (this.action == 0) {
            Context context = activity;
            String msg = context.getString(R.string.text_confirm2delete);
            // The answer to the confirmation arrives through MessageDispatcher code 2 with this
            // listener.
            ReservationUtil.showConfirmDeleteDialog(v, msg, "", new MessageDispatcher(2, this), false);
        } else {
            MessageDispatcher dispatcher = new MessageDispatcher(15, this);
            ReservationUtil.handleDialogButton(v, dialog, dispatcher);
        }
    }
}
