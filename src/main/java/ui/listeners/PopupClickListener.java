/*
 * Handles clicks in popups and dialogs, with kind choosing how the untyped target, popup and extra
 * fields are read. Kind 0 cancels a Dialog, opens the URI string in extra from the target
 * Activity, then finishes that Activity. Kind 1 dismisses a PopupWindow and shares the Uri in
 * extra through a chooser. Kind 2 sends the trimmed text of a name field to a Handler.Callback.
 * Any other kind sends the old and new time of an HourMinutePicker.
 */
package ui.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import app.reservations.ui.TimeSelection;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import gmin.app.reservations.ts.free.AppConfigActivity;
import gmin.app.reservations.ts.free.R;

import java.util.Calendar;

import app.reservations.ui.HourMinutePicker;
import app.reservations.ui.ReservationUtil;

public final class PopupClickListener implements View.OnClickListener{
    public final int kind;
    /**
     * Their runtime types depend on kind, and a mismatch fails with ClassCastException on click.
     */
    public final Object target ;
    public final Object popup ;
    public final Object extra;

    /**
     * Because popup is typed PopupWindow here, kind 0, which casts popup to Dialog, needs the
     * other constructor, whose popup is untyped.
     */
    public PopupClickListener(Object target, PopupWindow popup, Object extra, int kind) {
        this.kind= kind;
        this.target = target;
        this.popup = popup;
        this.extra = extra;
    }

    @Override
    final public void onClick(View v) {
        switch (kind) {
            case 0:
                ((Dialog) popup).cancel();
                // extra must hold the address as a String, and the Activity is finished right
                // after the view intent is started.
                Uri uri =Uri.parse((String) extra);
                Intent intent =
                        new Intent(Intent.ACTION_VIEW, uri);
                ((Activity) target).startActivity(intent);
                ((Activity) target).finish();
                break;
            case 1:
                ((PopupWindow) popup).dismiss();
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The binary MIME type plus the read-grant flag let the receiving app open the
                // shared Uri. The subject joins the app name, the backup label and the current
                // date and time.
                shareIntent.setDataAndType((Uri) extra,"application/x-binary");
                shareIntent.putExtra(Intent.EXTRA_STREAM, (Uri) extra);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                        ((AppConfigActivity) target).getString(R.string.app_name) + " - " + ((AppConfigActivity) target).getString(R.string.text_BackupC) +
                                "  " + ReservationUtil.formatDateTime(((AppConfigActivity) target).getApplicationContext(), Calendar.getInstance()));
                ((AppConfigActivity) target).startActivity(Intent.createChooser(shareIntent, ((AppConfigActivity) target).getResources().getText(R.string.text_Send)));
                break;
            case 2:
                ((PopupWindow) popup).dismiss();
                // extra is the popup's content view, searched for the name field, and surrounding
                // spaces are removed from the text.
                String name = ((EditText) ((View) extra).findViewById(R.id.name_edit)).getText().toString().trim();
                Handler nameHandler = new Handler((Handler.Callback) target);
                Message nameMessage = new Message();
                // arg1 carries the clicked view's id so the callback can tell buttons apart, and
                // obj carries the name.
                nameMessage.arg1 = v.getId();
                nameMessage.obj = name;
                nameHandler.sendMessage(nameMessage);
                break;
            default:
                ((PopupWindow) popup).dismiss();
                    // The default branch uses target as the picker and extra as the callback, the
                    // reverse of kind 2.
                    int initialHour = ((HourMinutePicker) target).initialHour;
                    int initialMinute = ((HourMinutePicker) target).initialMinute;
                    int selectedHour = ((HourMinutePicker) target).selectedHour;
                    int selectedMinute = ((HourMinutePicker) target).selectedMinute;

                    TimeSelection result = new TimeSelection();
                    result.oldHour = initialHour;
                    result.oldMinute = initialMinute;
                    result.hour = selectedHour;
                    result.minute = selectedMinute;

            Handler timeHandler = new Handler((Handler.Callback) extra);
            Message timeMessage = new Message();
            // The TimeSelection carries both the initial and the chosen time, so the receiver can
            // compare them.
            timeMessage.obj = result;
            timeHandler.sendMessage(timeMessage);
            break;
        }

    }

    /**
     * Same fields in a different parameter order, with popup untyped, so popup can also hold a
     * Dialog.
     */
    public PopupClickListener(Object popup, Object extra, Object target, int kind) {
        this.kind= kind;
        this.popup = popup;
        this.extra = extra;
        this.target = target;
    }

}
