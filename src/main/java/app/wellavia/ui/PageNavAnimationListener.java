package app.wellavia.ui;

import android.view.View;
import android.view.animation.Animation;

import gmin.app.reservations.ts.free.R;

/**
 * End of the page navigation bar fade of the PDF viewer: kind 0 (fade in) leaves the bar shown,
 * any other kind (fade out) hides it.
 */
public final class PageNavAnimationListener implements Animation.AnimationListener {
    public final PdfViewerMessageHandler handler;
    public final int kind;

    public PageNavAnimationListener(PdfViewerMessageHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (kind == 0) {
            handler.viewer.findViewById(R.id.page_nav_ll).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        handler.viewer.findViewById(R.id.page_nav_ll).setVisibility(kind == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
