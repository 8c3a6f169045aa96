/*
 * Opens a stored attachment in a viewer activity when its view is tapped. The mode chosen at
 * construction picks the photo viewer or the PDF viewer, and any other mode does nothing. Both
 * viewers receive the pending item's record id under "id" and the photo directory under "pfd".
 * Each is started for a result with request code 12032, so the hosting activity's result handler
 * sees the return.
 */
package app.wellavia.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ts.free.PhotoViewAct;
import gmin.app.reservations.ts.free.wellavia.PdfViewer;

import app.main.MainHelper;

import app.reservations.ui.PendingUpdate;

import java.io.File;

public final class FileOpenClickListener implements View.OnClickListener {
    public final MainHelper helper;
    public final int mode;
    public final Activity activity;
    public final PendingUpdate item;
    public final String path;
    public final String fileName;

    public FileOpenClickListener(MainHelper helper, int i, Activity activity, PendingUpdate item, String path, String fileName) {
        this.helper = helper;
        this.mode = i;
        this.activity = activity;
        this.item = item;
        this.path = path;
        this.fileName = fileName;
    }

    @Override
    public final void onClick(View v) {
        long id = this.item.id;
        int mode = this.mode;
        // 1 = photo, 2 = pdf document
        if(mode == 1) {
            Intent intent = new Intent(activity, PhotoViewAct.class);
            intent.putExtra("id", id);
            intent.putExtra("pfd", MainHelper.getPhotoDir(helper, activity));
            intent.putExtra("cn", this.path);
            activity.startActivityForResult(intent, 12032);

        } else if(mode == 2) {
            Intent intent = new Intent(activity, PdfViewer.class);
            intent.putExtra("id", id);
            intent.putExtra("pfd", MainHelper.getPhotoDir(helper, activity));
            // The PDF path joins the photo directory and fileName; path is used only by the photo
            // branch, which passes it as "cn".
            intent.putExtra("pp", MainHelper.getPhotoDir(helper, activity) + File.separator + fileName);
            activity.startActivityForResult(intent, 12032);
        }
    }
}
