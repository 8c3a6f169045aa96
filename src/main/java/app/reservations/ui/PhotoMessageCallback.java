package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import gmin.app.reservations.ts.free.PhotoViewAct;
import gmin.app.reservations.ts.free.R;

/**
 * Handles the messages from dialogs requested in the {@linkplain PhotoViewAct PhotoViewAct}
 *
 */
public final class PhotoMessageCallback implements Handler.Callback{


  public final int mode;
  public final PhotoViewAct activity;

  /**
   * Create a new message callback
   * 
   * @param activity
   * @param mode
   *            <ul>
   *
   *            <li>0) confirmation of file deletion, the clicked button id in arg1
   *            <li>1) File name after a file rename action send as string
   *            </ul>
   */
  public PhotoMessageCallback(PhotoViewAct activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (mode) {
      case 0:
        // a deletion confirmation
        if (msg.arg1 == R.id.ok_btn) {
          PhotoViewAct ctx = activity;
          AppDataUtils.deleteCufile(ctx.contentId, ctx.self, ctx.dbHelper);
          ctx.setResult(Activity.RESULT_OK);
          ctx.finish();
        }
        return false;
      default:
        PhotoViewAct a = activity;
        final PhotoViewAct context = a.self;

        // A rename is handled only when obj is a String that differs from the current file name.
        // loadCufile may return null, which is checked.
        if (msg.obj instanceof String) {
          final String val = (String) msg.obj;
          ContentValues cntData = AppDataUtils.loadCufile(a.contentId, context, a.dbHelper);
          if (cntData != null && !cntData.getAsString(a.getString(R.string.tc_cufile_fname)).equals(val)) {
            // If a type 1 file already uses the name, the user is asked before overwriting, and
            // the new name is passed to MessageHandler 4. Otherwise the file is renamed at once.
            if (AppDataUtils.cuFileExists(1, val, context, a.dbHelper)) {
              AppDataUtils.showUsageHintDialog(context, "\n" + a.getString(R.string.text_FileExists_writeQ) + "\n", null, new MessageHandler(4, this, val));
            } else {
              PhotoViewAct.renameFile(a, val);
            }
            return true;
          }
        }
        return false;
    }
  }
}
