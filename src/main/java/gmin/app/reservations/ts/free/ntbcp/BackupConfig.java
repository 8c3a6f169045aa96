package gmin.app.reservations.ts.free.ntbcp;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * Settings of one Drive backup run: where it runs, the Drive service and listener (none for a
 * background run), the name of the backup in Drive and the ids of its folder and file once known.
 */
public final class BackupConfig {
    public ExecutorService executor;
    public Context context;
    public Activity activity;
    public Object driveService;
    public Object listener;
    public String backupName;
    public String folderId;
    public String fileId;

    public BackupConfig() {
    }
}
