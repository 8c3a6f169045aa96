/*
 * Acts on a file chosen in a dialog, choosing by mode. Mode 0 opens it in the HTML viewer, mode 1
 * in the photo viewer, and any other mode shares it as a zip through a FileProvider URI with a
 * dated subject. Every branch dismisses the dialog after starting the activity.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import gmin.app.reservations.ts.free.ActHtmlViewer;
import gmin.app.reservations.ts.free.PhotoView2Act;
import gmin.app.reservations.ts.free.R;

import java.io.File;
import java.util.Calendar;

import app.reservations.ui.AppDialog;

public final class FileActionClickListener implements View.OnClickListener {

    public final int action;
    public final Activity activity;
    public final File file;
    public final AppDialog dialog;


    public FileActionClickListener(Activity activity, File file, final AppDialog dialog, int mode) {
        this.action = mode;
        this.activity = activity;
        this.file = file;
        this.dialog = dialog;
    }



    @Override
    public void onClick(View v) {
        // Each viewer receives the path under its own extra key: "fp" for HTML and "ifp" for
        // images.
        if (this.action == 0) {// view html file
            // start html viewer activity
            Activity actObj = activity;
            Intent intent = new Intent(actObj, ActHtmlViewer.class);
            intent.putExtra("fp", file.getPath());
            intent.setAction(Intent.ACTION_VIEW);// a general action
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            actObj.startActivity(intent);
            dialog.dismiss();
            return;
        }

        if (this.action == 1) {// view image
            // start photo viewer activity
            Activity actObj = activity;
            Intent intent = new Intent(actObj, PhotoView2Act.class);
            intent.putExtra("ifp", file.getPath());
            intent.setAction(Intent.ACTION_VIEW);// a general action
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            actObj.startActivity(intent);
            dialog.dismiss();
            return;
        }
        // default: share the backup file
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        Activity actObj = activity;
        // The FileProvider authority is the package name plus ".provider"; it must match a
        // provider declared for the app, or getUriForFile throws.
        String providerKey = actObj.getPackageName() + ".provider";
        Uri uri = FileProvider.getUriForFile(actObj, providerKey, file);
        {
            sendIntent.setDataAndType(uri, "application/zip");
            // The read grant lets the receiving app open the content URI.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        String tempSubject = actObj.getString(R.string.app_name)
                + " - "
                + actObj.getString(R.string.text_BackupC);
        Calendar calendarDate = Calendar.getInstance();

        // The subject reads app name, " - ", the backup label, two spaces, then the current date
        // and time.
        tempSubject
                += "  "
                + ReservationUtil.formatDateTime(actObj, calendarDate);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, tempSubject);
        actObj.startActivity(
                Intent.createChooser(sendIntent
                        , actObj.getResources().getText(R.string.text_Send))
        );


        dialog.dismiss();
    }
}
