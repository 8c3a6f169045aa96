/*
 * Runs one connection attempt on its own thread: run either accepts one incoming peer or connects
 * out, then wraps the socket in a ConnectedStream and starts it. cancel may come from another
 * thread; it sets the flag and closes the sockets, which unblocks a pending accept or connect. A
 * failure not caused by cancel resets the status and re-enables scanning.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * Opens the RFCOMM connection of the sync (service UUID BluetoothManager.sppUuid). Built with a
 * device it connects to that device; built without one it listens and accepts the peer. Once open,
 * the connection reads on its own thread and becomes the manager's connect thread.
 */
public final class ConnectThread extends Thread {
    public final BluetoothManager manager;
    public final BluetoothDevice device;
    public ConnectedStream connection;
    private BluetoothServerSocket serverSocket;
    private BluetoothSocket socket;
    /**
     * Volatile because cancel sets it from another thread while run reads it.
     */
    private volatile boolean cancelled;

    /** Listening (accepting) form. */
    public ConnectThread(BluetoothManager manager) {
        this.manager = manager;
        this.device = null;
    }

    /** Connecting form. */
    public ConnectThread(BluetoothManager manager, BluetoothDevice device) {
        this.manager = manager;
        this.device = device;
    }

    /**
     * In the listening form the peer is known only once accept returns; before that this gives
     * null.
     */
    public BluetoothDevice getDevice() {
        if (device != null) {
            return device;
        }
        BluetoothSocket s = socket;
        return s == null ? null : s.getRemoteDevice();
    }

    @Override
    public void run() {
        try {
            if (device == null) {
                serverSocket = manager.adapter.listenUsingRfcommWithServiceRecord("sync", manager.sppUuid);
                socket = serverSocket.accept();
                // After one peer is accepted the server socket is closed, so no second peer is
                // accepted.
                serverSocket.close();
                serverSocket = null;
            } else {
                if (manager.adapter.isDiscovering()) {
                    // Discovery is stopped first, as an ongoing scan slows an RFCOMM connect.
                    manager.adapter.cancelDiscovery();
                }
                manager.setStatus(manager.connectingText);
                socket = device.createRfcommSocketToServiceRecord(manager.sppUuid);
                socket.connect();
            }
        } catch (IOException | SecurityException e) {
            if (!cancelled) {
                manager.setStatus(manager.connectText);
                manager.setScanning(true);
            }
            cancel();
            return;
        }
        // A cancel that lands just as accept or connect succeeds still closes the new socket here.
        if (cancelled) {
            cancel();
            return;
        }
        try {
            synchronized (this) {
                connection = new ConnectedStream(manager, socket);
            }
        } catch (IOException e) {
            cancel();
            return;
        }
        // Only the first thread to connect is kept as the shared connect thread; later ones are
        // not recorded.
        if (BluetoothManager.connectThread == null) {
            BluetoothManager.connectThread = this;
        }
        manager.setStatus(manager.connectedText);
        connection.start();
    }

    public void cancel() {
        cancelled = true;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }
}
