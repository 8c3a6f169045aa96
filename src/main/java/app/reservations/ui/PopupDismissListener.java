package app.reservations.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import app.reports.widgets.UpdateCallback;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final TimerViewHolder holder;
    private final UpdateCallback target;

    public PopupDismissListener(final TimerViewHolder timerViewHolder, final UpdateCallback callback) {
        holder = timerViewHolder;
        target = callback;
    }

    @Override
    public final void onDismiss() {
        try {
            final RtcTimerThread timerThread = (RtcTimerThread) holder.thread;
            if (timerThread != null) {
                timerThread.done = true;
            }
        } catch (final Exception e) {
        }
        // An empty message (what 0) is queued to the callback on the current thread's looper.
        final Handler updateHandler = new Handler(target);
        final Message updateMessage = new Message();
        updateHandler.sendMessage(updateMessage);
    }
}
