package app.errors;

import android.util.Log;

/**
 * Reports a refused call (a wrong argument or state) to the Android log; the caller then returns
 * or throws as it sees fit.
 */
public final class ConsentErrorReporter {

    public static final String TAG = "Reservations";

    private ConsentErrorReporter() {
    }

    public static void report(String message) {
        Log.e(TAG, message);
    }

    public static void reportError(String message) {
        Log.e(TAG, message);
    }
}
