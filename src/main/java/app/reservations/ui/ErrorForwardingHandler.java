package app.reservations.ui;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.internal.ads.ln1;

/**
 * Kind 3 consumes every message. Kind 4 throws what ln1.e returns for obj when what is 0 or 1. All
 * other cases return false, so the Handler's own processing continues.
 */
public final class ErrorForwardingHandler implements Handler.Callback {
    public final int kind;


    public ErrorForwardingHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.kind) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                return true;
            case 4:
                if (message.what == 1) throw ln1.e(message.obj);
                else if (message.what == 0) {
                    Object errorMsg = message.obj;
                    throw ln1.e(errorMsg);
                }
                break;
            case 5:
                break;
        }
        return false;
    }
}
