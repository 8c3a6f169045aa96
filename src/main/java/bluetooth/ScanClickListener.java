/*
 * Click handler for the Bluetooth sync screen, with two modes. Mode 0 starts a device scan: it
 * requires location services to be on and the permission group to be granted. It builds a
 * BluetoothManager when none exists or it has no adapter, then clears the found-device list and
 * restarts discovery, whose results arrive in BluetoothReceiver. Any other mode sends a 9-byte
 * message over the current connection through BluetoothManager.writeBytes, if a manager exists.
 * Each step that needs the user's consent returns early and waits for the grant or enable result.
 */
package bluetooth;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.sync.BTmainActivity;

import java.util.ArrayList;
import java.util.Calendar;

import compat.ByteCodec;
import app.reservations.ui.ActionCallback;
import platform.LocationCompat;
import app.reservations.ui.AppDataUtils;

public final class ScanClickListener implements View.OnClickListener {

    public final int mode;
    public final BTmainActivity activity;

    public ScanClickListener(BTmainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Execute the action for push button.
     *
     * @param view The view that was clicked.
     */
    @Override
    public final void onClick(View view) {

        if (mode == 0) {

            int syncMode = BTmainActivity.syncMode;
            LocationManager locationManager = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
            int locationState = LocationCompat.state;
            // With location services off, a usage hint is shown instead, with a null title, and no
            // scan starts.
            if (!locationManager.isLocationEnabled()) {
                String title = null;
                String message = this.activity.getString(R.string.text_BtSyncLocationHint);

                AppDataUtils.showUsageHintDialog(this.activity.activityRef, title, message, new ActionCallback(9, this.activity));
            } else {

                // check required application permission
                boolean requesting = AppDataUtils.requestPermissionGroup(this.activity.activityRef, 4);
                if (requesting)  // permission was not granted, permissions selection call was requested
                    return;   // wait for the granted event
                // else, permission was granted, go ahead

                BTmainActivity btmActivity = this.activity;
                BluetoothManager btm = btmActivity.btManager;
                // A manager is rebuilt when missing or when it has no adapter, so a device without
                // Bluetooth gets a fresh, adapter-less manager on each click.
                if (btm == null || btm.adapter == null) {
                    btmActivity.btManager = new BluetoothManager(btmActivity.activityRef, btmActivity.dbHelper, btmActivity.configStore);
                }

                // A null adapter also passes this test, so that the else branch below can report
                // the failure and drop the manager.
                if (this.activity.btManager.adapter == null || this.activity.btManager.adapter.isEnabled()) {
                    btmActivity = this.activity;
                    btm = btmActivity.btManager;
                    if (btm != null && btm.adapter != null) {
                        Activity scanActivity = btmActivity.activityRef;
                        // The lock is the manager's own monitor, the same one its synchronized
                        // methods use.
                        synchronized (btm) {
                            btm.requestEnable(scanActivity);
                            Activity act = btm.activity;
                            final ArrayList devices = btm.devices;
                            // The list is cleared before the permission check, so old results are
                            // gone even when the scan does not start.
                            devices.clear();

                            if (BluetoothManager.checkPermission(act, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)
                                return;

                            // A running discovery is cancelled first so that the scan restarts
                            // from the beginning.
                            if (btm.adapter.isDiscovering())
                                btm.adapter.cancelDiscovery();

                            btm.adapter.startDiscovery();
                            // The scanning state and text set here are reversed by
                            // BluetoothReceiver when DISCOVERY_FINISHED arrives.
                            btm.setScanning(false);
                            btm.setStatus(btm.scanningText);
                        }
                    } else {
                        AppDataUtils.showMessageDialog(btmActivity.activityRef, btmActivity.getString(R.string.text_BluetoothInitFailedEx));
                        btmActivity.btManager = null;
                    }
                }  // else, user was asked to enable bluetooth
            }

        } else {

            if (this.activity.btManager != null) {
                // check required application permission
                boolean requesting = AppDataUtils.requestPermissionGroup(this.activity.activityRef, 1);
                if (requesting)  // permission was not granted, permissions selection call was requested
                    return;   // wait for the granted event
                // else, permission was granted, go ahead

                Calendar.getInstance();

                byte[] nData = new byte[9];
                nData[0] = 2;  // type @ byte 0
                ByteCodec.putLong(81139050L, nData); // value @ bytes 1 to 8
                // writeBytes does nothing when no connection is open, so in that case the click
                // has no effect and no error is reported.
                this.activity.btManager.writeBytes(nData);
            }
        }
    }
}
