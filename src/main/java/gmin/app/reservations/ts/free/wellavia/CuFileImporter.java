package gmin.app.reservations.ts.free.wellavia;

import android.app.Activity;
import android.content.ContentValues;

import app.main.MainHelper;
import app.reservations.ui.DatabaseHelper;

import gmin.app.reservations.ts.free.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Adds a picture or document to an owner's files: the file is copied into the photo folder below
 * the backup path (unless it already lies there) and a cu_file row is stored for it, with its bare
 * file name as name and title. A ".pdf" file is a scanned document (type 2), anything else a photo
 * (type 1).
 */
public final class CuFileImporter {
    public Activity activity;
    public DatabaseHelper store;

    public void addCuFile(int ownerType, long ownerId, String path) throws IOException {
        String photoDir = MainHelper.getPhotoDir(null, activity);
        if (photoDir == null || path == null) {
            return;
        }
        File source = new File(path);
        File target = new File(photoDir, source.getName());
        if (!target.getCanonicalPath().equals(source.getCanonicalPath())) {
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
        String fileName = target.getName();
        ContentValues values = new ContentValues();
        values.put(activity.getString(R.string.tc_cufile_pid), ownerId);
        values.put(activity.getString(R.string.tc_cufile_p_type), ownerType);
        values.put(activity.getString(R.string.tc_cufile_f_type), fileName.toLowerCase().endsWith(".pdf") ? 2 : 1);
        values.put(activity.getString(R.string.tc_cufile_fname), fileName);
        values.put(activity.getString(R.string.tc_cufile_title), fileName);
        values.put(activity.getString(R.string.tc_cufile_ts), System.currentTimeMillis());
        store.getWritableDatabase().insertOrThrow(activity.getString(R.string.db_tbl_cufile), null, values);
    }
}
