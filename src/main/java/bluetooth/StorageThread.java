/*
 * Drains a queue of messages on a daemon thread and appends each one to the sync file. store only
 * enqueues, so callers never wait on file I/O.
 */
package bluetooth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes the messages received over Bluetooth to "bt_sync_received.bin" in the worker's base folder,
 * one after the other, off the worker thread.
 */
public final class StorageThread extends Thread {
    public final WorkerThread worker;
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();

    public StorageThread(WorkerThread worker) {
        this.worker = worker;
        setDaemon(true);
    }

    public void store(byte[] data) {
        queue.offer(data);
    }

    @Override
    public void run() {
        try {
            // The stopped flag is checked only between messages; take blocks, so shutdown ends the
            // thread through interrupt.
            while (!worker.stopped) {
                byte[] data = queue.take();
                String base = worker.basePath;
                // Messages that arrive before a base folder is set are dropped, not kept.
                if (base == null) {
                    continue;
                }
                // The file is opened in append mode for each message, so earlier data stays.
                try (FileOutputStream out = new FileOutputStream(new File(base, "bt_sync_received.bin"), true)) {
                    out.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }
}
