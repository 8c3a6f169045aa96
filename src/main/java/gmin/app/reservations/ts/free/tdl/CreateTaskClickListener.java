/*
 * One object serves as both the button's click listener and the callback of the dialog it opens.
 * The kind fixed at construction therefore decides which dialog appears and how its reply is read.
 * Date and time replies are merged into the activity's dueTime, using the current value as the
 * base, and both buttons are then relabelled. The other kinds trigger the activity's delete, save,
 * files or cancel actions.
 */
package gmin.app.reservations.ts.free.tdl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import app.reservations.ui.DatePickerController;
import app.reservations.ui.DateSelection;
import app.reservations.ui.HourMinutePicker;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.TimeSelection;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.wellavia.ActWellaVia;

/**
 * Clicks of the task screen: 0 reminder choice, 1 delete (after confirmation), 2 save, 3 the task's
 * files, 4 cancel, 5 and 8/10 the due date, 6 and 7/9 the due time.
 */
public final class CreateTaskClickListener implements View.OnClickListener, Handler.Callback {
    public final CreateTaskActivity activity;
    public final int kind;

    public CreateTaskClickListener(CreateTaskActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        CreateTaskActivity a = activity;
        // The pickers open on the current dueTime. When dueTime is 0 or less (no due time yet),
        // they open on the present moment.
        Calendar c = Calendar.getInstance();
        if (a.dueTime > 0) {
            c.setTimeInMillis(a.dueTime);
        }
        switch (kind) {
            case 0:
                // Each listed button is one reminder choice, and the reply arrives in
                // handleMessage as kind 0.
                ReservationUtil.showPopupButtons(R.layout.sel_rmd_dlg, this, v, a, a.getString(R.string.text_Remind),
                        new int[]{R.id.btn_normd, R.id.rmd_5m, R.id.rmd_15m, R.id.rmd_30m, R.id.rmd_1h, R.id.rmd_2h,
                                R.id.rmd_4h, R.id.rmd_1d8, R.id.rmd_1d11, R.id.rmd_1d16, R.id.rmd_1d19});
                break;
            case 1:
                ReservationUtil.showConfirmDeleteDialog(v, "?", "", this, false);
                break;
            case 2:
                // The progress indicator is shown before the save, which runs through
                // handleButtonClick with the OK id.
                a.findViewById(R.id.running_circle_progress_rl).setVisibility(View.VISIBLE);
                CreateTaskActivity.handleButtonClick(a, R.id.ok_btn);
                break;
            case 3: {
                Intent intent = new Intent(a, ActWellaVia.class);
                // Files belong to a saved task only (owner type 108).
                if (a.todoTaskId == -1) {
                    break;
                }
                intent.putExtra("pid", a.todoTaskId);
                intent.putExtra("pt", 108);
                a.startActivity(intent);
                break;
            }
            case 4:
                a.setResult(Activity.RESULT_CANCELED);
                a.finish();
                break;
            case 5:
            case 8:
            case 10:
                // Kinds 5, 8 and 10 all open the same date picker, tied to the date button.
                new DatePickerController().show(a, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH), R.id.date_btn, this, a.findViewById(R.id.date_btn));
                break;
            default:
                // Kinds 6, 7, 9 and any other unmatched kind open the time picker on the due hour
                // and minute.
                new HourMinutePicker().show(a, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 5, -1, -1,
                        R.id.time_btn, this, (TextView) a.findViewById(R.id.time_btn));
                break;
        }
    }

    /** Results of the pickers opened above and of the delete confirmation. */
    @Override
    public boolean handleMessage(Message msg) {
        CreateTaskActivity a = activity;
        // Starting from the stored dueTime means a date pick keeps the existing time and a time
        // pick keeps the existing date. For example, a due time of 14:30 stays 14:30 when a new
        // day is picked.
        Calendar c = Calendar.getInstance();
        if (a.dueTime > 0) {
            c.setTimeInMillis(a.dueTime);
        }
        if (msg.obj instanceof DateSelection) {
            DateSelection ds = (DateSelection) msg.obj;
            c.set(ds.year, ds.month, ds.day);
        } else if (msg.obj instanceof TimeSelection) {
            TimeSelection ts = (TimeSelection) msg.obj;
            c.set(Calendar.HOUR_OF_DAY, ts.hour);
            c.set(Calendar.MINUTE, ts.minute);
        } else if (kind == 1) {
            if (msg.arg1 == R.id.ok_btn) {
                CreateTaskActivity.handleButtonClick(a, R.id.delete_btn);
            }
            return true;
        } else if (kind == 0) {
            // The reminder popup sends the reminder mode in arg1 and its label in obj.
            if (msg.obj == null) {
                return true;
            }
            // The mode in arg1 is stored as reminderMinutes, and the label is shown on the
            // reminder button.
            a.reminderMinutes = msg.arg1;
            ((TextView) a.findViewById(R.id.rsv_rmdmins_btn)).setText((String) msg.obj);
            a.refreshReminderIcon();
            return true;
        } else {
            // Any other kind with an unrecognised reply is left unhandled.
            return false;
        }
        // Seconds and milliseconds are cleared so dueTime falls on a whole minute; a pick of 09:05
        // stores 09:05:00.000.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Both buttons are relabelled from the same calendar, so a date pick also refreshes the
        // time label.
        a.dueTime = c.getTimeInMillis();
        ((Button) a.findViewById(R.id.date_btn)).setText(String.format(Locale.getDefault(), "%te %tb %tY", c, c, c));
        ((Button) a.findViewById(R.id.time_btn)).setText(
                ReservationUtil.formatTime(a, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
        return true;
    }
}
