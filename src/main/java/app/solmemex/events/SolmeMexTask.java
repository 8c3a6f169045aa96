package app.solmemex.events;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.webcal.ActWebCal;

/**
 * GPS button state of the web calendar screen: kind 0 dims it while a fix is awaited, any other kind
 * restores it.
 */
public final class SolmeMexTask implements Runnable {
    public final ActWebCal cal;
    public final int kind;

    public SolmeMexTask(ActWebCal cal, int kind) {
        this.cal = cal;
        this.kind = kind;
    }

    @Override
    public void run() {
        cal.findViewById(R.id.gps_btn_iv).setAlpha(kind == 0 ? 0.4f : 1f);
    }
}
