/*
 * Turns each settings-dialog message into a stored value and a refreshed control on
 * AppConfigActivity. handleMessage branches on the id fixed at construction and decodes arg1 or
 * obj. It then either writes the value itself (to ConfigStore or shared preferences) or sets an
 * activity field and calls the matching update method. A message whose arg1 or obj does not match
 * the expected button ids or type changes nothing. durationOf is the button-to-minutes table used
 * by the two duration cases, and every path returns true, so each message counts as handled.
 */
package app.reservations.ui;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import gmin.app.reservations.ts.free.AppConfigActivity;
import gmin.app.reservations.ts.free.R;

/**
 * Receives the choices of the settings screen's dialogs. The id says which setting the message
 * belongs to: 0 alert period (arg1 = period button id), 1 backup password (obj = the text),
 * 2 reminder volume (arg1 = volume), 3 default group (obj = group id), 5 time slot and 6 default
 * visit duration (arg1 = duration button id), 7 default reminder and 8 default SMS reminder
 * (arg1 = reminder type), 9 history keep period and 10 appointment button label (arg1 = button
 * id). Built with a tracker, it answers the battery hint: OK opens the battery optimisation list.
 */
public final class IdClickListener implements Handler.Callback {
    /**
     * Fixed per instance; one listener serves exactly one dialog, so a separate instance is needed
     * for each setting.
     */
    public final int id;
    public final AppConfigActivity activity;

    public IdClickListener(AppConfigActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    /**
     * The tracker argument is not kept; the id of -1 sends every message of this instance to the
     * default branch.
     */
    public IdClickListener(AppConfigActivity activity, ActivityTracker tracker) {
        this.id = -1;
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        AppConfigActivity act = this.activity;
        Context context = act.self;
        // Each case reads only the part of the message its dialog fills in (arg1 or obj), as
        // listed on the class.
        switch (this.id) {
            case 0: {
                int periodMs;
                // Unknown button ids leave the stored period untouched; a match is stored as its
                // decimal millisecond string, e.g. per_1min gives "60000".
                if (msg.arg1 == R.id.per_15sec) periodMs = 15000;
                else if (msg.arg1 == R.id.per_1min) periodMs = 60000;
                else if (msg.arg1 == R.id.per_5mins) periodMs = 300000;
                else return true;
                ConfigStore.storeValue(context, context.getString(R.string.appCfg_alertPeriodMs), "" + periodMs);
                ((Button) act.findViewById(R.id.alertPeriod_btn)).setText(context.getString(AppConfigActivity.alertPeriodTextId(periodMs)));
                return true;
            }
            case 1: {
                // A non-String obj, including null, is ignored.
                if (!(msg.obj instanceof String)) return true;
                String password = (String) msg.obj;
                // The password goes to the private preferences file named after the package, not
                // to ConfigStore, and the field is updated to show it.
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                        .putString(context.getString(R.string.appBackupPass_shPrefName), password).apply();
                ((TextView) act.findViewById(R.id.bcp_password_et)).setText(password);
                return true;
            }
            case 2: {
                int volume = msg.arg1;
                String key = context.getString(R.string.appCfg_rmdVolume);
                ConfigStore.storeValue(context, key, "" + volume);
                // Also written into the activity's in-memory configValues so the screen sees the
                // new value without reading the store again.
                act.configValues.put(key, "" + volume);
                AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                // The label is a percentage of the music stream's maximum, using integer division:
                // volume 7 with a maximum of 15 gives 700 / 15 = 46, shown as "46 %".
                int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                ((Button) act.findViewById(R.id.rmdVol_btn)).setText("" + (volume * 100 / maxVolume) + " %");
                return true;
            }
            case 3: {
                // Only a boxed Long is accepted as the group id.
                if (!(msg.obj instanceof Long)) return true;
                long groupId = (Long) msg.obj;
                String name = "";
                Cursor cursor = act.dbHelper.getReadableDatabase().query(context.getString(R.string.db_tbl_cugrp),
                        new String[]{context.getString(R.string.tc_cugrp_name)}, "_id = ?",
                        new String[]{"" + groupId}, null, null, null);
                // If no group row has that id, the name stays empty and the button is still
                // updated with the id.
                if (cursor != null) {
                    if (cursor.moveToFirst()) name = cursor.getString(0);
                    cursor.close();
                }
                act.updateGroupButton(name, groupId);
                return true;
            }
            case 5: {
                // Only durations from 5 to 60 minutes are accepted as a time slot: btn_rsvDur_1h
                // gives 60 and is kept, while btn_rsvDur_1h5 gives 90 and is dropped, as is an
                // unknown id (-1).
                int minutes = durationOf(msg.arg1);
                if (minutes <= 0 || minutes > 60) return true;
                act.timeslotMinutes = minutes;
                act.updateTimeslotButton();
                return true;
            }
            case 6: {
                // The auto button maps to 0 minutes; any other id must be in the duration table,
                // otherwise the -1 from durationOf leaves the setting as it was.
                int minutes = msg.arg1 == R.id.btn_rsvDur_auto ? 0 : durationOf(msg.arg1);
                if (minutes < 0) return true;
                act.defaultDurationMinutes = minutes;
                act.updateDefaultDurationButton();
                return true;
            }
            case 7: {
                int type = msg.arg1;
                // The reminder type is stored unchanged, and both the label and the clock icon are
                // derived from it.
                ConfigStore.storeValue(context, context.getString(R.string.appCfg_defaultRsvRmd), "" + type);
                act.defaultReminderMinutes = type;
                ((TextView) act.findViewById(R.id.rsv_rmdmins_btn)).setText(ReservationUtil.getReminderText(act, type));
                ((ImageView) act.findViewById(R.id.rsv_rmdmins_btn_ico)).setImageResource(ReservationUtil.getClockIconRes(act, type));
                return true;
            }
            case 8: {
                int type = msg.arg1;
                ConfigStore.storeValue(context, context.getString(R.string.appCfg_defaultRsvSmsRmd), "" + type);
                act.defaultSmsReminderMinutes = type;
                ((TextView) act.findViewById(R.id.rsv_sms_rmdmins_btn)).setText(ReservationUtil.getReminderText(act, type));
                ((ImageView) act.findViewById(R.id.rsv_sms_rmdmins_btn_ico)).setImageResource(ReservationUtil.getClockIconRes(act, type));
                return true;
            }
            case 9: {
                String keep;
                // Each keep button maps to a fixed word held on the activity; other ids are
                // ignored.
                if (msg.arg1 == R.id.btn_keep_always) keep = "ALWAYS";
                else if (msg.arg1 == R.id.btn_keep_1d) keep = "DAY";
                else if (msg.arg1 == R.id.btn_keep_1w) keep = "WEEK";
                else if (msg.arg1 == R.id.btn_keep_1m) keep = "MONTH";
                else if (msg.arg1 == R.id.btn_keep_1y) keep = "YEAR";
                else return true;
                act.keepDuration = keep;
                act.updateKeepButton();
                return true;
            }
            case 10: {
                int mode;
                // The label mode values come from integer resources, so the activity holds
                // whatever those resources define.
                if (msg.arg1 == R.id.btn_label_title) mode = context.getResources().getInteger(R.integer.OPT_LABEL_USE_TITLE);
                else if (msg.arg1 == R.id.btn_label_name) mode = context.getResources().getInteger(R.integer.OPT_LABEL_USE_NAME);
                else if (msg.arg1 == R.id.btn_label_group) mode = context.getResources().getInteger(R.integer.OPT_LABEL_USE_GROUP);
                else if (msg.arg1 == R.id.btn_label_vehicle) mode = context.getResources().getInteger(R.integer.OPT_LABEL_USE_VEHICLE);
                else return true;
                act.labelMode = mode;
                act.updateLabelModeButton();
                return true;
            }
            default:
                // the battery hint: its OK button leads to the system's battery optimisation list
                if (msg.arg1 == R.id.ok_btn) {
                    // Only the OK button acts; any other button just closes the hint.
                    ActivityTracker.track(act);
                }
                return true;
        }
    }

    /** Minutes of a duration button (btn_rsvDur_*), -1 for any other id. */
    private static int durationOf(int buttonId) {
        // Maps a button id to minutes in ascending order, from 5 up to 720.
        if (buttonId == R.id.btn_rsvDur_5min) return 5;
        if (buttonId == R.id.btn_rsvDur_10min) return 10;
        if (buttonId == R.id.btn_rsvDur_15min) return 15;
        if (buttonId == R.id.btn_rsvDur_20min) return 20;
        if (buttonId == R.id.btn_rsvDur_30min) return 30;
        if (buttonId == R.id.btn_rsvDur_45min) return 45;
        if (buttonId == R.id.btn_rsvDur_1h) return 60;
        if (buttonId == R.id.btn_rsvDur_1h5) return 90;
        if (buttonId == R.id.btn_rsvDur_2h) return 120;
        if (buttonId == R.id.btn_rsvDur_2h5) return 150;
        if (buttonId == R.id.btn_rsvDur_3h) return 180;
        if (buttonId == R.id.btn_rsvDur_3h5) return 210;
        if (buttonId == R.id.btn_rsvDur_4h) return 240;
        if (buttonId == R.id.btn_rsvDur_4h5) return 270;
        if (buttonId == R.id.btn_rsvDur_5h) return 300;
        if (buttonId == R.id.btn_rsvDur_6h) return 360;
        if (buttonId == R.id.btn_rsvDur_7h) return 420;
        if (buttonId == R.id.btn_rsvDur_8h) return 480;
        if (buttonId == R.id.btn_rsvDur_10h) return 600;
        if (buttonId == R.id.btn_rsvDur_12h) return 720;
        return -1;
    }
}
