package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.Button;

/** A found device in the device chooser. */
public final class DeviceButton extends Button {
    public BluetoothDevice device;

    public DeviceButton(Context context) {
        super(context);
    }
}
