package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import app.anim.AppState;
import app.reservations.ui.ErrorForwardingHandler;

public abstract class MainThreadHandler {

    public static final int NONE = 0;

    static {
        // reading the interpolator makes sure its holder class is initialised first
        LinearInterpolator linearInterpolator = AppState.LINEAR_INTERPOLATOR;
        // The handler is created once, at class load, bound to the main looper, and is not kept in
        // any field.
        Handler handler = new Handler(Looper.getMainLooper(), new ErrorForwardingHandler(4));
    }

}
