package messaging.token;

import android.util.Log;

import c6.OnFailureListener;

/**
 * Logs a failed task. Kind 18 is the Google sign-in on the settings screen.
 */
public final class ErrorLogger implements OnFailureListener {
    public final int kind;

    public ErrorLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onFailure(Exception e) {
        Log.w("ErrorLogger", "Task " + kind + " failed", e);
    }
}
