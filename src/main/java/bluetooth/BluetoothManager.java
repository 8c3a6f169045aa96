/*
 * Sets up and drives a Bluetooth sync session for one activity. The constructor starts a
 * WorkerThread and its StorageThread, and registers a BluetoothReceiver for adapter, discovery and
 * ACL broadcasts. It then either starts the accept ConnectThread and asks for discoverability, or
 * asks the user to enable Bluetooth. The static connectThread and acceptThread are shared by every
 * manager instance, so a new manager replaces the accept thread an earlier one left running. UI
 * updates go through setStatus and setScanning, which post to the handler, and writeBytes sends
 * raw bytes over the current connection.
 */
package bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.internal.ads.py;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.sync.BTmainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import app.reservations.PermissionCompat;
import app.reservations.ui.ConfigStore;
import app.reservations.ui.ActionCallback;
import app.reservations.ui.PopupBuilder;
import app.reservations.ui.DatabaseHelper;

public final class BluetoothManager {

    public Handler handler = null;
    public Activity activity = null;
    public DatabaseHelper dbh = null;
    public String baseCapturePath = null;

    public BluetoothAdapter adapter = null;
    public BluetoothReceiver receiver = null;
    /**
     * Raw list of BluetoothDevice objects found during discovery; BluetoothReceiver adds to it
     * without duplicates and ScanClickListener clears it before each new scan.
     */
    public final ArrayList devices = new ArrayList();
    public WorkerThread worker;
    /**
     * Static, so it outlives any one manager; BluetoothReceiver sets it on ACL connect and cancels
     * and nulls it on ACL disconnect.
     */
    public static ConnectThread connectThread;
    /**
     * Built with only the manager and no device, unlike connectThread; replaced in the constructor
     * and created on STATE_ON only when null.
     */
    public static ConnectThread acceptThread;

    public String connectingText = null;
    public String connectedText = null;
    public String connectText = null;
    public String scanningText = null;
    /**
     * Snapshot of the adapter state taken once in the constructor; nothing here updates it later.
     */
    public boolean enabled;

    public py permissionAlertDialogBuilder = null;
    public final ActionCallback messageCallback = new ActionCallback(8, this);

    /**
     * Name-based UUID hashed from fixed bytes, so every device running this code derives the same
     * value.
     */
    public final UUID sppUuid = UUID.nameUUIDFromBytes("0123456789012345".getBytes());
    public ScanDialogState scanState;

    /**
     * When the device has no adapter this returns with only activity, dbh and handler set and
     * adapter null; ScanClickListener tests for a null adapter to detect that case.
     */
    public BluetoothManager(BTmainActivity activity, DatabaseHelper dbh, ConfigStore ds) {
        this.activity = activity;
        this.dbh = dbh;
        this.handler = new Handler();

        this.adapter = BluetoothAdapter.getDefaultAdapter();
        if (this.adapter == null) {
            return;
        }

        // Worker fields are all set before start() so the worker thread sees a complete state when
        // it begins.
        WorkerThread ws = new WorkerThread();
        String model = Build.MODEL;
        ws.running = false;
        ws.stopped = false;
        ws.progress = 0;
        ws.lastIndex = -1;
        ws.activity = activity;
        ws.dbHelper = dbh;
        ws.handler = new Handler();

        ws.basePath = ConfigStore.load(activity)
                .getAsString(activity.getResources().getString(R.string.app_cfg_param_bcp_path));

        // A missing or blank configured path falls back to the first app-specific external files
        // directory; the "" + turns the File into its path string.
        if (ws.basePath == null || ws.basePath.trim().equals(""))
            ws.basePath = "" + activity.getExternalFilesDirs(null)[0];

        ws.storageThread = new StorageThread(ws);
        ws.storageThread.start();

        this.worker = ws;

        View anchor = activity.findViewById(R.id.connect_btn);

        ScanDialogState _dialogState = new ScanDialogState();
        _dialogState.activity = activity;
        _dialogState.handler = this.handler;
        _dialogState.worker = this.worker;
        _dialogState.anchor = anchor;
        _dialogState.popupBuilder = new PopupBuilder(16, false);
        scanState = _dialogState;

        // Written under the worker's monitor, the same lock used when the manager is attached at
        // the end, so the worker thread reads these fields consistently.
        synchronized (ws) {
            ws.scanState = scanState;
        }

        // The worker runs from here on, but its manager field stays null until the end of this
        // constructor.
        ws.start();

        /***   INITIALIZATION   ***/

        this.baseCapturePath = ConfigStore.load(activity)
                .getAsString(activity.getResources().getString(R.string.app_cfg_param_bcp_path));

        // Same fallback as the worker's basePath, computed again for the manager's own copy.
        if (this.baseCapturePath == null || this.baseCapturePath.trim().equals(""))
            this.baseCapturePath = "" + activity.getExternalFilesDirs(null)[0];

        this.connectingText = activity.getResources().getString(R.string.text_connecting);
        this.connectedText = activity.getResources().getString(R.string.text_connected);
        this.connectText = activity.getResources().getString(R.string.text_connect);
        this.scanningText = activity.getResources().getString(R.string.text_scanning);

        this.enabled = this.adapter.isEnabled();

        this.receiver = new BluetoothReceiver(this, activity);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        activity.registerReceiver(this.receiver, filter);

        // A thread left by an earlier manager is cancelled first so that only one accept thread
        // runs at a time.
        if (this.adapter.isEnabled()) {
            if (BluetoothManager.acceptThread != null) {
                BluetoothManager.acceptThread.cancel();
            }
            BluetoothManager.acceptThread = new ConnectThread(this);
            BluetoothManager.acceptThread.start();
            requestDiscoverable(activity);
        } else {
            // When the user turns Bluetooth on, BluetoothReceiver's STATE_ON branch starts the
            // accept thread and asks for discoverability instead.
            requestEnable(activity);
        }

        // hand the manager to the worker once construction is complete
        synchronized (ws) {
            ws.manager = this;
        }
    }

    // Saves the current time as last synchronization timestamp
    public static void saveLastSyncTimestamp(BluetoothManager btm) {
        Calendar calendar = Calendar.getInstance();

        ContentValues params = new ContentValues();
        String[] whereArgs = new String[1];

        Context context = btm.activity;

        String tablename = context.getString(R.string.db_tbl_config);
        params.clear();
        params.put(context.getString(R.string.tc_cfg_param_value), calendar.getTimeInMillis());
        String where = context.getString(R.string.tc_cfg_param_name) + " = ?";
        whereArgs[0] = context.getString(R.string.app_cfg_param_lastSyncTs);
        // Updates only the config row whose name column equals the last-sync key, setting its
        // value to epoch milliseconds; if no such row exists nothing changes and no row is
        // inserted.
        btm.dbh.getWritableDatabase().update(tablename, params, where, whereArgs);
    }

    // Permission related methods
    public static int checkPermission(Activity act, final String perm) {

        /* bypass if it is a bluetooth permission and android level < 12 */
        if ((Build.VERSION.SDK_INT < 31)
                && (perm.equals(Manifest.permission.BLUETOOTH_SCAN) || perm.equals(Manifest.permission.BLUETOOTH_CONNECT))) {
            // Before API 31 the BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime permissions do not
            // exist, so they count as granted.
            return PackageManager.PERMISSION_GRANTED;
        }

        // Returns 2 without requesting anything when there is no activity or window; callers only
        // compare against PERMISSION_GRANTED, so any non-zero means not granted.
        if (act == null || act.getWindow() == null)
            return 2;

        int ret = PermissionCompat.checkSelfPermission(act, perm);
        if (ret == PackageManager.PERMISSION_GRANTED)
            return PackageManager.PERMISSION_GRANTED;

        // The request with code 4 is asynchronous; this returns 1 at once and the outcome arrives
        // later in the activity's permission callback.
        PermissionCompat.requestPermissions(act, new String[]{perm}, 4);
        return 1;
    }

    public final synchronized void requestDiscoverable(Activity activity) {

        // The permission is checked on the manager's own activity, while the prompt below starts
        // from the activity passed in.
        if (checkPermission(this.activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)
            return;  // permissions were requested, wait for the granted event

        // Prompts only when the adapter is not already connectable and discoverable; the
        // 300-second duration and request code 2 come back in the activity's result callback.
        if (this.adapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            // Show enable discoverable
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            activity.startActivityForResult(intent, 2);
        }
    }

    public final synchronized void requestEnable(Activity activity) {
        // Does nothing when the adapter is already on; request code 1 identifies the enable prompt
        // in the activity's result callback.
        if (!this.adapter.isEnabled()) {
            if (checkPermission(this.activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                return;  // permissions were requested, wait for the granted event

            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE
            );
            activity.startActivityForResult(enableBtIntent, 1);
        }
    }

    /**
     * Posting to the handler runs the update later on the looper of the thread that built the
     * manager, even when called from a receiver or another thread.
     */
    public final void setScanning(boolean enable) {
        handler.post(new ScanStateRunnable(this, enable, 3));
    }

    public final void setStatus(String text) {
        handler.post(new DispatchRunnable(this, text, 17, false));
    }

    /**
     * Locks the manager, then the ConnectThread, then its connection, always in that order; it
     * does nothing when there is no thread, no connection or null bytes.
     */
    public final synchronized void writeBytes(byte[] bytes) {
        // The static field is read once into a local so that a disconnect nulling it cannot change
        // it between the check and the use.
        ConnectThread connectThread = BluetoothManager.connectThread;
        if (connectThread != null) {
            synchronized (connectThread) {
                ConnectedStream connection = connectThread.connection;
                if (connection != null) {
                    synchronized (connection) {
                        if (bytes != null) {
                            try {
                                // An IOException is only printed, so the caller is never told that
                                // the write failed.
                                connection.outputStream.write(bytes);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
}
