package rtc.timer;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;
import android.widget.TextView;

import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.FlaggedThread;
import app.reservations.ui.ReservationUtil;

import gmin.app.reservations.ts.free.R;

/**
 * The work of an RtcTimer's thread: once a second, while the timer's clock runs (its thread's
 * paused flag is set), the reservation is read again and the elapsed time shown on the handler's
 * thread. It ends when the timer is stopped.
 */
public final class RtcTimerTask implements Runnable {
    public final RtcTimer rtcTimer;
    public final Activity activity;
    public final DatabaseHelper dbHelper;
    public final Handler handler;
    public final TextView textView;

    public RtcTimerTask(RtcTimer rtcTimer, Activity activity, DatabaseHelper dbHelper, Handler handler, TextView textView) {
        this.rtcTimer = rtcTimer;
        this.activity = activity;
        this.dbHelper = dbHelper;
        this.handler = handler;
        this.textView = textView;
    }

    @Override
    public final void run() {
        while (true) {
            FlaggedThread thread = (FlaggedThread) rtcTimer.timer;
            if (thread == null || thread.done) return;
            if (thread.paused) {
                final ContentValues values = ReservationUtil.getReservationValues(rtcTimer.reservationId, activity, dbHelper);
                if (values != null && values.size() != 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            rtcTimer.render(activity, textView,
                                    values.getAsLong(activity.getString(R.string.tc_rsv_rtc_start_ts)),
                                    values.getAsLong(activity.getString(R.string.tc_rsv_rtc_duration_ms)));
                        }
                    });
                }
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // stop() interrupts; the loop then sees done
            }
        }
    }
}
