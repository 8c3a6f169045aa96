package app.wellavia.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the collapse of an expanded list row (documents, timeline and reservation timeline lists):
 * when the fade-out animation finishes, the row's details container is hidden. The mode tells
 * which list set it up; all of them hide the container the same way.
 */
public final class AnimationEndListener implements Animation.AnimationListener {
    public final View container;
    public final int mode;

    public AnimationEndListener(View container, int mode) {
        this.container = container;
        this.mode = mode;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.container.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
