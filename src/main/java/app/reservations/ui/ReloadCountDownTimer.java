/*
 * After a five-second countdown whose one-second ticks are ignored, re-triggers the purchase
 * screen's reload button, but only if a non-zero purchase time has been recorded.
 */
package app.reservations.ui;

import android.os.CountDownTimer;

import gmin.app.reservations.ts.free.PurchaseProdAct;
import gmin.app.reservations.ts.free.R;

public final class ReloadCountDownTimer
        extends CountDownTimer {
    public final PurchaseProdAct activity;

    public ReloadCountDownTimer(final PurchaseProdAct activity) {
        super(5000L, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        if (activity.lastPurchaseTime != 0L) {
            activity.findViewById(R.id.reload_btn).callOnClick();
        }
    }

    @Override
    public final void onTick(final long millisUntilFinished) {
    }
}
