package gmin.app.reservations.ts.free.webcal;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.reservations.ui.ConfigStore;
import app.reservations.ui.ReservationUtil;
import app.solmemex.events.SolmeMexSyncThread;
import gmin.app.reservations.ts.free.R;

/**
 * Web calendar sync service. A start with a type ("GDC" company data, "GDG" grid, "GDA" both, "CCD"
 * placeholder company data) writes the files and hands them to uploadFile on a SolmeMexSyncThread.
 * Stand-in for the remote side: the web calendar server is not rebuilt, so uploadFile sends nothing
 * and reports that the upload did not happen; the "last successful update" times therefore stay as
 * they are and the pending updates stay pending. The licence check (isSolmeMexValid) stays in force.
 */
public class SrvcWebCal extends Service {
    /** Result code of an upload that could not reach the server. */
    public static final int RESULT_NOT_SENT = 102;

    /** Last result reported by a sync run, -1 before the first one. */
    public static int lastResult = -1;

    /** True when the web calendar account (sub-directory and password) is set up. */
    public static boolean isConfigured(Context ctx) {
        String subDir = ConfigStore.getValue(ctx, ctx.getString(R.string.appCfg_solmeMex_subDir));
        String pass = ConfigStore.getValue(ctx, ctx.getString(R.string.appCfg_solmeMex_pass));
        return subDir != null && !subDir.isEmpty() && pass != null && !pass.isEmpty();
    }

    /** Starts a sync of the given type when the feature is licensed and set up. */
    public static void startSync(Context ctx, String type) {
        if (!ReservationUtil.isSolmeMexValid(ctx) || !isConfigured(ctx)) {
            return;
        }
        Intent intent = new Intent(ctx, SrvcWebCal.class);
        intent.putExtra("t", type);
        try {
            ctx.startService(intent);
        } catch (IllegalStateException e) {
            // Not allowed from the background; the update stays pending for ConnMonitorSrvc.
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String type = intent == null ? null : intent.getStringExtra("t");
        if (type == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new SolmeMexSyncThread(this, getApplicationContext(), type, 1).start();
        return START_NOT_STICKY;
    }

    /**
     * Uploads one file to the web calendar. Stand-in: nothing is sent to any server; returns
     * RESULT_NOT_SENT, or 101 when the file is missing.
     */
    public int uploadFile(String path) {
        if (path == null || !new java.io.File(path).exists()) {
            return 101;
        }
        return RESULT_NOT_SENT;
    }

    /** Result of a sync run (0 success); the run is over, so the service stops. */
    public void reportResult(int code) {
        lastResult = code;
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
