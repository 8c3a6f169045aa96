package app.reports.widgets;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.android.gms.internal.ads.tp;

import app.reservations.BackupFolderAccess;
import app.reservations.ui.AdLoadCallback;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.DeferredAction;

import gmin.app.reservations.ts.free.rpt.SelRsvItems4rptDlg;

/**
 * One task type with two roles, fixed by the constructor used. Built with no arguments it holds
 * the main screen's interstitial: execute() asks for one, and the ads library of this build never
 * delivers one, so interstitial stays null. Built with the report dialog it saves the reservation report
 * for the dialog's period, with the dialog controls disabled while it runs.
 */
public final class AdHolder extends AsyncTask<Void, Void, Integer> {

    /** Report role: the dialog whose period and items are saved; null in the ad role. */
    public final SelRsvItems4rptDlg dialog;

    public Object callback;
    public Activity activity;
    /** The loaded interstitial, set by AdLoadCallback; the main screen shows it on Back. */
    public Object interstitial;
    public Handler handler;

    public AdHolder() {
        this.dialog = null;
    }

    public AdHolder(SelRsvItems4rptDlg dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onPreExecute() {
        if (dialog != null) {
            dialog.setControlsEnabled(false);
        }
    }

    @Override
    public final Integer doInBackground(Void... params) {
        if (dialog == null) {
            // The interstitial is asked for on the main thread, in onPostExecute.
            return 0;
        }
        DatabaseHelper dbHelper = new DatabaseHelper(dialog.getApplicationContext());
        // Access is checked again on the worker thread; without it access is requested and
        // nothing is saved.
        if (!BackupFolderAccess.hasAccess(activity)) {
            BackupFolderAccess.requestAccess(activity);
        } else {
            DatabaseSyncHelper.saveRsvReport(activity, dbHelper, SelRsvItems4rptDlg.fromMillis, SelRsvItems4rptDlg.toMillis);
        }
        return 1;
    }

    @Override
    public final void onPostExecute(Integer result) {
        if (dialog != null) {
            dialog.setControlsEnabled(true);
        } else {
            tp.a(activity, "ca-app-pub-0000000000000000/0000000000", AppDataUtils.buildAdRequest(activity),
                    new AdLoadCallback(new DeferredAction(11, this)));
        }
    }
}
