/*
 * A view that reports its scrolling to one ScrollListener, set through setScrollListener.
 */
package app.reservations.ui;

public interface ScrollSource {

    public void setScrollListener(ScrollListener listener);

}
