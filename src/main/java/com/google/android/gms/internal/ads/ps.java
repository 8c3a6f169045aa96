// The app's Bluetooth scan-state runnable, which the shrinker left in a class of the ads SDK's
// package: kind 3, posted by
// BluetoothManager.setScanning, enables the connect/scan button (the scan dialog's anchor) when
// a new scan may start and disables it while scanning or connected.
package com.google.android.gms.internal.ads;

import android.view.View;

import bluetooth.BluetoothManager;

public final class ps implements Runnable {
    public final Object owner;
    public final boolean enable;
    public final int kind;

    public ps(Object owner, boolean enable, int kind) {
        this.owner = owner;
        this.enable = enable;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 3) {
            BluetoothManager btm = (BluetoothManager) owner;
            if (btm.scanState != null && btm.scanState.anchor != null) {
                ((View) btm.scanState.anchor).setEnabled(enable);
            }
        }
    }
}
