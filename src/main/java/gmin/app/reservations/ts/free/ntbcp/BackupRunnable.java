package gmin.app.reservations.ts.free.ntbcp;

import android.content.Context;

import app.reservations.ui.ConfigStore;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.TaskCallback;

import gmin.app.reservations.ts.free.R;

/**
 * The background Drive backup: writes the backup archive into the configured backup folder, as
 * the settings screen's backup does but without the share screen. The upload to Drive needs a
 * Drive service; without one (config.driveService null) nothing leaves the device. A failed
 * archive is reported with the cloud-upload error notification.
 */
public final class BackupRunnable implements Runnable {
    public final BackupConfig config;
    public final TaskCallback callback;

    public BackupRunnable(BackupConfig config, TaskCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = this.config.context;
        String backupFolder = ConfigStore.load(context).getAsString(context.getString(R.string.app_cfg_param_bcp_path));
        if (backupFolder == null || backupFolder.trim().isEmpty()) {
            backupFolder = context.getFilesDir().getAbsolutePath();
        }
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        String archive = null;
        try {
            archive = ReservationUtil.createBackup(backupFolder, context, dbHelper, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
        if (archive == null) {
            ReservationUtil.showNotification(context,
                    context.getString(R.string.text_NC_ID_NTBCP_stbar),
                    context.getString(R.string.text_NCname_NTBCP_stbar),
                    1002,
                    context.getString(R.string.text_failed),
                    R.drawable.ic_cloud_upload_err_stbar);
        }
    }
}
