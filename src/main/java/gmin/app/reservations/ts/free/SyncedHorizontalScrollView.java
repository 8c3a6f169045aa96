/*
 * Horizontal scroll view that forwards each scroll change to one registered ScrollListener and
 * passes itself as the source. The listener can then mirror the offsets onto other views. It holds
 * at most one listener; setting a new one replaces the previous one.
 */
package gmin.app.reservations.ts.free;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import app.reservations.ui.ScrollListener;
import app.reservations.ui.ScrollSource;

public class SyncedHorizontalScrollView extends HorizontalScrollView
        implements ScrollSource {
    public ScrollListener scrollListener = null;

    /**
     * Two-argument constructor used when the view is inflated from XML.
     */
    public SyncedHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Until a listener is set, scrolling is not forwarded anywhere.
        if (scrollListener != null) {
            scrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }

    @Override
    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
