// The app's Bluetooth scan-state runnable: kind 3, posted by BluetoothManager.setScanning, enables
// the connect/scan button (the scan dialog's anchor) when a new scan may start and disables it while
// scanning or connected.
package bluetooth;

import android.view.View;

public final class ScanStateRunnable implements Runnable {
    public final Object owner;
    public final boolean enable;
    public final int kind;

    public ScanStateRunnable(Object owner, boolean enable, int kind) {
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
