package bluetooth;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import app.reservations.ui.PopupBuilder;

/** What the Bluetooth worker needs to show dialogs on the sync screen. */
public final class ScanDialogState {
    public Activity activity;
    public Handler handler;
    public WorkerThread worker;
    public View anchor;
    public PopupBuilder popupBuilder;
}
