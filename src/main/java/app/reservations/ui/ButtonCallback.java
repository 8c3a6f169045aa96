package app.reservations.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import app.reservations.CacheInvalidator;
import gmin.app.reservations.ts.free.CreateUserActivity;
import gmin.app.reservations.ts.free.R;

/**
 * Answers of the dialogs opened from CreateUserActivity. Kind 1 takes the chosen customer group
 * (obj, a Long id); kind 2 takes the delete confirmation (arg1 the tapped button, arg2 1 when the
 * phone book entry is to go too). Kind 0 has no action and leaves the message unconsumed.
 */
public final class ButtonCallback implements Handler.Callback {
    public final CreateUserActivity activity;
    public final int kind;

    public ButtonCallback(CreateUserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean handleMessage(Message message) {
        CreateUserActivity act = this.activity;
        switch (kind) {
            case 1:
                if (message.obj == null) {
                    return false;
                }
                act.applyCustomerGroup(((Long) message.obj).longValue());
                return true;
            case 2:
                if (message.arg1 != R.id.ok_btn) {
                    return true;
                }
                act.dta_access.getWritableDatabase().delete(
                        act.getString(R.string.db_tbl_user),
                        act.getString(R.string.tc_id) + " = ?",
                        new String[]{String.valueOf(act.userDbId)});
                if (message.arg2 == 1 && act.phonebookId > 0) {
                    ReservationUtil.deleteContact(act, act.phonebookId);
                }
                CacheInvalidator.invalidate(act.getApplicationContext(), act.dta_access);
                act.setResult(Activity.RESULT_OK);
                act.finish();
                return true;
            default:
                return false;
        }
    }
}
