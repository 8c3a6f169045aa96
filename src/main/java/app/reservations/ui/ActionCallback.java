package app.reservations.ui;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import app.gardanor.RsvDateButtonListener;
import app.reports.widgets.ReportDlgClickListener;
import app.reports.widgets.RsvItemsDlgClickListener;
import app.solmemex.events.SolmeMexClickListener;
import app.vehicles.VehicleMessageHandler;
import bluetooth.BluetoothManager;
import bluetooth.ConnectThread;
import bluetooth.DeviceButton;
import gmin.app.reservations.ts.free.AddAppointmentActivity;
import gmin.app.reservations.ts.free.AppConfigActivity;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.rpt.SelEmpl4absrptDlg;
import gmin.app.reservations.ts.free.rpt.SelRsvItems4rptDlg;
import gmin.app.reservations.ts.free.sync.BTmainActivity;
import gmin.app.reservations.ts.free.tdl.ToDoTasksActivity;
import gmin.app.reservations.ts.free.timeline.ActTimeLineEntryEdit;
import gmin.app.reservations.ts.free.timeline_rsv.ActGardaNor;
import gmin.app.reservations.ts.free.vehicles.ActVehicle;
import gmin.app.reservations.ts.free.webcal.ActWebCal;
import gmin.app.reservations.ts.free.webcal.SrvcWebCal;

/**
 * Handler callback that feeds the answer of a picker or dialog back into the screen that opened
 * it. kind picks the branch and owner is the object that made the callback; each branch casts
 * owner to the type its caller passes. Kinds with no branch do nothing. Every branch returns
 * false, so the Handler's own handleMessage still runs.
 *
 * 0/1 absence report from/to date, 2/3 appointment report from/to date, 8 Bluetooth device
 * picked, 9 Bluetooth location hint closed, 13 to-do list length, 14 timeline entry delete,
 * 15/16 reservation timeline from/to date, 17 vehicle owner removal, 18 web calendar password,
 * 19 web calendar delete, 20 web calendar event label, 22 appointment end time, 23 appointment
 * employee, 24 duration clock closed, 25 appointment customer removal, 26 appointment vehicle
 * removal, 27 appointment date, 28 appointment begin time, 29 settings "show from" time.
 */
public final class ActionCallback implements Handler.Callback {
    public final int kind;
    public final Object owner;

    public ActionCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        }
        switch (kind) {
            case 0:
            case 1: {
                // Absence report: obj is the picked DateSelection; the bound is kept in the
                // dialog, in the shared preferences and on its button.
                if (!(msg.obj instanceof DateSelection)) break;
                DateSelection ds = (DateSelection) msg.obj;
                if (isSameDate(ds)) break;
                SelEmpl4absrptDlg dlg = ((ReportDlgClickListener) owner).dialog;
                Calendar c = dayBound(ds, kind == 0);
                if (kind == 0) {
                    dlg.fromMillis = c.getTimeInMillis();
                } else {
                    dlg.toMillis = c.getTimeInMillis();
                }
                saveReportBound(dlg, kind == 0, c);
                break;
            }
            case 2:
            case 3: {
                // Appointment report: the same, with the bounds held in static fields.
                if (!(msg.obj instanceof DateSelection)) break;
                DateSelection ds = (DateSelection) msg.obj;
                if (isSameDate(ds)) break;
                SelRsvItems4rptDlg dlg = ((RsvItemsDlgClickListener) owner).dialog.self;
                Calendar c = dayBound(ds, kind == 2);
                if (kind == 2) {
                    SelRsvItems4rptDlg.fromMillis = c.getTimeInMillis();
                } else {
                    SelRsvItems4rptDlg.toMillis = c.getTimeInMillis();
                }
                saveReportBound(dlg, kind == 2, c);
                break;
            }
            case 8: {
                // A device was picked in the chooser: obj is its DeviceButton. Any connection in
                // progress is dropped and a connecting thread is started for the picked device; it
                // sets the status texts itself.
                if (!(msg.obj instanceof DeviceButton)) break;
                BluetoothDevice device = ((DeviceButton) msg.obj).device;
                if (device == null) break;
                BluetoothManager btm = (BluetoothManager) owner;
                synchronized (btm) {
                    ConnectThread old = BluetoothManager.connectThread;
                    if (old != null) {
                        old.cancel();
                    }
                    BluetoothManager.connectThread = new ConnectThread(btm, device);
                    BluetoothManager.connectThread.start();
                }
                break;
            }
            case 9: {
                // The location hint was confirmed: open the location settings, since scanning
                // needs location turned on.
                BTmainActivity act = (BTmainActivity) owner;
                act.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
            }
            case 13: {
                // To-do list length menu: arg1 is the picked button id.
                ToDoTasksActivity act = (ToDoTasksActivity) owner;
                int limit;
                if (msg.arg1 == R.id.limit_today) {
                    limit = 1;
                } else if (msg.arg1 == R.id.limit_in2days) {
                    limit = 2;
                } else if (msg.arg1 == R.id.limit_in7days) {
                    limit = 3;
                } else if (msg.arg1 == R.id.limit_inMonth) {
                    limit = 4;
                } else if (msg.arg1 == R.id.limit_all) {
                    limit = 5;
                } else {
                    break;
                }
                act.daysLimit = limit;
                act.reloadList();
                break;
            }
            case 14: {
                // Delete confirmation of a timeline entry: OK removes the row and closes the
                // screen with RESULT_OK, so the timeline reloads.
                if (msg.arg1 != R.id.ok_btn) break;
                ActTimeLineEntryEdit act = (ActTimeLineEntryEdit) owner;
                if (act.entryId == -1) break;
                act.dbHelper.getWritableDatabase().delete(act.getString(R.string.tbl_timeline), "_id = ?",
                        new String[]{String.valueOf(act.entryId)});
                act.setResult(Activity.RESULT_OK, new Intent());
                act.finish();
                break;
            }
            case 15:
            case 16: {
                // Reservation timeline range: the picked day replaces the date of the bound; its
                // time of day stays.
                if (!(msg.obj instanceof DateSelection)) break;
                DateSelection ds = (DateSelection) msg.obj;
                if (isSameDate(ds)) break;
                ActGardaNor act = ((RsvDateButtonListener) owner).rsv;
                Calendar bound = kind == 15 ? act.fromDate : act.toDate;
                bound.set(ds.year, ds.month, ds.day);
                act.updateDateButtons();
                act.loadRows();
                break;
            }
            case 17: {
                // Owner removal confirmed: the vehicle has no owner until one is picked again;
                // the change is written when the vehicle is saved.
                if (msg.arg1 != R.id.ok_btn) break;
                ActVehicle act = ((VehicleMessageHandler) owner).activity;
                act.ownerId = -1;
                ((Button) act.findViewById(R.id.owner_btn)).setText("-");
                break;
            }
            case 18: {
                // Web calendar password dialog: arg2 0 is OK, obj the dialog. Both fields must
                // hold the same non-empty text; it is stored and the calendar is uploaded again.
                if (msg.arg2 != 0 || !(msg.obj instanceof Dialog)) break;
                Dialog d = (Dialog) msg.obj;
                ActWebCal cal = ((SolmeMexClickListener) owner).cal;
                String pass = ((EditText) d.findViewById(R.id.pass_et)).getText().toString().trim();
                String pass2 = ((EditText) d.findViewById(R.id.pass2_et)).getText().toString().trim();
                if (pass.isEmpty() || !pass.equals(pass2)) {
                    AppDataUtils.showMessageDialog(cal, cal.getString(R.string.text_PasswordsDoNotMatch));
                    break;
                }
                ConfigStore.storeValue(cal, cal.getString(R.string.appCfg_solmeMex_pass), pass);
                cal.startSolmeMexUpdate();
                break;
            }
            case 19: {
                // Web calendar delete confirmed: the company data is replaced by the placeholder
                // data ("CCD").
                if (msg.arg1 != R.id.ok_btn) break;
                ActWebCal cal = ((SolmeMexClickListener) owner).cal;
                SrvcWebCal.startSync(cal.getApplicationContext(), "CCD");
                break;
            }
            case 20: {
                // Event label picked: obj is the label text. It is stored and the grid is
                // uploaded again ("GDG").
                if (!(msg.obj instanceof String)) break;
                ActWebCal cal = ((SolmeMexClickListener) owner).cal;
                ConfigStore.storeValue(cal, cal.getString(R.string.appCfg_solmeMex_labelType), (String) msg.obj);
                SrvcWebCal.startSync(cal.getApplicationContext(), "GDG");
                break;
            }
            case 22: {
                // Appointment end time: the duration follows the new end.
                if (!(msg.obj instanceof TimeSelection)) break;
                TimeSelection ts = (TimeSelection) msg.obj;
                if (ts.hour == ts.oldHour && ts.minute == ts.oldMinute) break;
                AddAppointmentActivity act = ((AddAppointmentClickListener) owner).activity;
                act.endHour = ts.hour;
                act.endMinute = ts.minute;
                act.durationMinutes = ReservationUtil.durationMinutes(act.hour, act.minute, act.endHour, act.endMinute);
                refreshAppointment(act);
                break;
            }
            case 23: {
                // Appointment employee: obj is the picked employee id.
                if (!(msg.obj instanceof Long)) break;
                AddAppointmentActivity act = ((AddAppointmentClickListener) owner).activity;
                AddAppointmentActivity.employeeId = (Long) msg.obj;
                act.updateEmployeeLabel();
                break;
            }
            case 24: {
                // The duration clock popup was closed: the clock label of the appointment is
                // bound again to the stored start and duration.
                AddAppointmentActivity act = ((AddAppointmentClickListener) owner).activity;
                if (act.durationUpdater == null) break;
                act.durationUpdater.bind(act.self, act.dbHelper, act.handler,
                        (TextView) act.findViewById(R.id.rsv_rtc_duration_btn), act.rtcStart, true);
                break;
            }
            case 25: {
                // Customer removal confirmed: the appointment has no customer.
                if (msg.arg1 != R.id.ok_btn) break;
                AddAppointmentActivity act = ((AppointmentMessageHandler) owner).activity;
                act.personId = -2;
                act.updateCustomerLabel();
                break;
            }
            case 26: {
                // Vehicle removal confirmed: the appointment has no vehicle.
                if (msg.arg1 != R.id.ok_btn) break;
                AddAppointmentActivity act = ((AddAppointmentClickListener) ((MessageHandler) owner).owner).activity;
                act.vehicleId = -2;
                act.updateVehicleViews();
                break;
            }
            case 27: {
                // Appointment date.
                if (!(msg.obj instanceof DateSelection)) break;
                DateSelection ds = (DateSelection) msg.obj;
                if (isSameDate(ds)) break;
                AddAppointmentActivity act = ((AddAppointmentClickListener) owner).activity;
                act.year = ds.year;
                act.month = ds.month;
                act.day = ds.day;
                refreshAppointment(act);
                break;
            }
            case 28: {
                // Appointment begin time: the length is kept, so the end moves with the begin. An
                // end past midnight is clamped to 24:00, as for the duration list.
                if (!(msg.obj instanceof TimeSelection)) break;
                TimeSelection ts = (TimeSelection) msg.obj;
                if (ts.hour == ts.oldHour && ts.minute == ts.oldMinute) break;
                AddAppointmentActivity act = ((AddAppointmentClickListener) owner).activity;
                int length = ReservationUtil.durationMinutes(act.hour, act.minute, act.endHour, act.endMinute);
                act.hour = ts.hour;
                act.minute = ts.minute;
                int end = act.hour * 60 + act.minute + length;
                if (end > 24 * 60) {
                    end = 24 * 60;
                }
                act.endHour = end / 60;
                act.endMinute = end % 60;
                act.durationMinutes = ReservationUtil.durationMinutes(act.hour, act.minute, act.endHour, act.endMinute);
                refreshAppointment(act);
                break;
            }
            case 29: {
                // Settings: the first hour shown in the day grid (the "to" time is MessageDispatcher
                // kind 0).
                if (!(msg.obj instanceof TimeSelection)) break;
                TimeSelection ts = (TimeSelection) msg.obj;
                if (ts.hour == ts.oldHour && ts.minute == ts.oldMinute) break;
                AppConfigActivity act = ((AppConfigClickListener) owner).activity;
                AppConfigActivity.showFromHour = ts.hour;
                AppConfigActivity.showFromMinute = ts.minute;
                Calendar c = Calendar.getInstance();
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.HOUR_OF_DAY, AppConfigActivity.showFromHour);
                c.set(Calendar.MINUTE, AppConfigActivity.showFromMinute);
                ((Button) act.findViewById(R.id.from_btn)).setText(
                        ReservationUtil.formatTime(act.getApplicationContext(), c));
                break;
            }
            default:
                break;
        }
        return false;
    }

    private static boolean isSameDate(DateSelection ds) {
        return ds.year == ds.oldYear && ds.month == ds.oldMonth && ds.day == ds.oldDay;
    }

    /** The picked day at 00:00:00 for a start bound, at 23:59:00 for an end bound. */
    private static Calendar dayBound(DateSelection ds, boolean start) {
        Calendar c = Calendar.getInstance();
        if (start) {
            c.set(ds.year, ds.month, ds.day, 0, 0, 0);
        } else {
            c.set(ds.year, ds.month, ds.day, 23, 59, 0);
        }
        return c;
    }

    /** Stores a report bound where the report dialogs read it back, and shows it on its button. */
    private static void saveReportBound(Activity dlg, boolean start, Calendar c) {
        SharedPreferences sp = dlg.getSharedPreferences(dlg.getPackageName(), Context.MODE_PRIVATE);
        sp.edit().putLong(dlg.getString(start ? R.string.appShPref_htmlDlg_from : R.string.appShPref_htmlDlg_to),
                c.getTimeInMillis()).commit();
        ((Button) dlg.findViewById(start ? R.id.html_from_btn : R.id.html_to_btn)).setText(ReservationUtil.formatDate(c));
    }

    /**
     * Redraws the date, times and duration of the appointment screen; updateEmployeeLabel then
     * checks the new slot and enables or dims the OK button.
     */
    private static void refreshAppointment(AddAppointmentActivity act) {
        // A picked date or time marks the appointment as edited: the save then stores it in the
        // OK state and hands its day back to the main screen.
        AddAppointmentActivity.isEditing = true;
        act.updateDateTimeViews();
        act.updateDurationLabel();
        act.updateEmployeeLabel();
    }
}
