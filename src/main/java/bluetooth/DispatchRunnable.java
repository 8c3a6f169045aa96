package bluetooth;

import android.widget.TextView;

import gmin.app.reservations.ts.free.R;

/** Shows a status text of the Bluetooth sync on the connect button (UI thread). */
public final class DispatchRunnable implements Runnable {
    public final BluetoothManager manager;
    public final String text;
    public final int kind;
    public final boolean flag;

    public DispatchRunnable(BluetoothManager manager, String text, int kind, boolean flag) {
        this.manager = manager;
        this.text = text;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        TextView status = manager.activity.findViewById(R.id.connect_btn);
        if (status != null) {
            status.setText(text);
        }
    }
}
