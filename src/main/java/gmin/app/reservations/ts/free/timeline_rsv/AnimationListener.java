package gmin.app.reservations.ts.free.timeline_rsv;

import android.view.animation.Animation;

/**
 * Listener of the fade-in that expands a row of the timeline, reservation timeline and documents
 * lists. The expanded row is already visible when the fade starts, so nothing is left to do at
 * any point of the animation; the mode only tells which list set it up.
 */
public final class AnimationListener implements Animation.AnimationListener {
    public final int mode;

    public AnimationListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
