/*
 * Runs one of many actions on a Handler message, chosen by the kind fixed at construction. Each
 * kind casts target to its own type, so a dispatcher must be built with the kind and target type
 * its case expects, or handleMessage fails with ClassCastException. Date and time picker results
 * arrive as DateSelection or TimeSelection in msg.obj and are applied only when they differ from
 * the old values held in the same object. Dialog button results arrive as a view id in msg.arg1.
 * The actions update static calendar and time fields and buttons, delete database rows and then
 * finish the activity with RESULT_OK, delete files, and launch other activities through intents.
 */
package app.reservations.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;


import gmin.app.reservations.ts.free.AppConfigActivity;
import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.EditAbsenceAct;
import gmin.app.reservations.ts.free.EditEmployeeAct;
import gmin.app.reservations.ts.free.EmployeeAbsencesAct;
import gmin.app.reservations.ts.free.FileManagerActivity;
import gmin.app.reservations.ts.free.MassMessageActivity2;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SetDayPeriodAct;
import gmin.app.reservations.ts.free.wellavia.ActWellaVia;
import gmin.app.reservations.ts.free.wellavia.ActDocScanner;
import gmin.app.reservations.ts.free.history.ActEditHistoryEntry;

import app.reports.widgets.CalendarBuildTask;
import app.util.accessibility.AccessibilityItemWrapper;
import app.wellavia.ui.WellaViaClickListener;
import ui.history.EditEntryClickListener;
import app.reservations.ui.DateSelection;
import app.reservations.ui.TimeSelection;
import app.reservations.ui.ConfigStore;
import strings.StringUtils;
import adlogging.Logger2;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

// Handler callback whose behaviour is selected by "kind"; "target" holds the object it acts on.
public final class MessageDispatcher implements Handler.Callback {
    /**
     * Values 0 to 20 have their own branches in handleMessage; any other value, including
     * negatives, falls to the default branch that sets a history entry's date.
     */
    public final int kind;
    /**
     * For example, kind 0 needs an AppConfigClickListener, kind 3 an EditAbsenceAct and kind 19 an
     * AccessibilityItemWrapper.
     */
    public final Object target;

    public MessageDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns true only from kind 10. Every other branch that completes returns false, and the
     * Handler then also passes the message to its own handleMessage.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        switch (kind) {
            case 0: {
                // The listener is cast and its activity read before msg is checked, so a target of
                // the wrong type fails even when the message is null.
                AppConfigActivity act = ((AppConfigClickListener) target).activity;
                if (msg == null || msg.obj == null || !(msg.obj instanceof TimeSelection)) {
                    break;
                }
                TimeSelection ts = (TimeSelection) msg.obj;
                int h = ts.hour, m = ts.minute;
                // Only a changed time is applied. Picking the same hour and minute as before, e.g.
                // 17:30 again, leaves the fields and the button untouched.
                if (h != ts.oldHour || m != ts.oldMinute) {
                    Calendar c = Calendar.getInstance();
                    // The end time goes into static fields of AppConfigActivity, so every instance
                    // of that activity shares it rather than act alone.
                    AppConfigActivity.showToHour = h;
                    AppConfigActivity.showToMinute = m;
                    // The Calendar keeps today's date; seconds are zeroed and hour and minute
                    // overwritten before the value is formatted onto the to button.
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.HOUR_OF_DAY, AppConfigActivity.showToHour);
                    c.set(Calendar.MINUTE, AppConfigActivity.showToMinute);
                    ((Button) act.findViewById(R.id.to_btn)).setText(
                            ReservationUtil.formatTime(act.getApplicationContext(), c));
                }
                break;
            }
            case 1: {
                // Unlike kind 0, the message is checked before target is cast.
                if (msg == null || msg.obj == null || !(msg.obj instanceof DateSelection)) {
                    break;
                }
                CsAppMl21Activity act = ((MainActivityClickListener) target).activity;
                DateSelection ds = (DateSelection) msg.obj;
                // Copies the picked date into the main activity's current-day fields and calls
                // onResume directly so its resume logic runs with the new date. There is no change
                // check, so picking the same day runs it again.
                act.curYear = ds.year;
                act.curMonth = ds.month;
                act.curDay = ds.day;
                act.onResume();
                break;
            }
            case 2: {
                // In kind 2, DeleteClickListener.callback is the Handler.Callback to notify and
                // file is the File to delete. Kind 15 reads these same fields as other types.
                DeleteClickListener l = (DeleteClickListener) target;
                Handler.Callback cb = (Handler.Callback) l.callback;
                File caller = (File) l.file;
                Dialog dialog = l.dialog;
                // The clicked button id arrives in arg1; msg is not null-checked in this branch.
                int which = msg.arg1;
                if (which == R.id.ok_btn) {
                    if (caller.isDirectory()) {
                        // File.delete fails on a directory that still has entries, so each child
                        // is first removed with deleteRecursively and only then is the directory
                        // itself deleted.
                        if (caller.isDirectory() && caller.listFiles() != null && caller.listFiles().length > 0) {
                            File[] listFile = caller.listFiles();
                            for (File f : listFile) {
                                AppDataUtils.deleteRecursively(f);
                            }
                            try {
                                caller.delete();
                            } catch (Exception e) {
                            }
                        } else {
                            // Reached when listFiles returned null or no entries, so the directory
                            // is deleted directly.
                            try {
                                caller.delete();
                            } catch (Exception e2) {
                            }
                        }
                    } else {
                        // A regular file is deleted directly.
                        caller.delete();
                    }
                    // The outcome goes to the caller through a new Handler on its callback: arg1
                    // is 1 after OK and 0 after cancel. new Handler(cb) binds to the current
                    // thread's Looper, so this must run on a thread that has one.
                    Handler h2 = new Handler(cb);
                    Message m2 = new Message();
                    m2.arg1 = 1;
                    h2.sendMessage(m2);
                    dialog.dismiss();
                } else if (which == R.id.cancel_btn) {
                    Handler h2 = new Handler(cb);
                    Message m2 = new Message();
                    m2.arg1 = 0;
                    h2.sendMessage(m2);
                    dialog.dismiss();
                }
                // This dismiss after the if chain also closes the dialog when arg1 is neither OK
                // nor cancel.
                dialog.dismiss();
                break;
            }
            case 3: {
                EditAbsenceAct act = (EditAbsenceAct) target;
                // -1 marks an absence that was never stored, so only an existing row is deleted.
                // setResult(Activity.RESULT_OK) is RESULT_OK.
                if (msg.arg1 == R.id.ok_btn && act.absenceId != -1L) {
                    // Deletes the one absence row matching the primary key from the table named by
                    // the tbl_absence_cal string; act.activity supplies the resources.
                    act.dbHelper.getWritableDatabase().delete(
                            act.activity.getResources().getString(R.string.tbl_absence_cal),
                            "_id = ?",
                            new String[]{"" + act.absenceId});
                    act.setResult(Activity.RESULT_OK);
                    act.finish();
                }
                break;
            }
            case 4: {
                // Kinds 4 and 5 are the same except that kind 4 writes the static fromCalendar and
                // the from button, and kind 5 writes the static toCalendar and the to button.
                if (msg == null || msg.obj == null || !(msg.obj instanceof DateSelection)) {
                    break;
                }
                DateSelection ds = (DateSelection) msg.obj;
                int dsYear = ds.year, dsMonth = ds.month, dsDay = ds.day;
                // A date equal to the old year, month and day is ignored. The month is stored into
                // the zero-based Calendar.MONTH as given, so 0 means January. The time of day
                // already in the calendar is kept.
                if (dsYear != ds.oldYear || dsMonth != ds.oldMonth || dsDay != ds.oldDay) {
                    EditAbsenceAct.fromCalendar.set(Calendar.YEAR, dsYear);
                    EditAbsenceAct.fromCalendar.set(Calendar.MONTH, dsMonth);
                    EditAbsenceAct.fromCalendar.set(Calendar.DAY_OF_MONTH, dsDay);
                    ((AbsenceEditClickListener) target).activity.setDateButton(
                            R.id.from_btn, EditAbsenceAct.fromCalendar);
                }
                break;
            }
            case 5: {
                if (msg == null || msg.obj == null || !(msg.obj instanceof DateSelection)) {
                    break;
                }
                DateSelection ds = (DateSelection) msg.obj;
                int dsYear = ds.year, dsMonth = ds.month, dsDay = ds.day;
                if (dsYear != ds.oldYear || dsMonth != ds.oldMonth || dsDay != ds.oldDay) {
                    EditAbsenceAct.toCalendar.set(Calendar.YEAR, dsYear);
                    EditAbsenceAct.toCalendar.set(Calendar.MONTH, dsMonth);
                    EditAbsenceAct.toCalendar.set(Calendar.DAY_OF_MONTH, dsDay);
                    ((AbsenceEditClickListener) target).activity.setDateButton(
                            R.id.to_btn, EditAbsenceAct.toCalendar);
                }
                break;
            }
            case 6: {
                // On OK with a stored employee (employeeId not -1), the employee's absence rows
                // and day-period rows are deleted first, then the employee row by _id, and the
                // activity finishes with RESULT_OK. Column and table names come from string
                // resources. Any other button or id leaves everything as it is.
                EditEmployeeAct act = (EditEmployeeAct) target;
                Context hctx = act.self;
                if (msg.arg1 == R.id.ok_btn && act.employeeId != -1L) {
                    act.dbHelper.getWritableDatabase().delete(
                            hctx.getResources().getString(R.string.tbl_absence_cal),
                            hctx.getResources().getString(R.string.tc_absence_employee_id) + " = ?",
                            new String[]{"" + act.employeeId});
                    act.dbHelper.getWritableDatabase().delete(
                            hctx.getResources().getString(R.string.tbl_day_periods),
                            hctx.getResources().getString(R.string.tc_dp_employee_id) + " = ?",
                            new String[]{"" + act.employeeId});
                    act.dbHelper.getWritableDatabase().delete(
                            hctx.getResources().getString(R.string.tbl_employee),
                            "_id = ?",
                            new String[]{"" + act.employeeId});
                    act.setResult(Activity.RESULT_OK);
                    act.finish();
                }
                break;
            }
            case 7: {
                // As in kind 0, target is cast before the message is checked.
                EmployeeAbsencesAct act = ((EmployeeAbsencesClickListener) target).activity;
                if (msg == null || msg.obj == null || !(msg.obj instanceof DateSelection)) {
                    break;
                }
                DateSelection ds = (DateSelection) msg.obj;
                int dsYear = ds.year, dsMonth = ds.month, dsDay = ds.day;
                if (dsYear != ds.oldYear || dsMonth != ds.oldMonth || dsDay != ds.oldDay) {
                    // Writes the static currentDate shared by EmployeeAbsencesAct, then refreshes
                    // its date button and restarts loading for that date.
                    EmployeeAbsencesAct.currentDate.set(Calendar.YEAR, dsYear);
                    EmployeeAbsencesAct.currentDate.set(Calendar.MONTH, dsMonth);
                    EmployeeAbsencesAct.currentDate.set(Calendar.DAY_OF_MONTH, dsDay);
                    act.updateDateButton();
                    // A load still running for the previous date is cancelled, with interruption
                    // requested, before a new CalendarBuildTask is created and started. loadTask
                    // always holds the newest task, so the next date change can cancel it.
                    if (act.loadTask != null && !act.loadTask.isCancelled()) {
                        act.loadTask.cancel(true);
                    }
                    act.loadTask = new CalendarBuildTask(act, act.handler, 1);
                    act.loadTask.execute(new Void[0]);
                }
                break;
            }
            case 8: {
                FileManagerActivity act = ((FileLongClickListener) target).activity;
                // Kinds 8 and 9 do the same thing. When arg1 is 1, the value kind 2 sends after
                // OK, the file manager navigates to its current path again. Paths of two
                // characters or fewer, such as "/", are skipped.
                if (msg.arg1 == 1
                        && act.currentPath != null
                        && act.currentPath.length() > 2) {
                    act.navigateTo(act.currentPath);
                }
                break;
            }
            case 9: {
                FileManagerActivity act = ((FileLongClickListener) target).activity;
                if (msg.arg1 == 1
                        && act.currentPath != null
                        && act.currentPath.length() > 2) {
                    act.navigateTo(act.currentPath);
                }
                break;
            }
            case 10: {
                MassMessageActivity2 act = (MassMessageActivity2) target;
                // The button id in arg1 picks act.mode and the list to show: cugrp sets 1, rsvgrp
                // 2, rsvdate 3 and employee 4 with showWorkStations. An unknown id changes
                // nothing.
                switch (msg.arg1) {
                    case R.id.btn_grpmsg_mode_cugrp:
                        act.mode = 1;
                        act.showCuGroups();
                        break;
                    case R.id.btn_grpmsg_mode_rsvdate:
                        act.mode = 3;
                        MassMessageActivity2.showRsvDates(act);
                        break;
                    case R.id.btn_grpmsg_mode_rsvgrp:
                        act.mode = 2;
                        MassMessageActivity2.showRsvGroups(act);
                        break;
                    case R.id.btn_grpmsg_mode_employee:
                        act.mode = 4;
                        MassMessageActivity2.showWorkStations(act);
                        break;
                }
                // This is the only branch that returns true, which marks the message as handled,
                // so the Handler does not also pass it to its own handleMessage.
                return true;
            }
            // Kind 11 does nothing and returns false.
            case 11:
                break;
            case 12: {
                // After OK, this resets a reservation's timer: it clears the timer thread's paused
                // flag, writes 0 to both timer columns of row rowId, then passes the paused flag
                // to setRunning and zeroes the displayed times.
                RtcToggleClickListener l = (RtcToggleClickListener) target;
                Context ctx = l.context;
                ActivityUtils sw = l.timerHolder;
                if (msg.arg1 == R.id.ok_btn) {
                    try {
                        ((FlaggedThread) sw.thread).paused = false;
                    } catch (Exception e) {
                    }
                    // Both the start timestamp and the duration column are written as 0 in row
                    // l.rowId. resultHolder is passed through to updateReservation.
                    ContentValues cv = new ContentValues();
                    cv.put(ctx.getString(R.string.tc_rsv_rtc_start_ts), 0);
                    cv.put(ctx.getString(R.string.tc_rsv_rtc_duration_ms), 0);
                    ReservationUtil.updateReservation(l.rowId, cv, ctx, l.resultHolder);
                    ActivityUtils.setRunning((View) sw.view, ((FlaggedThread) sw.thread).paused);
                    ActivityUtils.setTimes((View) sw.view, 0L, 0L);
                }
                break;
            }
            case 13: {
                // Kinds 13 and 14 differ only in whether the picked time becomes the period's
                // start (from) or its end (to).
                SetDayPeriodAct dpcur = ((DayPeriodClickListener2) target).activity;
                if (msg == null || msg.obj == null || !(msg.obj instanceof TimeSelection)) {
                    break;
                }
                TimeSelection ts = (TimeSelection) msg.obj;
                int h = ts.hour, m = ts.minute;
                // When the time changed, the activity field, the button label and the stored day
                // period are all updated, and then the day bar is redrawn.
                if (h != ts.oldHour || m != ts.oldMinute) {
                    Calendar c = Calendar.getInstance();
                    dpcur.fromHour24 = h;
                    dpcur.fromMinutes = m;
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.HOUR_OF_DAY, dpcur.fromHour24);
                    c.set(Calendar.MINUTE, dpcur.fromMinutes);
                    ((Button) dpcur.findViewById(R.id.from_btn)).setText(
                            ReservationUtil.formatTime(dpcur.getApplicationContext(), c));
                    // The row gets all five columns: the weekday plus both start and end times.
                    // The end values already held by the activity are written again unchanged. For
                    // example, picking 08:15 with an end of 16:00 writes from 8 and 15 and to 16
                    // and 0 for dayOfWeek.
                    ContentValues cv = new ContentValues();
                    cv.put(dpcur.activity.getString(R.string.tc_dp_calendar_day), dpcur.dayOfWeek);
                    cv.put(dpcur.activity.getString(R.string.tc_dp_from_hour24), dpcur.fromHour24);
                    cv.put(dpcur.activity.getString(R.string.tc_dp_from_mins), dpcur.fromMinutes);
                    cv.put(dpcur.activity.getString(R.string.tc_dp_to_hour24), dpcur.toHour24);
                    cv.put(dpcur.activity.getString(R.string.tc_dp_to_mins), dpcur.toMinutes);
                    AppDataUtils.updateDayPeriods(
                            dpcur.extraId, dpcur.dayOfWeek, cv, dpcur.activity, dpcur.dbHelper);
                    dpcur.populateDayBar();
                }
                break;
            }
            case 14: {
                SetDayPeriodAct dpcur = ((DayPeriodClickListener2) target).activity;
                if (msg == null || msg.obj == null || !(msg.obj instanceof TimeSelection)) {
                    break;
                }
                TimeSelection ts = (TimeSelection) msg.obj;
                int h = ts.hour, m = ts.minute;
                // This mirrors kind 13 for the end time. The same five columns are written, so the
                // start time held in the activity is stored back unchanged.
                if (h != ts.oldHour || m != ts.oldMinute) {
                    Calendar c = Calendar.getInstance();
                    dpcur.toHour24 = h;
                    dpcur.toMinutes = m;
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.HOUR_OF_DAY, dpcur.toHour24);
                    c.set(Calendar.MINUTE, dpcur.toMinutes);
                    ((Button) dpcur.findViewById(R.id.to_btn)).setText(
                            ReservationUtil.formatTime(dpcur.getApplicationContext(), c));
                    ContentValues cv = new ContentValues();
                    cv.put(dpcur.activity.getString(R.string.tc_dp_calendar_day), dpcur.dayOfWeek);
                    cv.put(dpcur.activity.getString(R.string.tc_dp_from_hour24), dpcur.fromHour24);
                    cv.put(dpcur.activity.getString(R.string.tc_dp_from_mins), dpcur.fromMinutes);
                    cv.put(dpcur.activity.getString(R.string.tc_dp_to_hour24), dpcur.toHour24);
                    cv.put(dpcur.activity.getString(R.string.tc_dp_to_mins), dpcur.toMinutes);
                    AppDataUtils.updateDayPeriods(
                            dpcur.extraId, dpcur.dayOfWeek, cv, dpcur.activity, dpcur.dbHelper);
                    dpcur.populateDayBar();
                }
                break;
            }
            case 15: {
                DeleteClickListener l = (DeleteClickListener) target;
                // Here DeleteClickListener carries different things: file holds the Intent to send
                // and callback holds the phone number string.
                Intent txMsgIntent = (Intent) l.file;
                Activity act = l.activity;
                String number = (String) l.callback;
                // setPackage limits the intent to the one package named in a string resource. If
                // no activity in that package handles it, startActivity throws
                // ActivityNotFoundException.
                txMsgIntent.setPackage(act.getString(R.string.whatsApp_pkg_name));
                // The text ends with elapsedRealtime, the milliseconds since boot, so each send
                // carries a different code. For example, 123456789 yields "&text=Unique Code -
                // 123456789" after the prefix and number.
                String url = act.getString(R.string.whatsApp_txMsgURL_prefix) + number
                        + "&text=Unique Code - " + SystemClock.elapsedRealtime();
                // Intent.setData clears any type set before it, so after these two calls the
                // intent has the data URI and no MIME type.
                txMsgIntent.setType("text/plain");
                txMsgIntent.setData(Uri.parse(url));
                act.startActivity(txMsgIntent);
                break;
            }
            case 16: {
                // Kinds 16 and 17 are identical. The listener's handler field holds the Intent,
                // context holds the activity and position holds the contact id.
                ReservationPopupClickListener l = (ReservationPopupClickListener) target;
                Intent msgIntent = (Intent) l.handler;
                Activity act = (Activity) l.context;
                long contactId = l.position;
                // setDataAndType sets both values together, unlike kind 15, where the later
                // setData drops the type. The URI is a query prefix from resources followed by the
                // id, e.g. id 42 appends "42".
                msgIntent.setDataAndType(
                        Uri.parse(act.getString(R.string.phoneContactQuery_prefix) + contactId),
                        act.getString(R.string.whatsApp_mimetype_prefix)
                                + act.getString(R.string.whatsApp_mimetype_suffix_voice));
                msgIntent.setPackage(act.getString(R.string.whatsApp_pkg_name));
                // Request code 21223 identifies this launch when the result returns to act's
                // onActivityResult.
                act.startActivityForResult(msgIntent, 21223);
                break;
            }
            case 17: {
                ReservationPopupClickListener l = (ReservationPopupClickListener) target;
                Intent msgIntent = (Intent) l.handler;
                Activity act = (Activity) l.context;
                long contactId = l.position;
                msgIntent.setDataAndType(
                        Uri.parse(act.getString(R.string.phoneContactQuery_prefix) + contactId),
                        act.getString(R.string.whatsApp_mimetype_prefix)
                                + act.getString(R.string.whatsApp_mimetype_suffix_voice));
                msgIntent.setPackage(act.getString(R.string.whatsApp_pkg_name));
                act.startActivityForResult(msgIntent, 21223);
                break;
            }
            case 18: {
                // The listener's files field holds the activity this kind acts on.
                ActWellaVia act = ((WellaViaClickListener) target).files;
                if (msg == null) {
                    break;
                }
                final String photoDirPath;
                // Photos are stored under the bcp_path setting from ConfigStore. With no path set,
                // or an empty one, neither button does anything.
                String bcpPath = ConfigStore.load(act.self)
                        .getAsString(act.getResources().getString(R.string.app_cfg_param_bcp_path));
                if (bcpPath == null || bcpPath.equals("")) {
                    break;
                }
                // The directory path is bcpPath, then "/", then the photo_dir string.
                StringBuilder sb = StringUtils.builder(bcpPath, "/");
                sb.append(act.getResources().getString(R.string.photo_dir));
                photoDirPath = sb.toString();
                File dir = new File(photoDirPath);
                // mkdir creates only the last level, so the bcpPath directory itself must already
                // exist.
                if (!dir.exists()) {
                    dir.mkdir();
                }
                if (msg.arg1 == R.id.doc_scan_btn) {
                    // The scanner receives the owner id, owner type and photo directory as the
                    // extras pid, pt and pp. Request code 12041 identifies its result.
                    Intent intent = new Intent(act.getApplicationContext(), ActDocScanner.class);
                    intent.putExtra("pid", act.ownerId);
                    intent.putExtra("pt", act.ownerType);
                    intent.putExtra("pp", photoDirPath);
                    act.startActivityForResult(intent, 12041);
                } else if (msg.arg1 == R.id.raw_photo_btn) {
                    PackageManager pm = act.getPackageManager();
                    // Camera capture is offered only on devices that report any camera.
                    if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                        new Handler();
                        // When requestPermissionGroup returns true, this click launches nothing.
                        if (AppDataUtils.requestPermissionGroup(act.self, 3)) {
                            break;
                        }
                        Intent cameraIntent =
                                new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File imageFile = null;
                        try {
                            // Every file already in the app's external Pictures directory is
                            // deleted first. Then a new photo-*.jpg temp file is created and its
                            // absolute path is kept in act.pendingFileName.
                            File filesDir = act.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                            if (filesDir.isDirectory()) {
                                File[] oldFiles = filesDir.listFiles();
                                for (File f : oldFiles) {
                                    f.delete();
                                }
                            }
                            imageFile = File.createTempFile("photo-", ".jpg", filesDir);
                            act.pendingFileName = imageFile.getAbsolutePath();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                        // If creating the file threw an IOException, imageFile stays null and the
                        // camera is not launched.
                        if (imageFile != null) {
                            // The file is shared through FileProvider under the authority
                            // packageName + ".provider", e.g. package com.x gives com.x.provider.
                            // A provider must be declared with exactly that authority, or
                            // getUriForFile throws.
                            act.pendingUri = FileProvider.getUriForFile(
                                    act.self,
                                    act.self.getApplicationContext().getPackageName() + ".provider",
                                    imageFile);
                            // Read and write access to the URI is granted to every activity that
                            // can handle ACTION_IMAGE_CAPTURE, in addition to the grant flags on
                            // the intent, so whichever camera app opens can write the image.
                            List<ResolveInfo> resInfoList = act.self.getPackageManager()
                                    .queryIntentActivities(
                                            cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo info : resInfoList) {
                                String packageName = info.activityInfo.packageName;
                                act.self.grantUriPermission(
                                        packageName, act.pendingUri,
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // EXTRA_OUTPUT asks the camera app to write the full image to
                            // pendingUri. Request code 12031 identifies this result.
                            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                                    act.pendingUri);
                            act.startActivityForResult(cameraIntent, 12031);
                        }
                    }
                }
                break;
            }
            case 19: {
                // Only what == 0 is handled; any other value returns false without touching
                // target. With a null obj, a NullPointerException leaves handleMessage; otherwise
                // Logger2.log is called.
                if (msg.what != 0) {
                    break;
                }
                AccessibilityItemWrapper wrapper = (AccessibilityItemWrapper) target;
                if (msg.obj == null) {
                    synchronized (wrapper.lock) {
                        throw new NullPointerException();
                    }
                }
                Logger2.log();
                break;
            }
            case 20: {
                ActEditHistoryEntry act = (ActEditHistoryEntry) target;
                // Only OK deletes the history entry entryId and finishes with RESULT_OK; any other
                // button leaves the editor open.
                if (msg.arg1 != R.id.ok_btn) {
                    break;
                }
                AppDataUtils.deleteHistory(act.entryId, act.self, act.dbHelper);
                act.setResult(Activity.RESULT_OK);
                act.finish();
                break;
            }
            default: {
                // Every kind not matched above lands here and needs an EditEntryClickListener
                // target. It sets the owner's completeTime and header label to the picked day.
                ActEditHistoryEntry act = ((EditEntryClickListener) target).owner;
                if (msg == null || msg.obj == null || !(msg.obj instanceof DateSelection)) {
                    break;
                }
                DateSelection ds = (DateSelection) msg.obj;
                int dsYear = ds.year, dsMonth = ds.month, dsDay = ds.day;
                if (dsYear != ds.oldYear || dsMonth != ds.oldMonth || dsDay != ds.oldDay) {
                    Calendar c = Calendar.getInstance();
                    // Milliseconds are zeroed, and set(y, m, d, 0, 0) clears hour and minute, but
                    // seconds keep the current clock value. For example, picking a day while the
                    // clock reads 14:03:27 stores 00:00:27 on that day.
                    c.set(Calendar.MILLISECOND, 0);
                    c.set(dsYear, dsMonth, dsDay, 0, 0);
                    act.completeTime = c.getTimeInMillis();
                    ((TextView) act.findViewById(R.id.hdr_label))
                            .setText(ReservationUtil.formatDate(c));
                }
                break;
            }
        }
        return false;
    }
}
