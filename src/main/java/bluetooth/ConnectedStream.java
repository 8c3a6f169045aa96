/*
 * Reads the socket until it closes, gathers the bytes into 9-byte frames, hands each complete
 * frame to the manager's worker, then closes the socket.
 */
package bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An open RFCOMM connection. Reads 9-byte messages (type byte and a long, see ByteCodec) and hands
 * each to the worker; writes go through BluetoothManager.writeBytes.
 */
public final class ConnectedStream extends Thread {
    public final BluetoothManager manager;
    public final BluetoothSocket socket;
    public final InputStream inputStream;
    public final OutputStream outputStream;

    public ConnectedStream(BluetoothManager manager, BluetoothSocket socket) throws IOException {
        this.manager = manager;
        this.socket = socket;
        this.inputStream = socket.getInputStream();
        this.outputStream = socket.getOutputStream();
    }

    @Override
    public void run() {
        byte[] frame = new byte[9];
        int filled = 0;
        try {
            while (true) {
                // A read may return fewer bytes than asked. For example, reads of 4 then 5 bytes
                // fill one frame, and only then is it passed on.
                int n = inputStream.read(frame, filled, frame.length - filled);
                if (n < 0) {
                    // A negative count means end of stream; the loop ends and the socket is
                    // closed.
                    break;
                }
                filled += n;
                if (filled == frame.length) {
                    WorkerThread worker = manager.worker;
                    if (worker != null) {
                        // Passed as a copy because the frame buffer is reused for the next
                        // message; with no worker the message is dropped.
                        worker.receive(frame.clone());
                    }
                    filled = 0;
                }
            }
        } catch (IOException e) {
            // connection closed
        }
        close();
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
