/*
 * Handles the buttons of the photo viewer, with each listener bound to one action code. The
 * actions show or hide the info row, edit the file's title and description, rename, close, confirm
 * deletion, or share the image file through a FileProvider. Dialog outcomes go back to the
 * activity's confirmListener and dialogListener.
 */
package app.reservations.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import gmin.app.reservations.ts.free.EditDescrTextAct;
import gmin.app.reservations.ts.free.PhotoViewAct;
import gmin.app.reservations.ts.free.R;

import java.io.File;

public final class PhotoViewClickListener
        implements View.OnClickListener {
    public final int action;
    public final PhotoViewAct activity;

    public PhotoViewClickListener(final PhotoViewAct activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0:
                // Toggles the info views
                if (!activity.modified) {
                    activity.self.findViewById(R.id.info_views_ll).setVisibility(View.VISIBLE);
                    activity.modified = true;
                } else {
                    activity.self.findViewById(R.id.info_views_ll).setVisibility(View.GONE);
                    activity.modified = false;
                }
                break;
            case 1:
                final long imgId = activity.contentId;
                final Context self = activity.self;
                final ContentValues item = AppDataUtils.loadCufile(imgId, self, activity.dbHelper);
                // If no cufile row exists for contentId, the click does nothing. The extras tell
                // the editor which table, row id, title column and description column to edit, and
                // the file name is passed as tl.
                if (item != null) {
                    final Intent descrTextEdit = new Intent(self, EditDescrTextAct.class);
                    descrTextEdit.putExtra("rid", new Long(activity.contentId));
                    descrTextEdit.putExtra("tl", item.getAsString(self.getString(R.string.tc_cufile_fname)));
                    descrTextEdit.putExtra("tn", self.getString(R.string.db_tbl_cufile));
                    descrTextEdit.putExtra("dcn1", self.getString(R.string.tc_cufile_title));
                    descrTextEdit.putExtra("dcn2", self.getString(R.string.tc_cufile_descr));
                    activity.startActivity(descrTextEdit);
                    break;
                }
                break;
            case 2:
                String currName = ((TextView) activity.findViewById(R.id.file_path_tv)).getText().toString();
                if (currName == null) {
                    currName = "";
                }
                // Only the last path segment is offered for editing, so "/a/b/photo.jpg" becomes
                // "photo.jpg". A name without a slash is used as is.
                if (currName.contains("/")) {
                    currName = currName.substring(currName.lastIndexOf("/") + 1);
                }
                AppDataUtils.showNameEditDialog(activity.self, view, activity.getString(R.string.text_itemName), currName, activity.confirmListener);
                break;
            case 3:
                activity.finish();
                break;
            case 4:
                // This only asks for confirmation; dialogListener acts on the answer.
                ReservationUtil.showConfirmDeleteDialog(view, "?", "", activity.dialogListener, false);
                break;
            default:
                final Intent intent = new Intent(Intent.ACTION_SEND);
                final File newFile = new File(activity.filePath);
                // The authority is the package name plus ".provider" and must match a provider
                // declared for the app. getUriForFile throws IllegalArgumentException if the file
                // lies outside that provider's configured paths.
                final Uri resultingUri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getApplicationContext().getPackageName() + ".provider", newFile);
                intent.setDataAndType(resultingUri, "image/*");
                intent.putExtra(Intent.EXTRA_STREAM, resultingUri);
                // Lets the receiving app read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.text_Send)));
                break;
        }
    }
}
