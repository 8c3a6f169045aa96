package app.anim;

import android.view.animation.LinearInterpolator;

/**
 * Shared animation objects of the app.
 */
public final class AppState {

    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();

    private AppState() {
    }
}
