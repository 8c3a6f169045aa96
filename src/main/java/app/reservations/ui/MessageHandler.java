/*
 * Handler.Callback that sends each message to one of six handlers chosen by kind, fixed at
 * construction, and casts owner and extra to the types that handler expects. Kind 0 acts on a
 * vehicle menu of the appointment screen and kind 1 sends a text to a list of persons. Kinds 2 and
 * 3 set the start and end of a date range on MassMessageActivity2, kind 4 renames a photo file,
 * and any other kind renames a PDF file. Every handler returns false, so the Handler's own
 * handleMessage still runs after it.
 */
package app.reservations.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import app.wellavia.ui.PdfViewerMessageHandler;
import app.reservations.ui.ActionCallback;
import app.reservations.ui.PersonsResult;
import gmin.app.reservations.ts.free.AddAppointmentActivity;
import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.MassMessageActivity2;
import gmin.app.reservations.ts.free.PhotoViewAct;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.wellavia.ActWellaVia;
import gmin.app.reservations.ts.free.wellavia.PdfViewer;
import gmin.app.reservations.ts.free.timeline.ActTimeLine;
import gmin.app.reservations.ts.free.vehicles.ActVehicle;
import app.reservations.ui.DateSelection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class MessageHandler implements Handler.Callback {
    private final int kind;
    final Object owner;
    /**
     * Its type depends on kind: the anchor View for 0, a PersonsResult for 1, a reused Calendar
     * for 2 and 3, and a file path String for 4 and above.
     */
    private final Object extra;

    public MessageHandler(int kind, Object owner, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any kind outside 0 to 4, negatives included, goes to the PDF handler.
        switch (kind) {
            case 0:
                return handleAddAppointmentMenu(msg);
            case 1:
                return handleSendMessage(msg);
            case 2:
                return handleFromDateSelected(msg);
            case 3:
                return handleToDateSelected(msg);
            case 4:
                return handleRenameFile(msg);
            default:
                return handleShowPdf(msg);
        }
    }

    private boolean handleAddAppointmentMenu(Message msg) {
        AddAppointmentClickListener listenerObj = (AddAppointmentClickListener) this.owner;

        AddAppointmentActivity activity = listenerObj.activity;
        // arg1 carries the id of the pressed menu button; ids not listed here do nothing.
        switch (msg.arg1) {
            case R.id.edit_btn: {
                Intent intent = new Intent(activity, ActVehicle.class);
                intent.putExtra("id", activity.vehicleId);
                // Started for a result with request code 17982, so the appointment screen's
                // onActivityResult sees the vehicle edit return under that code.
                activity.startActivityForResult(intent, 17982);
                break;
            }
            case R.id.delete_btn: {
                // Nothing is deleted here. The confirm dialog, anchored on the View passed as
                // extra, receives an ActionCallback built with kind 26 and this handler.
                AppDataUtils.showConfirmDeleteDialog((View) this.extra, new ActionCallback(26, this));
                break;
            }
            case R.id.timeline_btn: {
                Intent intent = new Intent(activity.self, ActTimeLine.class);
                intent.putExtra("pi", Long.valueOf(activity.vehicleId));
                activity.startActivityForResult(intent, 19495);
                break;
            }
            case R.id.cu_files_btn: {
                Intent intent = new Intent(activity.self, ActWellaVia.class);
                intent.putExtra("pid", activity.vehicleId);
                intent.putExtra("pt", 107);
                activity.startActivity(intent);
                break;
            }
        }
        return false;
    }

    private boolean handleSendMessage(Message msg) {
        Context ctx = ((CsAppMl21Activity) this.owner).ctx;
        PersonsResult personsResult = (PersonsResult) this.extra;

        ArrayList<String> numbers = personsResult.extras;
        // The text is sent only when arg1 is send_msg_btn and obj holds a String; any other
        // message does nothing.
        if (msg.obj != null && msg.obj instanceof String && msg.arg1 == R.id.send_msg_btn) {
            String message = (String) msg.obj;
            int i = 0;
            // Every entry of personsResult.extras is overwritten in place with the message text,
            // so "ts" carries one copy per entry and the caller's list changes too.
            while (i < numbers.size()) {
                numbers.set(i, message);
                i++;
            }
            // Hand the texts over to the external SMS library service
            Intent intent = new Intent();
            // The intent names the service's package and class explicitly. Its extras carry the
            // app name, the person names, their numbers and one text per person.
            intent.setClassName("gmin.app.libsms", "gmin.app.libsms.CsLibSmsSrvc");
            intent.putExtra("an", ctx.getString(R.string.app_name));
            intent.putExtra("cn", personsResult.names);
            intent.putExtra("tn", personsResult.telNumbers);
            intent.putExtra("ts", numbers);
            intent.setAction("RUN");
            // startForegroundService exists only from API level 26 onward.
            ctx.startForegroundService(intent);
        }
        return false;
    }

    /**
     * kind 2: owner is a MassMessageHolder and extra a Calendar reused for the result. Picking
     * the same date as the initial one changes nothing.
     */
    private boolean handleFromDateSelected(Message msg) {
        Calendar calendar = (Calendar) this.extra;
        MassMessageActivity2 activity = ((MassMessageHolder) this.owner).activity;

        // A missing message, a missing payload or a payload of another type leaves the range
        // unchanged.
        if (msg == null || msg.obj == null || !(msg.obj instanceof DateSelection)) {
            return false;
        }

        DateSelection selection = (DateSelection) msg.obj;
        int year = selection.year;
        int month = selection.month;
        int day = selection.day;
        if (year == selection.oldYear && month == selection.oldMonth && day == selection.oldDay) {
            return false;
        }

        // Start of the chosen day, with seconds and milliseconds cleared as well.
        calendar.set(year, month, day, 0, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The new start is stored on the activity before the label and the list are refreshed.
        activity.fromMillis = calendar.getTimeInMillis();
        Context ctx = activity.getApplicationContext();
        // The true flag marks this timestamp as the range start; the end handler passes false.
        ReservationUtil.saveLastTimestamp(activity.fromMillis, ctx, true);
        Button btn = activity.findViewById(R.id.from_btn);
        // The label shows the day of the month, the abbreviated month name and the four-digit year
        // in the default locale, with the same Calendar supplying all three fields.
        btn.setText(String.format(Locale.getDefault(), "%te %tb %tY", calendar, calendar, calendar));

        // Modes 2, 3 and 4 reload their list for the new range; other modes only update the label.
        int mode = activity.mode;
        if (mode == 2) {
            MassMessageActivity2.showRsvGroups(activity);
        } else if (mode == 3) {
            MassMessageActivity2.showRsvDates(activity);
        } else if (mode == 4) {
            MassMessageActivity2.showWorkStations(activity);
        }
        return false;
    }

    private boolean handleToDateSelected(Message msg) {
        Calendar calendar = (Calendar) this.extra;
        MassMessageActivity2 activity = ((MassMessageHolder) this.owner).activity;

        if (msg == null || msg.obj == null || !(msg.obj instanceof DateSelection)) {
            return false;
        }

        DateSelection selection = (DateSelection) msg.obj;
        int year = selection.year;
        int month = selection.month;
        int day = selection.day;
        if (year == selection.oldYear && month == selection.oldMonth && day == selection.oldDay) {
            return false;
        }

        // The end lands at 23:57 on the chosen day, with the month counted from 0 as in Calendar.
        // Unlike the start, seconds and milliseconds are not cleared and keep whatever the reused
        // Calendar held.
        calendar.set(year, month, day, 23, 57);
        activity.toMillis = calendar.getTimeInMillis();
        Context ctx = activity.getApplicationContext();
        // The false flag marks this timestamp as the range end.
        ReservationUtil.saveLastTimestamp(activity.toMillis, ctx, false);
        Button btn = activity.findViewById(R.id.to_btn);
        btn.setText(String.format(Locale.getDefault(), "%te %tb %tY", calendar, calendar, calendar));

        int mode = activity.mode;
        if (mode == 2) {
            MassMessageActivity2.showRsvGroups(activity);
        } else if (mode == 3) {
            MassMessageActivity2.showRsvDates(activity);
        } else if (mode == 4) {
            MassMessageActivity2.showWorkStations(activity);
        }
        return false;
    }

    /**
     * kind 4: owner is a PhotoMessageCallback and extra the file string. Only arg1 == 1 renames; a null
     * message or another value does nothing.
     */
    private boolean handleRenameFile(Message msg) {
        PhotoMessageCallback holder = (PhotoMessageCallback) this.owner;
        if (msg != null) {
            int arg = msg.arg1;
            if (arg == 1) {
                PhotoViewAct.renameFile(holder.activity, (String) this.extra);
            }
        }
        return false;
    }

    private boolean handleShowPdf(Message msg) {
        // owner is a PdfViewerMessageHandler and extra the file path; only arg1 == 1 calls
        // PdfViewer.renameFile on the handler's viewer.
        PdfViewerMessageHandler handler = (PdfViewerMessageHandler) this.owner;
        if (msg != null) {
            int arg = msg.arg1;
            if (arg == 1) {
                String path = (String) this.extra;
                PdfViewer.renameFile(handler.viewer, path);
            }
        }
        return false;
    }
}
