/*
 * Opens the name dialog from the row's edit icon. When the dialog answers through handleMessage,
 * it checks the name, renames the file on disk and then its record, and reloads the list.
 */
package app.wellavia.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.File;

import app.reservations.ui.AppDataUtils;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.wellavia.CuFileRow;

/**
 * Edit icon of an opened file row: asks for a new file name and renames the file in the photo folder
 * and in its record (unless the name is already used), then reloads the list.
 */
public final class RenameClickListener implements View.OnClickListener, Handler.Callback {
    public final WellaViaAdapter adapter;
    public final int kind;
    public final int position;
    public final String title;
    public final String fileName;

    public RenameClickListener(WellaViaAdapter adapter, int kind, int position, String title, String fileName) {
        this.adapter = adapter;
        this.kind = kind;
        this.position = position;
        this.title = title;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View v) {
        // The listener passes itself as the dialog's callback, so the typed name arrives later in
        // handleMessage.
        AppDataUtils.showNameEditDialog(adapter.activity, v, adapter.activity.getString(R.string.text_itemName),
                fileName, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!(msg.obj instanceof String)) {
            return false;
        }
        String newName = ((String) msg.obj).trim();
        // Rejects a name that is blank after trimming, unchanged, or holding a slash, which would
        // point outside the folder.
        if (newName.isEmpty() || newName.equals(fileName) || newName.contains("/")) {
            return false;
        }
        if (AppDataUtils.cuFileExists(adapter.activity.ownerType, newName, adapter.activity, adapter.store)) {
            return false;
        }
        // The disk rename comes first; if it fails, the record is left untouched. When the folder
        // or the old name is null, the disk step is skipped and only the record is renamed.
        String dir = WellaViaAdapter.ensurePhotoDir(adapter, adapter.activity);
        if (dir != null && fileName != null) {
            if (!new File(dir, fileName).renameTo(new File(dir, newName))) {
                return false;
            }
        }
        // The record id is read from the shared rows when the answer arrives, using the position
        // captured at construction.
        long recordId = ((CuFileRow) WellaViaAdapter.rows.get(position)).recordId;
        AppDataUtils.renameCufile(recordId, newName, adapter.activity, adapter.store);
        adapter.activity.loadRows();
        return true;
    }
}
