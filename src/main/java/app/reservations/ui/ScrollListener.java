/*
 * Callback that a scrollable FrameLayout calls with its new and previous scroll offsets.
 */
package app.reservations.ui;

import android.widget.FrameLayout;

public interface ScrollListener  {
	
    public void onScroll(FrameLayout scrollView, int x, int y, int oldx, int oldy);

}
