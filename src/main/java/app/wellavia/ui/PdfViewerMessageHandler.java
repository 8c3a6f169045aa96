/*
 * Handles messages for the PDF viewer, with the mode chosen at construction deciding the job. The
 * three jobs are fading the page navigation bar, acting on the delete confirmation and applying a
 * rename. A rename first reloads the stored record. When cuFileExists reports the new name as
 * taken, it asks before overwriting; otherwise it renames at once through PdfViewer.renameFile.
 */
package app.wellavia.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.wellavia.PdfViewer;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.MessageHandler;

public final class PdfViewerMessageHandler implements Handler.Callback {
    public final int mode;
    public final PdfViewer viewer;

    public PdfViewerMessageHandler(PdfViewer viewer, int i) {
        this.mode = i;
        this.viewer = viewer;
    }

    @Override
    public final boolean handleMessage(Message message) {
        Animation loadAnimation;
        // Mode 0 also returns false after starting its animation.
        switch(this.mode) {
            case 0:
                // fades the page navigation bar in (arg1 == 0) or out
                // arg1 of 0 fades in and any other value fades out. The animation listener
                // receives 0 or 1 to match.
                if(message.arg1 == 0) {
                    loadAnimation = AnimationUtils.loadAnimation(viewer.self, android.R.anim.fade_in);
                    loadAnimation.setAnimationListener(new PageNavAnimationListener(this, 0));
                    viewer.findViewById(R.id.page_nav_ll).startAnimation(loadAnimation);
                } else {
                    loadAnimation = AnimationUtils.loadAnimation(viewer.self, android.R.anim.fade_out);
                    loadAnimation.setAnimationListener(new PageNavAnimationListener(this, 1));
                    viewer.findViewById(R.id.page_nav_ll).startAnimation(loadAnimation);
                }
                break;
            case 1:
                // Only the OK button deletes the record and finishes with RESULT_OK.
                // Any other button is ignored, and this mode always returns false.
                if(message.arg1 == R.id.ok_btn) {
                    AppDataUtils.deleteCufile(viewer.contentId, viewer.self, viewer.dbHelper);
                    viewer.setResult(Activity.RESULT_OK);
                    viewer.finish();
                }
            break;

            default:
                // rename request carrying the new file name
                Object obj = message.obj;
                // A message whose obj is not a String is not handled and returns false.
                if(obj instanceof String) {
                    String str = (String)obj;
                    ContentValues ctv =
                            AppDataUtils.loadCufile(viewer.contentId, viewer.self, viewer.dbHelper);

                    // A record that can no longer be loaded, or an unchanged name, returns false
                    // without renaming; for example, renaming "a.pdf" to "a.pdf" does nothing.
                    if(ctv != null && !ctv.getAsString(viewer.getString(R.string.tc_cufile_fname)).equals(str)) {
                        if(AppDataUtils.cuFileExists(2, str, viewer.self, viewer.dbHelper)) {

                            // The overwrite question gets a MessageHandler with mode 5 that holds
                            // this handler and the new name; renameFile is not called on this
                            // path.
                            AppDataUtils.showUsageHintDialog(viewer.self, "\n"
                                    + viewer.getString(R.string.text_FileExists_writeQ) + "\n",
                                    null,
                                    new MessageHandler(5, this, str));

                        }else {
                            PdfViewer.renameFile(viewer, str);
                        }
                        // True is returned whether the rename ran directly or now waits on the
                        // dialog.
                        return true;

                    } else {
                        return false;
                    }

                }
                return false;

        }
        return false;
    }

}
