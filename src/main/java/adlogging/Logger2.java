package adlogging;

import android.util.Log;

/**
 * Writes the app's diagnostic messages to the Android log.
 */
public final class Logger2 {

    public static final String TAG = "Reservations";

    private Logger2() {
    }

    public static void log() {
        Log.d(TAG, "message handled");
    }

    public static void warn(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }
}
