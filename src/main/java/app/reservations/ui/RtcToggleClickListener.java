/*
 * Click listener for a reservation's timer: mode 0 starts or stops it, and mode 1 asks for a reset
 * confirmation. The reservation row holds the timer state. While the timer runs, the start
 * timestamp is non-zero and the stored duration covers earlier rounds. When it stops, the start
 * becomes 0 and the stored duration is the total. A FlaggedThread in the holder drives the
 * display, and its paused flag is kept in step with that row.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;

import gmin.app.reservations.ts.free.AddAppointmentActivity;
import gmin.app.reservations.ts.free.R;

/**
 * Mode 0 starts or stops the reservation timer, mode 1 asks to reset it.
 */
public final class RtcToggleClickListener implements View.OnClickListener {
    final ActivityUtils timerHolder;
    final long rowId; //reservationId
    final Activity context;
    final DatabaseHelper resultHolder;
    private final int mode;

    /**
     * The two constructors differ only in argument order: this order (id before activity) selects
     * mode 0, and the other selects mode 1.
     */
    public RtcToggleClickListener(final ActivityUtils aTimerHolder, final long aReservationId, final AddAppointmentActivity aContext, final DatabaseHelper aDatabaseHelper) {
        mode = 0;
        timerHolder = aTimerHolder;
        rowId = aReservationId;
        context = aContext;
        resultHolder = aDatabaseHelper;
    }

    public RtcToggleClickListener(final ActivityUtils aTimerHolder, final AddAppointmentActivity aContext, final long aReservationId, final DatabaseHelper aDatabaseHelper) {
        mode = 1;
        timerHolder = aTimerHolder;
        context = aContext;
        rowId = aReservationId;
        resultHolder = aDatabaseHelper;
    }

    @Override
    public final void onClick(final View v) {
        switch (mode) {
        case 0:
            ContentValues values = new ContentValues();
            long rtcStartTimestamp = 0;
            long rtcDuration = 0;
            // When the row cannot be read, the start and duration both stay 0 and an empty
            // ContentValues is used instead.
            values = ReservationUtil.getReservationValues(rowId, context, resultHolder);
            if (values != null) {
                rtcStartTimestamp = values.getAsLong(context.getString(R.string.tc_rsv_rtc_start_ts));
                rtcDuration = values.getAsLong(context.getString(R.string.tc_rsv_rtc_duration_ms));
            } else {
                values = new ContentValues();
            }
            long rtcActualDuration = rtcDuration;//we need actual duration including current running round
            // Example: a timer started 10000 ms ago with 250000 ms stored gives an actual duration
            // of 260000 ms.
            if (rtcStartTimestamp > 0) {//run if already started
                rtcActualDuration = (System.currentTimeMillis() - rtcStartTimestamp) + rtcDuration;
            }
            // Without a valid license, a click on a running timer whose total exceeds 300000 ms
            // does nothing: no row update and no view refresh. Example: 250000 stored plus 60000
            // since start gives 310000, so the click is ignored.
            if ((!ReservationUtil.isLicenseValid(context)) && (rtcStartTimestamp > 0) && (rtcActualDuration > 300000)) { //5 minutos
            } else {
                // Here paused being true means the thread is counting. This branch stops it: the
                // start is set to 0, and the current round is added to the stored duration.
                if (((FlaggedThread) timerHolder.thread).paused) {
                    //stop timer
                    try {
                        ((FlaggedThread) timerHolder.thread).paused = false;
                    } catch (final Exception e) {
                    }
                    // The values are cleared so that only the two timer columns are written back
                    // to the row.
                    values.clear();
                    values.put(context.getString(R.string.tc_rsv_rtc_start_ts), 0);
                    values.put(context.getString(R.string.tc_rsv_rtc_duration_ms), (System.currentTimeMillis() - rtcStartTimestamp) + rtcDuration);
                } else {
                    //start timer
                    values.put(context.getString(R.string.tc_rsv_rtc_start_ts), System.currentTimeMillis());
                    try {
                        ((FlaggedThread) timerHolder.thread).paused = true;
                    } catch (final Exception e) {
                    }
                    // The thread is started only the first time. Later rounds reuse it by flipping
                    // paused, because a Java Thread cannot be started twice.
                    try {
                        if (!((FlaggedThread) timerHolder.thread).isAlive()) {
                            ((FlaggedThread) timerHolder.thread).start();
                        }
                    } catch (final Exception e) {
                    }
                }
                // The row is written before the view is refreshed. The button image follows the
                // new paused flag, and the time text uses the values just saved.
                ReservationUtil.updateReservation(rowId, values, context, resultHolder);
                //change button picture
                ActivityUtils.setRunning((View) timerHolder.view, ((FlaggedThread) timerHolder.thread).paused);
                //Update timer text
                ActivityUtils.setTimes((View) timerHolder.view, values.getAsLong(context.getString(R.string.tc_rsv_rtc_start_ts)), values.getAsLong(context.getString(R.string.tc_rsv_rtc_duration_ms)));
            }
            break;
        default:
            // The confirmation dialog is anchored to the timer view's reset button and replies
            // through a MessageDispatcher in mode 12 that wraps this listener.
            View resetButton = ((View) timerHolder.view).findViewById(R.id.reset_btn);
            ReservationUtil.showConfirmDeleteDialog(resetButton, "?", "", new MessageDispatcher(12, this), false);

            break;
        }
    }

}
