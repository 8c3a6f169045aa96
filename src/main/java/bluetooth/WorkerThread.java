package bluetooth;

import android.app.Activity;
import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;

import app.reservations.ui.DatabaseHelper;
import compat.ByteCodec;

/**
 * Handles the messages received over the Bluetooth link, one at a time: each is kept by the
 * storage thread, counted in progress and its type kept in lastIndex. A type 2 message (sent by the
 * sync button) is a sync request: the last sync time is saved and a type 3 answer with the same
 * value goes back; a type 3 answer confirms the sync the same way.
 */
public final class WorkerThread extends Thread {
    public volatile boolean running;
    public volatile boolean stopped;
    public int progress;
    public int lastIndex;
    public Activity activity;
    public DatabaseHelper dbHelper;
    public Handler handler;
    public String basePath;
    public StorageThread storageThread;
    public ScanDialogState scanState;
    public BluetoothManager manager;
    private final LinkedBlockingQueue<byte[]> inbox = new LinkedBlockingQueue<>();

    public WorkerThread() {
        setDaemon(true);
    }

    /** Called by the connection's reading thread for every whole message. */
    public void receive(byte[] message) {
        inbox.offer(message);
    }

    @Override
    public void run() {
        running = true;
        try {
            while (!stopped) {
                byte[] message = inbox.take();
                BluetoothManager btm;
                synchronized (this) {
                    btm = manager;
                }
                if (btm == null) {
                    continue;
                }
                if (storageThread != null) {
                    storageThread.store(message);
                }
                progress++;
                lastIndex = message[0];
                if (message[0] == 2 || message[0] == 3) {
                    BluetoothManager.saveLastSyncTimestamp(btm);
                    btm.setStatus(btm.connectedText);
                }
                if (message[0] == 2) {
                    long value = 0;
                    for (int i = 1; i < 9; i++) {
                        value = (value << 8) | (message[i] & 0xFF);
                    }
                    byte[] answer = new byte[9];
                    answer[0] = 3;
                    ByteCodec.putLong(value, answer);
                    btm.writeBytes(answer);
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
        running = false;
    }

    /** Ends the worker and its storage thread. */
    public void shutdown() {
        stopped = true;
        interrupt();
        if (storageThread != null) {
            storageThread.interrupt();
        }
    }
}
