/*
 * Shows the elapsed time of a reservation's timer in a TextView and keeps a background
 * FlaggedThread that works on it. The main constructor and bind read the reservation row through
 * ReservationUtil. bind renders the current value, creates the thread if needed and starts it when
 * a start timestamp is set, while stop ends a live thread. render turns the stored start time and
 * accumulated duration into a days, hours, minutes, seconds label and runs an animation while the
 * timer runs. When the license check fails, it swaps in a renewal notice.
 */
package rtc.timer;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;


import gmin.app.reservations.ts.free.R;

import java.io.InputStream;

import app.reservations.ui.BaseActivity;
import app.errors.ConsentErrorReporter;
import encoding.ChunkEncoder;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.FlaggedThread;
import app.reservations.ui.ReservationUtil;

public final class RtcTimer {
    public long     reservationId;
    public boolean  showPlaceholder;
    /**
     * Holds the FlaggedThread in normal use, or the stream given to the stream constructor; stop
     * and bind cast it to FlaggedThread.
     */
    public Object                    timer;

    public RtcTimer(BaseActivity ctx, DatabaseHelper dbHelper, Handler updateVehicleHandler, TextView rtcTxItem, long reservationId, boolean showPlaceholder) {
    this.reservationId = reservationId;
    this.showPlaceholder = showPlaceholder;

    ContentValues resValues = ReservationUtil.getReservationValues(reservationId, ctx, dbHelper);
    // With no reservation row nothing is set up and timer stays null.
    if (resValues!=null && resValues.size()!=0) {
            FlaggedThread waitTimer = new FlaggedThread(new RtcTimerTask(this, ctx, dbHelper, updateVehicleHandler, rtcTxItem));
            waitTimer.done = false;
            waitTimer.paused = false;
            timer = waitTimer;

            // bind finds the thread already made here and reuses it rather than creating a second
            // one.
            bind(ctx, dbHelper,  updateVehicleHandler, rtcTxItem, this.reservationId, this.showPlaceholder );
        }
    }

    public final void stop() {
        FlaggedThread tt =(FlaggedThread) timer;

    // Only a live thread is stopped and cleared; a thread that was never started stays in timer.
    if (tt!= null && tt.isAlive()){
            tt.done=true;
            tt.interrupt();

            timer=null;
        }
    }


    public final void  bind(Activity ctx, DatabaseHelper dbHelper,  Handler updateVehicleHandler, TextView rtcTxItem, long reservationId, boolean showPlaceholder) {
        this.reservationId = reservationId;
        this.showPlaceholder = showPlaceholder;

        ContentValues resValues = ReservationUtil.getReservationValues(reservationId, ctx, dbHelper);
        if (resValues!=null && resValues.size()!=0) {
            render(ctx, rtcTxItem, resValues.getAsLong(ctx.getString(R.string.tc_rsv_rtc_start_ts)), resValues.getAsLong(ctx.getString(R.string.tc_rsv_rtc_duration_ms)) );
            if ((FlaggedThread)timer==null) {
                FlaggedThread waitTimer = new FlaggedThread(new RtcTimerTask(this, ctx, dbHelper, updateVehicleHandler, rtcTxItem));
                waitTimer.done = false;
                waitTimer.paused = false;
                timer = waitTimer;
            }

                // A positive start timestamp means the timer is running and the thread is started.
                // Starting an already started thread throws, and that exception is swallowed, so
                // repeated binds do not fail.
                if (resValues.getAsLong(ctx.getString(R.string.tc_rsv_rtc_start_ts))>0) {
                    ((FlaggedThread) timer).paused = true;
                    // the thread may already be running
                    try {  ((FlaggedThread) timer).start();} catch (Exception ex){}
                } else {
                    ((FlaggedThread) timer).paused = false;
                }

            boolean p = ((FlaggedThread) timer).paused;

        }

    }

    public final void render(Activity ctx, TextView rtxTxItem, long rtc_start_ts, long rtc_duration_ms){
        long   ts      = rtc_duration_ms;
        if ( rtc_start_ts > 0) {
            // While running, the elapsed time is the time since start plus the duration stored
            // earlier; otherwise it is just the stored duration.
            ts = System.currentTimeMillis() - rtc_start_ts + rtc_duration_ms;
        }
                        // Example: ts 90061000 ms is 1 day, 1 hour, 1 minute and 1 second. The
                        // hour part is shown whenever days are shown or at least one hour has
                        // passed.
                        int     days    = (int) (ts /86400000);
                        String label   = "";
                        if (days>0){
                            label = ChunkEncoder.formatUnits(days, "", " : ");
                        }
                        if (!label.isEmpty() || (int) (ts /3600000)>0) {
                            label += String.format("%d", (int) (ts / 3600000) % 24) + " : ";
                        }
                        label += String.format("%2d", (int) (ts / 60000) % 60) + " : " +
                                String.format("%02d", (int) (ts / 1000) % 60);

        // When both values are 0 the timer was never used, so a placeholder is shown or the view
        // is hidden, depending on showPlaceholder.
        if (rtc_start_ts ==0 && rtc_duration_ms ==0){
            if (showPlaceholder) {
                rtxTxItem.setText("- : -");
                rtxTxItem.setVisibility(View.VISIBLE);
            }
            else {
                rtxTxItem.setVisibility(View.GONE);
            }
        } else {
            rtxTxItem.setText(label);
            rtxTxItem.setVisibility(View.VISIBLE);
        }
        if (rtc_start_ts > 0) {
            rtxTxItem.startAnimation(AnimationUtils.loadAnimation(ctx,R.anim.rtc_timer_anim_fo));
        } else {
            rtxTxItem.clearAnimation();
        }

            // Without a valid license, a running timer past 300000 ms (five minutes) shows the
            // renewal text instead of the time.
            if (!ReservationUtil.isLicenseValid(ctx)) {
                if ( rtc_start_ts > 0
                        && ts > 300000) {
                    rtxTxItem.clearAnimation();
                    rtxTxItem.setText(ctx.getString(R.string.text_PurchaseRenewalRquiredEx));
                }
            }
        }

    /**
     * Reports and throws when stream is null; otherwise stores the stream in timer without
     * touching the database.
     */
    public RtcTimer(InputStream stream, boolean showPlaceholder, long reservationId) {
        if (stream == null) {
            ConsentErrorReporter.report("Stream may not be null.");
            throw null;
        }
        this.timer = stream;
        this.showPlaceholder = showPlaceholder;
        this.reservationId = reservationId;
    }

}
