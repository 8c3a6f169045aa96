package gmin.app.reservations.ts.free.sync;

import android.app.Activity;
import android.location.LocationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ConfigStore;
import app.reservations.ui.DatabaseHelper;
import bluetooth.BluetoothManager;
import bluetooth.ScanClickListener;
import gmin.app.reservations.ts.free.R;
import platform.LocationCompat;

/**
 * Bluetooth sync screen: the connect button scans for devices and shows the found ones; a picked
 * device is connected by the BluetoothManager, whose status text the button shows; the sync button
 * sends the sync request over the connection. Opened from the
 * settings with ACTION_PICK (request 119); closes with RESULT_OK.
 */
public class BTmainActivity extends Activity {
    /** 0 while no sync ran on this screen. */
    public static int syncMode = 0;

    public final BTmainActivity activityRef = this;
    public BluetoothManager btManager;
    public DatabaseHelper dbHelper;
    public ConfigStore configStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDataUtils.applyAppTheme(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setId(R.id.act_layout);
        root.setOrientation(LinearLayout.VERTICAL);
        Button connect = new Button(this);
        connect.setId(R.id.connect_btn);
        connect.setText(R.string.text_connect);
        connect.setOnClickListener(new ScanClickListener(this, 0));
        root.addView(connect, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // sends the sync request (type 2) over the open connection
        Button sync = new Button(this);
        sync.setId(R.id.sync_btn);
        sync.setText(R.string.lbl_sync);
        sync.setOnClickListener(new ScanClickListener(this, 1));
        root.addView(sync);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        root.addView(ok);
        setContentView(root);

        dbHelper = new DatabaseHelper(getApplicationContext());
        configStore = new ConfigStore(this);
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        LocationCompat.state = lm != null && lm.isLocationEnabled() ? 1 : 0;
    }

    @Override
    public void onDestroy() {
        if (btManager != null) {
            if (btManager.receiver != null) {
                unregisterReceiver(btManager.receiver);
            }
            if (btManager.worker != null) {
                btManager.worker.shutdown();
            }
            if (BluetoothManager.connectThread != null) {
                BluetoothManager.connectThread.cancel();
                BluetoothManager.connectThread = null;
            }
            if (BluetoothManager.acceptThread != null) {
                BluetoothManager.acceptThread.cancel();
                BluetoothManager.acceptThread = null;
            }
            btManager = null;
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }
}
