/*
 * One BroadcastReceiver serves three roles, fixed by which constructor set mode. With a
 * BluetoothManager it handles adapter, discovery and ACL broadcasts; with no arguments it handles
 * a connectivity change for messaging sync; with an UpdateDialogState it handles package changes
 * for Google Play services. In Bluetooth mode, found devices accumulate in the manager's shared
 * list. When discovery finishes without a connected device, that list becomes a popup of buttons
 * whose clicks go to the manager's messageCallback. ACL events create and tear down the static
 * BluetoothManager.connectThread, and STATE_ON starts the accept thread. The two other modes
 * unregister themselves after they act on an event.
 */
package bluetooth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.internal.ads.ey;
import com.google.firebase.messaging.FirebaseMessaging;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.sync.BTmainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import api.ConnectionTracker;
import app.reservations.ui.ActionCallback;
import app.reservations.ui.PopupBuilder;
import results.DelayedResultTask;
import services.UpdateDialogState;
import app.reservations.ui.AppDataUtils;

public final class BluetoothReceiver extends BroadcastReceiver {

    public final int mode; // 0 = Bluetooth, 1 = Firebase connectivity, other = Play services package update

    /**
     * Both fields are untyped and cast per mode: in mode 0 owner is the BluetoothManager and
     * activity an Activity, and in mode 2 owner is the UpdateDialogState and activity starts null.
     */
    public Object owner;
    public Object activity;

    public BluetoothReceiver(BluetoothManager btm, Activity activity) {
        this.mode = 0;
        this.owner = btm;
        this.activity = activity;
    }

    /**
     * Used with the no-argument constructor; it does nothing when activity is null, otherwise it
     * stores a Context in owner and registers for CONNECTIVITY_ACTION through it, and that same
     * Context unregisters later.
     */
    public void registerConnectivityReceiver() {

        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging", "Connectivity change received registered");
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        ey firebaseIM = (ey)this.activity;
        if (firebaseIM != null) {
            FirebaseMessaging fMessaging = (FirebaseMessaging)firebaseIM.B;
            this.owner = fMessaging.b;
            ((Context) this.owner).registerReceiver(this, filter);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (mode == 0) {
            // act is the Activity given to this receiver and activity the manager's;
            // BluetoothManager passes the same object for both.
            Activity act = (Activity) this.activity;
            BluetoothManager btm = (BluetoothManager) this.owner;

            Activity activity = btm.activity;
            String connectText = btm.connectText;
            final ArrayList devices = btm.devices;

            String action = intent.getAction();
            // The actions are tested with separate ifs, not else-if, but each intent carries a
            // single action, so at most one branch runs.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Discovery has found a device. Get the BluetoothDevice
                // object and its info from the Intent.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // BluetoothDevice equality compares hardware addresses, so repeated sightings of
                // one device in a scan are stored once.
                if (!devices.contains(device)) {
                    devices.add(device);
                }
            }

            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Scanning is turned on before the checks, so an early return for a missing
                // CONNECT permission leaves scanning on, the status unchanged and no popup shown.
                btm.setScanning(true);

                BluetoothDevice device = null;
                ConnectThread connectThread = BluetoothManager.connectThread;
                if (connectThread != null) {
                    device = connectThread.getDevice();
                    if (device != null) {
                        if (BluetoothManager.checkPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                            return;  // wait for the permission be granted

                        btm.setStatus(device.getName());
                        btm.setScanning(false);
                    } else {
                        btm.setStatus(connectText);
                    }
                } else {
                    btm.setStatus(connectText);
                }

                // The device list is offered only when no connected device was found, and only
                // when the receiver's activity is a BTmainActivity.
                if (device == null) {
                    String text = activity.getString(R.string.text_visibleDevices);
                    ActionCallback messageCallback = btm.messageCallback;
                    if (act instanceof BTmainActivity) {

                        BTmainActivity mainActivity = (BTmainActivity)act;
                        View anchor = mainActivity.findViewById(R.id.connect_btn);

                        /**
                         * Popup listing the discovered devices, one button per named device
                         */

                        PopupBuilder mPopupBuilder = new PopupBuilder(16, false);

                        mPopupBuilder.inflate(act, R.layout.device_select_dialog);
                        mPopupBuilder.setTitle(text);
                        View mPopupRoot = (View) mPopupBuilder.contentView;
                        PopupWindow mPopup = (PopupWindow) mPopupBuilder.popupWindow;

                        LinearLayout ll = (LinearLayout) mPopupRoot.findViewById(R.id.dlg_scroll_ll);

                        int itemHeight = mainActivity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = mainActivity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
                        layoutParams.bottomMargin = mainActivity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
                        layoutParams.leftMargin = mainActivity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
                        layoutParams.rightMargin = mainActivity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
                        layoutParams.height = itemHeight;
                        layoutParams.gravity = Gravity.CENTER;

                        // With an empty list the container keeps whatever the layout inflated,
                        // since removeAllViews runs only when there are devices.
                        int n = devices.size();
                        int btnCounter = 0;
                        if (n > 0) {
                            ll.removeAllViews();
                            for (Iterator<BluetoothDevice> it = devices.iterator(); it.hasNext(); ) {
                                BluetoothDevice dev = it.next();
                                // Devices without a name are skipped and do not advance
                                // btnCounter, so descriptions have no gaps: for [A, unnamed, B], A
                                // gets btdev0 and B gets btdev1.
                                if (dev == null || dev.getName() == null || dev.getName().isEmpty())
                                    continue;

                                DeviceButton btn = new DeviceButton(mainActivity);
                                btn.device = dev;
                                btn.setTextAppearance(R.style.dataForm_labelStyle);
                                btn.setBackgroundResource(R.drawable.td_row_selector);
                                btn.setText(dev.getName() + "");
                                btn.setTextColor(AppDataUtils.getThemeColor(mainActivity, R.attr.textWhiteColor));
                                btn.setMinWidth(mainActivity.getResources().getDimensionPixelSize(R.dimen.dialog_itemBtn_minWidth));
                                btn.setContentDescription("btdev" + btnCounter);

                                btn.setPadding(mainActivity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                                        mainActivity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                                        mainActivity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
                                        mainActivity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding));

                                // Mode 0 dismisses the popup and passes the clicked DeviceButton,
                                // which carries its device, to messageCallback.
                                btn.setOnClickListener(new PopupClickListener(mPopup, messageCallback, 0));
                                ll.addView(btn, layoutParams);
                                btnCounter++;
                            }
                        }

                        // The popup is shown anchored to the connect button even when no button
                        // was added.
                        mPopupBuilder.show(mainActivity, anchor, AppDataUtils.readStoredIndex(mainActivity));

                    }
                }
            }

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        // Unlike the manager's constructor, an existing accept thread is kept here
                        // rather than cancelled and replaced; states other than STATE_ON are
                        // ignored.
                        if (BluetoothManager.acceptThread == null) {
                            BluetoothManager.acceptThread = new ConnectThread(btm);
                            BluetoothManager.acceptThread.start();
                        }
                        btm.requestDiscoverable(act);
                }
            }

            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                btm.setStatus(device.getName());
                btm.setScanning(false);
                // A thread is created only when none exists, so a connection already in place
                // keeps its ConnectThread.
                if (BluetoothManager.connectThread == null) {
                    BluetoothManager.connectThread = new ConnectThread(btm, device);
                    BluetoothManager.connectThread.start();
                }
            }

            // Any ACL disconnect, from whichever device, cancels and clears the shared
            // connectThread and restores the connect text.
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                btm.setScanning(true);
                btm.setStatus(connectText);
                ConnectThread connectThread = BluetoothManager.connectThread;
                if (connectThread != null) {
                    connectThread.cancel();
                }
                BluetoothManager.connectThread = null;
            }

        } else if (mode == 1) {

            /***
             * Firebase Messaging connectivity change
             */
            ey fMessagingIM = (ey)activity;
            // Acts only when fMessagingIM.a() returns true; otherwise the receiver stays
            // registered and waits for the next connectivity change.
            if (fMessagingIM != null && fMessagingIM.a()) {
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.");
                }

                ey fii = (ey)this.activity;
                ((FirebaseMessaging)fii.B).getClass();
                FirebaseMessaging.b(fii, 0L);

                if (this.owner != null)
                    ((Context) this.owner).unregisterReceiver(this);

                // Clearing activity turns any broadcast still queued into a no-op through the null
                // check above.
                this.activity = null;
            }

        } else {

            /***
             * Google Play services package change
             ***/

            String packageName = null;
            Uri data = intent.getData();
            if (data != null)
                packageName = data.getSchemeSpecificPart();

            // Package changes for any other package are ignored and leave the receiver registered.
            if (!"com.google.android.gms".equals(packageName))
                return;

            UpdateDialogState owner = (UpdateDialogState) this.owner;
            ConnectionTracker activityTask = (ConnectionTracker) ((DelayedResultTask) owner.target).delegate;

            // Clears the pending result and sends message 3 to the tracker's manager handler
            // before closing the dialog.
            activityTask.pendingResult.set(null);
            final Handler h = activityTask.manager.handler;
            h.sendMessage(h.obtainMessage(3));

            AlertDialog dialog = (AlertDialog) owner.dialog;
            if (dialog.isShowing()) dialog.dismiss();

            // Unregistering twice throws IllegalArgumentException, so the Context is used once
            // under the lock and then dropped.
            synchronized (this) {
                Context referenceObj2 = (Context) this.activity;
                if (referenceObj2 != null) {
                    referenceObj2.unregisterReceiver(this);
                }
                this.activity = null;
            }
        }
    }

    /**
     * Mode 2; activity is not set here, so it stays null.
     */
    public BluetoothReceiver(UpdateDialogState state) {
        this.mode = 2;
        this.owner = state;
    }

    /**
     * Mode 1; owner and activity stay null until set, and registerConnectivityReceiver needs
     * activity to be set first.
     */
    public BluetoothReceiver() {
        this.mode = 1;
    }
}
