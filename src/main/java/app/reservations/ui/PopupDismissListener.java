/*
 * When the popup is dismissed, marks the timer thread kept in the holder as done, then sends an
 * empty message through a new Handler to the given callback, so the callback runs after dismissal.
 */
package app.reservations.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final ActivityUtils holder;
    private final ActionCallback target;

    public PopupDismissListener(final ActivityUtils timerViewHolder, final ActionCallback callback) {
        holder = timerViewHolder;
        target = callback;
    }

    @Override
    public final void onDismiss() {
        // Any failure here, for example the holder's thread not being a FlaggedThread, is
        // swallowed, so the callback message is still sent.
        try {
            final FlaggedThread timerThread = (FlaggedThread) holder.thread;
            if (timerThread != null) {
                timerThread.done = true;
            }
        } catch (final Exception e) {
        }
        final Handler updateHandler = new Handler(target);
        final Message updateMessage = new Message();
        updateHandler.sendMessage(updateMessage);
    }
}
