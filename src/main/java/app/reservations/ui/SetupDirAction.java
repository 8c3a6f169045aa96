package app.reservations.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.reservations.BackupFolderAccess;

/**
 * The OK of the "select the app folder first" dialog: opens the system folder picker. Kind 1 asks
 * with request 17033, whose result starts the backup that was waiting for the folder; any other
 * kind only records the folder (BackupFolderAccess.REQUEST_PICK_FOLDER).
 */
public final class SetupDirAction implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public SetupDirAction(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.kind != 1) {
            BackupFolderAccess.requestAccess(this.activity);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        this.activity.startActivityForResult(intent, 17033);
    }
}
