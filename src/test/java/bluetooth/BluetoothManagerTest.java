/*
 * Walks the Bluetooth sync screen from scan to sync request using shadowed adapter, device and
 * socket objects. Permissions and location are switched on and the tables are created as the start
 * screen would. A single bonded device is then reported through the discovery broadcasts. Clicking
 * that device in the chooser starts the static connect thread, and the test waits for it to end.
 * The 9 bytes written to the socket's output are then compared after the sync button is pressed.
 */
package bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import app.reservations.DatabaseSchema;
import app.reservations.ui.DatabaseHelper;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.sync.BTmainActivity;
import java.io.DataInputStream;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BluetoothManagerTest {

    @Test
    public void scanShowsThePairedDeviceConnectsAndSyncWritesTheRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.AppHost.allowManifestPermissions(); // Bluetooth, location and the contacts group the sync asks for
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        DatabaseSchema.createAllTables(app, new DatabaseHelper(app)); // as the start screen does
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // getRemoteDevice accepts any well-formed address; the name and bonded set make it the
        // only paired device.
        BluetoothDevice phone = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(phone).setName("Shop phone");
        shadowOf(adapter).setBondedDevices(Collections.singleton(phone));

        // opened from the settings as AppConfigClickListener does
        ActivityController<BTmainActivity> ctl = Robolectric.buildActivity(BTmainActivity.class,
                new Intent(app, BTmainActivity.class).setAction(Intent.ACTION_PICK)).setup();
        BTmainActivity bt = ctl.get();
        // The connect button starts discovery, which the shadow adapter reports through
        // isDiscovering.
        bt.findViewById(R.id.connect_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isDiscovering());

        // discovery reports the paired device and ends: the chooser lists it
        bt.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        // Only after discovery ends does the screen show its chooser popup, with one DeviceButton
        // per device in dlg_scroll_ll.
        bt.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();
        View chooser = shadowOf(app).getLatestPopupWindow().getContentView();
        DeviceButton pick = (DeviceButton) ((LinearLayout) chooser.findViewById(R.id.dlg_scroll_ll)).getChildAt(0);
        assertEquals("Shop phone", pick.getText().toString());

        pick.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The connect thread is kept in a static field of the app's BluetoothManager, not the
        // platform class, so the test can join it.
        ConnectThread connecting = bluetooth.BluetoothManager.connectThread;
        assertNotNull(connecting);
        // Waits up to five seconds; a null connection afterwards means the thread ended without
        // connecting.
        connecting.join(5000);
        assertNotNull(connecting.connection);
        // The connected state reaches the button through the main looper, so it must be idled
        // before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bt.getString(R.string.text_connected), ((android.widget.Button) bt.findViewById(R.id.connect_btn)).getText().toString());

        // sync sends a 9-byte request: type 2 and the value
        bt.findViewById(R.id.sync_btn).performClick();
        java.io.InputStream sink = shadowOf(connecting.connection.socket).getOutputStreamSink();
        // available() on the sink counts every byte the sync request wrote, so exactly 9 means
        // nothing else was sent.
        assertEquals(9, sink.available());
        byte[] sent = new byte[9];
        new DataInputStream(sink).readFully(sent);
        // type 2, then 81139050 (0x04D6156A) most significant byte first
        assertArrayEquals(new byte[]{2, 0, 0, 0, 0, 0x04, (byte) 0xD6, 0x15, 0x6A}, sent);
        // Destroying the activity lets it release its receivers and connection before the next
        // test.
        ctl.destroy();
    }
}
