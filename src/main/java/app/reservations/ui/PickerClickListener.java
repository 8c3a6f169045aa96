/*
 * Turns a click in the date picker popup into a DateSelection delivered to a Handler.Callback. The
 * popup is dismissed first. A selection is then built from the controller's picker mode, three
 * picked values and the controller's selected date. It is sent as a Message through a Handler
 * wrapping the callback on the click thread's looper, so the callback runs on a later loop pass
 * rather than inside the click.
 */
package app.reservations.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import app.reservations.ui.DateSelection;

import java.util.Calendar;

/**
 * Handles clicks in the date picker popup.
 */
public final class PickerClickListener implements View.OnClickListener
{
    public final int mode;
    public final PopupWindow popup;
    public final DatePickerController config;
    public final Handler.Callback callback;

    public PickerClickListener(DatePickerController config, PopupWindow popup, Handler.Callback callback, int mode) {
        this.mode=mode;
        this.config = config;
        this.popup = popup;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // Mode 0 picks today; Calendar.MONTH is zero-based, so the month is passed on as 0
                // to 11.
                Calendar cal = Calendar.getInstance();
                popup.dismiss();

                DateSelection dt = new DateSelection(config.pickerMode, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                                     config.selectedYear, config.selectedMonth, config.selectedDay
                );

                Handler handler = new Handler(callback);
                Message msg=new Message();
                msg.obj=dt;
                handler.sendMessage(msg);
                break;
            }
            default: {
                popup.dismiss();

                // Any other mode requires the clicked view to be an IndexedButton2, or the cast
                // throws.
                IndexedButton2 btnpressed = (IndexedButton2) view;
                DateSelection dt = new DateSelection(config.pickerMode, btnpressed.rowIndex, btnpressed.columnIndex, btnpressed.slot,
                        config.selectedYear, config.selectedMonth, config.selectedDay
                );
                Handler handler = new Handler(callback);
                Message msg=new Message();
                msg.obj=dt;
                handler.sendMessage(msg);
            }
        }
    }
}
