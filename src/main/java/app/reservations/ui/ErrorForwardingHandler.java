package app.reservations.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Kind 3 consumes every message. Kind 4 throws obj, as a RuntimeException, when what is 0 or 1. All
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
                if (message.what == 1) throw asRuntimeException(message.obj);
                else if (message.what == 0) throw asRuntimeException(message.obj);
                break;
            case 5:
                break;
        }
        return false;
    }

    /** The exception to throw for a message's object: itself if it is one, else one carrying it. */
    private static RuntimeException asRuntimeException(Object obj) {
        if (obj instanceof RuntimeException) {
            return (RuntimeException) obj;
        }
        if (obj instanceof Throwable) {
            return new RuntimeException((Throwable) obj);
        }
        return new IllegalStateException(String.valueOf(obj));
    }
}
