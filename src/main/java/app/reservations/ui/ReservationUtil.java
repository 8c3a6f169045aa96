package app.reservations.ui;

import static encoding.ChunkEncoder.appendField;
import static records.CursorReader.appendTag;
import static records.CursorReader.fieldInt;
import static records.CursorReader.fieldLong;
import static records.CursorReader.fieldString;
import static strings.StringUtils.concat;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import app.reservations.ui.PopupBuilder;
import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.CsAppStartActivity;
import gmin.app.reservations.ts.free.PhoneContactsListAct;
import gmin.app.reservations.ts.free.PurchaseProdAct;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.rmd.ReminderReceiver2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import app.reservations.ui.HourLabelUpdater;
import app.reservations.ui.DelayedResultTask;
import app.reservations.ui.ConfigStore;
import records.CursorReader;
import strings.StringUtils;
import app.reservations.ui.SelectedService;
import gmin.app.reservations.ts.free.ConnMonitorSrvc;
import gmin.app.reservations.ts.free.webcal.SrvcWebCal;
import java.util.Locale;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler.Callback;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import app.reservations.ui.BaseActivity;
import bluetooth.PopupClickListener;
import app.reservations.ui.AppDialog;
import ui.listeners.ButtonClickListener;
import encoding.ChunkEncoder;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import gmin.app.reservations.ts.free.MassMessageActivity2;
import model.SearchResult;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.TypedValue;
import gmin.app.reservations.ts.free.AppConfigActivity;
import javax.crypto.CipherOutputStream;
import app.reservations.ui.DaysBarLoader;
import app.reservations.ui.PersonsResult;

import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.CheckBox;
import gmin.app.reservations.ts.free.CreateUserActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import app.reservations.BackupFolderAccess;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import com.google.android.gms.internal.ads.jv0;
import d4.d_2;
import s3.e;
import s3.f_2;
import s3.g_2;
import java.util.UUID;

/**
 * Raw ArrayList types are used throughout (loadEmployees, getReminders, getVehicles,
 * searchReservations and others), so their unchecked warnings are silenced for the whole class.
 * Callers cast each element back to PendingUpdate, SearchResult, KeyValuePair or String
 * themselves.
 */
@SuppressWarnings("unchecked")
public abstract class ReservationUtil {

    /**
     * Builds one backup line per employee. The _id-only query just drives the loop; each row's
     * columns are reread through getEmployeeValues. A line is the section header (first line
     * only), then dr, the id and gt, then field 0 name, field 1 note and field 2 enabled, each
     * added by appendTag and appendField with the same index, and finally ndr. insertEmployee
     * decodes these same indexes, so reordering them here breaks restore. An empty table yields an
     * empty list, not null.
     */
    public static ArrayList<String> listEmployees(Context ctx,DatabaseHelper dbHelper) {
        ArrayList<String> ret = new ArrayList<String>();
        String tName = ctx.getResources().getString(R.string.tbl_employee);
        // This header resource is also the action key that dispatchAction compares against to send
        // these lines to insertEmployee.
        String tn1 = ctx.getResources().getString(R.string.a18f);
        String[] cols=new String[]{"_id"};
        String whereExpr = null;
        String[] selArgs = null;
        String orderBy = null;
        SQLiteDatabase sqDB = dbHelper.getWritableDatabase();
        Cursor ce = sqDB.query(tName, cols, whereExpr, selArgs, null,null,orderBy,null);
        Long idTgt;
        // tagsFromat
        String lt = ctx.getResources().getString(R.string.lt);
        String nlt = ctx.getResources().getString(R.string.nlt);
        String gt = ctx.getResources().getString(R.string.gt);
        String strdrtt = ctx.getResources().getString(R.string.dr);
        String strndrtt = ctx.getResources().getString(R.string.ndr);
        String strtt = ctx.getResources().getString(R.string.ltt);
        String strnltt = ctx.getResources().getString(R.string.nltt);
        // the table header goes before the first record only
        String head = strtt + tn1 + strnltt;
        int ixi;
        String tmp;
        ContentValues v;
        ixi = 0;
        if (ce != null) {
            if (ce.moveToFirst()) {
                do {
                    idTgt = ce.getLong(ce.getColumnIndex("_id"));
                    // Every record opens with dr, the row id and gt; head adds the section header
                    // in front of the first record only.
                    tmp = head + strdrtt + idTgt + gt;
                    v = getEmployeeValues(idTgt,ctx,dbHelper);
                    // employee record-2-text
                    tmp = concat(appendField(appendTag(2,
                            appendField(appendTag(1,
                            appendField(appendTag(0, tmp, lt, gt),
                                    fieldString(ctx, R.string.tc_emp_name, v, new StringBuilder(""), 2), nlt, 0, gt), lt, gt),
                                    fieldString(ctx, R.string.tc_emp_note, v, new StringBuilder(""), 2), nlt, 1, gt), lt, gt),
                                    fieldInt(ctx, R.string.tc_emp_enabled, v, new StringBuilder(""), 2), nlt, 2, gt),
                            strndrtt);

                    // Inserting at ixi appends, because ixi always equals the current list size.
                    ret.add(ixi, tmp);
                    ixi ++;
                    // Clearing head here is what limits the section header to the first record.
                    head = "";
                } while (ce.moveToNext());
            }
        }
        if (ce != null) {
            ce.close();
            ce = null;
        }
        return ret;
    }

    // - - end listEmployees

    public static int findContactId (String fn, String ln, String ph, Activity act) {
        // Scans every phone row of the device contacts, sorted by display name, and returns the
        // CONTACT_ID of the first row that matches both name and phone, or -1. pv starts at 1,
        // drops to 0 on a phone mismatch and gains 1 on a name match, so a hit needs pv == 2. When
        // ph is null or empty, or the row has no number, the phone test is skipped and a name
        // match alone is enough. For example, a matching name with a different number gives pv 1
        // and the scan goes on.
        int ret = -1;
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        Cursor people = act.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                        null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        int phoneIndex = 0;
        int nameIndex = 0;
        int contactId = 0;

        if (people != null && people.moveToFirst()) {
            phoneIndex = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            nameIndex = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            contactId = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);

            do {
                String name = people.getString(nameIndex);
                // In a do-while, continue still evaluates moveToNext, so a row without a display
                // name is passed over instead of ending the scan.
                if (name == null) continue;
                int pv=1;
                if ( ph != null
                  && ! ph.isEmpty()
                  && people.getString(phoneIndex)!=null ) {
                    String minMatch, minMatch2;
                    // toCallerIDMinMatch reduces each number to its last few digits in reversed
                    // order, so numbers that differ only in prefix or formatting compare equal.
                    minMatch = PhoneNumberUtils.toCallerIDMinMatch(ph);
                    minMatch2 = PhoneNumberUtils.toCallerIDMinMatch(
                            people.getString(phoneIndex));
                    if (! minMatch.equals(minMatch2) ) {
                        pv = 0;
                    }
                }
                // fn and ln must be non-null. Their trimmed forms joined by one space must equal
                // the stored display name exactly, case included.
                String nn = fn.trim() + " " + ln.trim();
                if (people.getString(nameIndex).equals(nn)) {
                    pv++;
                }
                if (pv==2) {
                    ret = people.getInt(contactId);
                    break;
                }
            } while (people.moveToNext());
        }
        if (people != null) {
            people.close();
            people = null;
        }
        return ret;
    }

    public static ArrayList<String> listTodoTasks(Context ctx,DatabaseHelper dbHelper) {
        ArrayList<String> ret = new ArrayList<String>();
        String tName = ctx.getResources().getString(R.string.db_tbl_todotask);
        // This header resource is the action key that dispatchAction maps to
        // insertTodoTaskFromStrings.
        String tn1 = ctx.getResources().getString(R.string.a17f);
        String[] cols=new String[]{ctx.getResources().getString(R.string.tc_id)};
        String whereExpr = null;
        String[] selArgs = null;
        String orderBy = null;
        SQLiteDatabase sqDB = dbHelper.getWritableDatabase();
        Cursor ce = sqDB.query(tName, cols, whereExpr, selArgs, null,null,orderBy,null);
        Long idTgt;
        // tagsFromat
        String lt = ctx.getResources().getString(R.string.lt);
        String nlt = ctx.getResources().getString(R.string.nlt);
        String gt = ctx.getResources().getString(R.string.gt);
        String strdrtt = ctx.getResources().getString(R.string.dr);
        String strndrtt = ctx.getResources().getString(R.string.ndr);
        String strtt = ctx.getResources().getString(R.string.ltt);
        String strnltt = ctx.getResources().getString(R.string.nltt);
        // the table header goes before the first record only
        String head = strtt + tn1 + strnltt;
        int ixi;
        String tmp;
        ContentValues v;
        ixi = 0;
        if (ce != null && ce.moveToFirst()) {
            do {
                idTgt = ce.getLong(ce.getColumnIndex(ctx.getResources().getString(R.string.tc_id)));
                // The record opens with the header (first record only), dr, the row id and gt,
                // before the eleven fields are nested around it.
                tmp = head + strdrtt + idTgt + gt;
                v = getTodoTaskValues(idTgt,ctx,dbHelper);
                if ( v.getAsLong(ctx.getResources().getString(R.string.tc_todotask_due_ts)) == -1 ) {
                    v.getAsLong(ctx.getResources().getString(R.string.tc_todotask_subitem_id)).longValue();
                }
                // todo task-2-text
                tmp = concat(appendField(appendTag(10,
                        appendField(appendTag(9,
                        appendField(appendTag(8,
                        appendField(appendTag(7,
                        appendField(appendTag(6,
                        appendField(appendTag(5,
                        appendField(appendTag(4,
                        appendField(appendTag(3,
                        appendField(appendTag(2,
                        appendField(appendTag(1,
                        appendField(appendTag(0, tmp, lt, gt),
                                fieldLong(ctx, R.string.tc_todotask_due_ts, v, new StringBuilder(""), 2), nlt, 0, gt), lt, gt),
                                fieldLong(ctx, R.string.tc_todotask_rsv_id, v, new StringBuilder(""), 2), nlt, 1, gt), lt, gt),
                                fieldLong(ctx, R.string.tc_todotask_subitem_id, v, new StringBuilder(""), 2), nlt, 2, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_todotask_subitem_type, v, new StringBuilder(""), 2), nlt, 3, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_todotask_done, v, new StringBuilder(""), 2), nlt, 4, gt), lt, gt),
                                fieldLong(ctx, R.string.tc_todotask_done_ts, v, new StringBuilder(""), 2), nlt, 5, gt), lt, gt),
                                fieldString(ctx, R.string.tc_todotask_title, v, new StringBuilder(""), 2), nlt, 6, gt), lt, gt),
                                fieldString(ctx, R.string.tc_todotask_desc, v, new StringBuilder(""), 2), nlt, 7, gt), lt, gt),
                                fieldString(ctx, R.string.tc_todotask_progress, v, new StringBuilder(""), 2), nlt, 8, gt), lt, gt),
                                fieldLong(ctx, R.string.tc_create_ts, v, new StringBuilder(""), 2), nlt, 9, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_todotask_reminder_mode, v, new StringBuilder(""), 2), nlt, 10, gt),
                        strndrtt);

                // Appending at ixi keeps cursor order; head is cleared right after, so only the
                // first record carries the section header.
                ret.add(ixi, tmp);
                ixi ++;
                head = "";
            } while (ce.moveToNext());
        } else {
            // An empty table gives null here, while listEmployees gives an empty list; callers
            // must accept both.
            ret= null;
        }
        if (ce != null) {
            ce.close();
            ce = null;
        }
        return ret;
    }

    public static CsAppMl21Activity mainActivity;

    /**
     * Backup writer for reservations: one line per row with 25 fields, in the order
     * insertReservation(Activity, ...) decodes them. The fields are 0 repeat mode, 1 seq id, 2 seq
     * to date, 3 year, 4 month, 5 day, 6 hour, 7 minute, 8 duration, 9 state, 10 title, 11 note,
     * 12 group, 13 reminder minutes, 14 reminder mode, 15 progress note, 16 SMS reminder mode, 17
     * vehicle, 18 persons list, 19 employee, 20 services, 21 rtc start, 22 rtc duration, 23 end
     * hour and 24 end minute. Returns null for an empty table.
     */
    public static ArrayList<String> listReservations(Context ctx,DatabaseHelper dbHelper) {
        ArrayList<String> ret = new ArrayList<String>();
        String tName = ctx.getResources().getString(R.string.db_tbl_reservation);
        // This header resource is the action key that dispatchAction sends to
        // insertReservation(Activity, ...).
        String tn1 = ctx.getResources().getString(R.string.a15f);
        String[] cols =new String[]{ctx.getResources().getString(R.string.tc_id)};
        String whereExpr = null;
        String[] selArgs = null;
        String orderBy = null;
        SQLiteDatabase sqDB = dbHelper.getWritableDatabase();
        Cursor ce = sqDB.query(tName, cols, whereExpr, selArgs, null,null,orderBy,null);
        Long idTgt;
        // tagsFromat
        String lt = ctx.getResources().getString(R.string.lt);
        String nlt = ctx.getResources().getString(R.string.nlt);
        String gt = ctx.getResources().getString(R.string.gt);
        String strdrtt = ctx.getResources().getString(R.string.dr);
        String strndrtt = ctx.getResources().getString(R.string.ndr);
        String strtt = ctx.getResources().getString(R.string.ltt);
        String strnltt = ctx.getResources().getString(R.string.nltt);
        // the table header goes before the first record only
        String head = strtt + tn1 + strnltt;
        int ixi;
        String tmp;
        ContentValues v;
        ixi = 0;
        if (ce != null && ce.moveToFirst()) {
            do {
                idTgt = ce.getLong(ce.getColumnIndex(ctx.getResources().getString(R.string.tc_id)));
                tmp = head + strdrtt + idTgt + gt;
                // getReservationValues reads the end hour and minute early, but only the index
                // passed to appendTag and appendField decides where a value lands on restore, and
                // those two sit at 23 and 24.
                v = getReservationValues(idTgt,ctx,dbHelper);
                // reservation record-2-text
                tmp = concat(appendField(appendTag(24,
                        appendField(appendTag(23,
                        appendField(appendTag(22,
                        appendField(appendTag(21,
                        appendField(appendTag(20,
                        appendField(appendTag(19,
                        appendField(appendTag(18,
                        appendField(appendTag(17,
                        appendField(appendTag(16,
                        appendField(appendTag(15,
                        appendField(appendTag(14,
                        appendField(appendTag(13,
                        appendField(appendTag(12,
                        appendField(appendTag(11,
                        appendField(appendTag(10,
                        appendField(appendTag(9,
                        appendField(appendTag(8,
                        appendField(appendTag(7,
                        appendField(appendTag(6,
                        appendField(appendTag(5,
                        appendField(appendTag(4,
                        appendField(appendTag(3,
                        appendField(appendTag(2,
                        appendField(appendTag(1,
                        appendField(appendTag(0, tmp, lt, gt),
                                fieldInt(ctx, R.string.tc_rsv_repeat_mode, v, new StringBuilder(""), 2), nlt, 0, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_rsv_seq_id, v, new StringBuilder(""), 2), nlt, 1, gt), lt, gt),
                                fieldString(ctx, R.string.tc_rsv_seq_to_date, v, new StringBuilder(""), 2), nlt, 2, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_rsv_year, v, new StringBuilder(""), 2), nlt, 3, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_rsv_month, v, new StringBuilder(""), 2), nlt, 4, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_rsv_day, v, new StringBuilder(""), 2), nlt, 5, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_rsv_hour, v, new StringBuilder(""), 2), nlt, 6, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_rsv_minute, v, new StringBuilder(""), 2), nlt, 7, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_rsv_duration, v, new StringBuilder(""), 2), nlt, 8, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_rsv_state, v, new StringBuilder(""), 2), nlt, 9, gt), lt, gt),
                                fieldString(ctx, R.string.tc_rsv_title, v, new StringBuilder(""), 2), nlt, 10, gt), lt, gt),
                                fieldString(ctx, R.string.tc_rsv_note, v, new StringBuilder(""), 2), nlt, 11, gt), lt, gt),
                                fieldLong(ctx, R.string.tc_rsv_grp_id, v, new StringBuilder(""), 2), nlt, 12, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_rsv_reminder_minutes, v, new StringBuilder(""), 2), nlt, 13, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_rsv_reminder_mode, v, new StringBuilder(""), 2), nlt, 14, gt), lt, gt),
                                fieldString(ctx, R.string.tc_rsv_progress_note, v, new StringBuilder(""), 2), nlt, 15, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_rsv_sms_reminder_mode, v, new StringBuilder(""), 2), nlt, 16, gt), lt, gt),
                                fieldLong(ctx, R.string.tc_rsv_vehicle_id, v, new StringBuilder(""), 2), nlt, 17, gt), lt, gt),
                                fieldString(ctx, R.string.tc_rsv_persons_list, v, new StringBuilder(""), 2), nlt, 18, gt), lt, gt),
                                fieldLong(ctx, R.string.tc_rsv_emp_id, v, new StringBuilder(""), 2), nlt, 19, gt), lt, gt),
                                fieldString(ctx, R.string.tc_rsv_srvcs, v, new StringBuilder(""), 2), nlt, 20, gt), lt, gt),
                                fieldLong(ctx, R.string.tc_rsv_rtc_start_ts, v, new StringBuilder(""), 2), nlt, 21, gt), lt, gt),
                                fieldLong(ctx, R.string.tc_rsv_rtc_duration_ms, v, new StringBuilder(""), 2), nlt, 22, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_rsv_end_hour, v, new StringBuilder(""), 2), nlt, 23, gt), lt, gt),
                                fieldInt(ctx, R.string.tc_rsv_end_minute, v, new StringBuilder(""), 2), nlt, 24, gt),
                        strndrtt);

                // Appending at ixi and then clearing head keeps the section header on the first
                // record only.
                ret.add(ixi, tmp);
                ixi ++;
                head = "";
            } while (ce.moveToNext());
        } else {
            // An empty table returns null, which writeLines in createBackup skips.
            ret= null;
        }
        if (ce != null) {
            ce.close();
            ce = null;
        }
        return ret;
    }

    // - - end listReservations
    public static PopupBuilder listAdapter;

    public static int lastRowCount;
    public static int monthIndex;
    public static View anchorView;

    // table name resources with their ids
    public static final TrackedTable[] trackedTables = {
            new TrackedTable(R.string.db_tbl_config
                    , 301
                    , true)
            , new TrackedTable(R.string.db_tbl_cugrp
            , 302
            , false)
            , new TrackedTable(R.string.db_tbl_user
            , 303
            , false)
            , new TrackedTable(R.string.db_tbl_cufile
            , 304
            , false)
            , new TrackedTable(R.string.db_tbl_reservation
            , 305
            , true)
            , new TrackedTable(R.string.db_tbl_history
            , 307
            , false)
            , new TrackedTable(R.string.tbl_history_rsv_service
            , 308
            , false)
            , new TrackedTable(R.string.tbl_history_cu_rsv
            , 309
            , false)
            , new TrackedTable(R.string.db_tbl_service
            , 310
            , false)
            , new TrackedTable(R.string.tbl_day_periods
            , 311
            , true)
            , new TrackedTable(R.string.tbl_timeline
            , 313
            , false)
            , new TrackedTable(R.string.tbl_employee
            , 315
            , false)
            , new TrackedTable(R.string.tbl_absence_cal
            , 316
            , false)
            , new TrackedTable(R.string.tbl_vehicle
            , 317
            , false)
    };

    /**
     * The DaysBarLoader that populateTimeGrid started last. Each new call cancels it when its
     * status is RUNNING, then replaces it with a fresh loader for the newly shown day.
     */
    public static DaysBarLoader calendarCache;

    /**
     * Number of time-slot buttons added by the last populateTimeGrid call. It is written under the
     * class lock and read through getState, whose static synchronized modifier takes that same
     * lock.
     */
    public static int count=0;
    public static int count2=0;

    /**
     * Fixed 16-byte IV, the AES block size, used for every cipher createCipher builds. A backup
     * can only be decrypted with this same IV and the same key bytes.
     */
    public static final byte[] cipherIv = new byte[]{94,-127,83,-37,-107,84,96,78,-4,-24,112,44,57,39,-37,81};
    public static final VolumeSeekBarListener helper = new VolumeSeekBarListener(1);


    /**
     * Posts a high-importance notification with no sound and no badge. Tapping it opens
     * CsAppStartActivity with notText under extra bd; dismissing it sends a broadcast with action
     * BE to ReminderReceiver2. The channel is created on every call, and re-creating an existing
     * channel id keeps its sound and most other settings as first created. NotificationChannel
     * needs API 26 or later.
     */
    public static void showNotification(Context ctx,
                                                String NotCh_Id,String name,
                                                int notId, String notText, int iconResId) {
        NotificationChannel mChannel = new NotificationChannel(NotCh_Id, name, NotificationManager.IMPORTANCE_HIGH);
        mChannel.setShowBadge(false);
        // A null sound URI with notification audio attributes makes the channel silent.
        mChannel.setSound(null,new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(ctx);
        mNotificationManager.createNotificationChannel( mChannel);
        mNotificationManager = NotificationManagerCompat.from(ctx);
        Intent intent2 = new Intent(ctx, CsAppStartActivity.class);
        intent2.putExtra("tt", "cxxxx");
        intent2.putExtra("bd", notText);
        Calendar date = Calendar.getInstance();
        // The request code is minute*100+second, e.g. 12:34:56 gives 3456. Under
        // FLAG_UPDATE_CURRENT this keeps content intents posted at different times apart, but the
        // same code comes back every hour, and the newer extras then replace the older ones.
        int requestCode = ((date.get(Calendar.MINUTE) * 100) + (date.get(Calendar.SECOND)));
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, requestCode, intent2, flags);
        Intent notDismissedIntent = new Intent(ctx, ReminderReceiver2.class);
        notDismissedIntent.setAction("BE");
        // The delete intent always uses request code 0 and the same action, so every notification
        // posted here shares one broadcast PendingIntent.
        PendingIntent peDismissedIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), 0
                , notDismissedIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx,NotCh_Id);
        mBuilder.setSmallIcon(iconResId);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher));
        mBuilder.setContentTitle(notText);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // The builder's argument-less calls d() and f() and its flag m had no public counterpart
        // to point at; they are left out.
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDeleteIntent(peDismissedIntent);
        // Auto-cancel removes the notification when its content intent is tapped; the delete
        // intent fires only when the user clears it.
        mBuilder.setAutoCancel(true);
        mBuilder.setChannelId(NotCh_Id);
        // notId decides replacement: posting again with the same id updates the existing
        // notification instead of adding a second one.
        mNotificationManager.notify( notId, mBuilder.build());
    }

    /**
     * Default-importance, silent notification posted under the fixed id 1, so each call replaces
     * the one posted before it under that id.
     */
    public static void showPurchaseNotification(Context ctx,
                                                String NotCh_Id,String name,
                                                String notText, int iconResId) {
        NotificationChannel mChannel = new NotificationChannel(NotCh_Id, name, NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setShowBadge(false);
        mChannel.setSound(null,new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(ctx);
        mNotificationManager.createNotificationChannel( mChannel);
        mNotificationManager = NotificationManagerCompat.from(ctx);
        Intent intent2 = new Intent(ctx, PurchaseProdAct.class);
        intent2.putExtra("tt", "cxxxx");
        intent2.putExtra("bd", notText);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent.getActivity(ctx, 0, intent2, flags);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx,NotCh_Id);
        mBuilder.setSmallIcon(iconResId);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher));
        mBuilder.setContentTitle(notText);
        mBuilder.setOngoing(false);
        mBuilder.setAutoCancel(true);
        mBuilder.setChannelId(NotCh_Id);
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        mNotificationManager.notify( 1, mBuilder.build());
    }

    /**
     * Lists device contacts that no app user is linked to, each as 'display name cxn:contact id',
     * sorted. It first collects the phonebook ids of users whose phonebook id is above 0, then
     * walks all contacts and keeps those whose _ID is not among them. An exception during the
     * contacts walk is swallowed and the list built so far is still returned. Because each string
     * begins with the display name, Arrays.sort orders them by name, case-sensitively.
     */
    public static String[] listUnlinkedContacts(PhoneContactsListAct ctx, DatabaseHelper dbHelper) {
        ArrayList<String> lst = new ArrayList<String>();
        new ArrayList<String>();
        String tName = ctx.getResources().getString(R.string.db_tbl_user);
        String[] cols=new String[]{ctx.getResources().getString(R.string.tc_id)
                ,ctx.getResources().getString(R.string.tc_user_phonebook_id)
        };
        String whereExpr = ctx.getResources().getString(R.string.tc_user_phonebook_id) + " > ?";
        String selArgs[] = new String[] {"0"};
        SQLiteDatabase sqDB = dbHelper.getWritableDatabase();
        Cursor ce = sqDB.query(tName, cols, whereExpr, selArgs, null,null,null,null);
        int[] cstIds= new int[]{ };
        Long idCE;
        int i;
        if (ce != null) {
            if (ce.moveToFirst()) {
                // The array is sized to the row count so each linked phonebook id has a slot; with
                // no linked users it stays empty and every contact is listed.
                int records_length = ce.getCount();
                i = 0;
                cstIds = new int[records_length];
                do {
                    idCE = new Long(ce.getLong(ce.getColumnIndex(ctx.getResources().getString(R.string.tc_id))));
                    cstIds[i] = ce.getInt(
                            ce.getColumnIndex(ctx.getResources().getString(R.string.tc_user_phonebook_id)));
                    i++;
                    if (i > records_length) break;
                } while (ce.moveToNext());
            }
        }
        if (ce != null) {
            ce.close();
            ce = null;
        }
        // cstIds array filled
        String id = "";
        String name = "";
        boolean linkedcsId;
        try {
            ContentResolver cr = ctx.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    null, null, null, null);
            if (cur != null) {
                if (cur.getCount() > 0) {
                    while (cur.moveToNext()) {
                        id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        name = cur.getString(cur.getColumnIndex(
                                ContactsContract.Contacts.DISPLAY_NAME));
                        // search in linked csIds
                        linkedcsId = false;

                        // Linear search per contact, so n contacts against m linked ids cost up to
                        // n*m comparisons.
                        for (int element : cstIds) {
                            if (Integer.parseInt(id) == element) {
                                linkedcsId = true;
                                break;
                            }
                        }
                        if (!linkedcsId) {
                            // A contact with a null display name produces the text 'null cxn:'
                            // followed by its id.
                            lst.add(name + " cxn:" + id);
                        }
                    }
                }
            }
            if (cur != null) {
                cur.close();
                cur = null;
            }
        } catch (Exception e) {
        }
        // ord items
        String[] outS = new String[lst.size()];
        for (i = 0; i < lst.size(); i++) {
            outS[i] = lst.get(i);
        }
        Arrays.sort(outS);
        return outS;
    }


    /**
     * First hour drawn by the last populateTimeGrid call, after widening for existing
     * reservations; written under the class lock.
     */
    public static int firstHour;

    /**
     * Replaces whatever the layout holds with a new banner view, sets its ad unit id and hands it
     * to loadAd with isTop null, which selects the non-collapsible branch there.
     */
    public static void setupBannerAd(Activity activity, LinearLayout layout) {
        MobileAds.a(activity, new AdsInitListener());
        layout.removeAllViews();
        AdView view = new AdView(activity);
        layout.addView(view);
        view.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        loadAd(activity, view, null);
    }

    /**
     * Counts checked LongKeyCheckBox views exactly two levels below cb_rows_ll: only LinearLayout
     * children are searched, and only their direct children are tested. With forCount false and a
     * non-null helper, each checked box's key is deleted as a reservation id, one
     * deleteReservation call per box, so each deletion also starts a sync and restamps the
     * grid-data preference. With forCount true or dbh null nothing changes.
     */
    public static int countCheckedSlots(Activity activity, DatabaseHelper dbh, boolean forCount) {

        ViewGroup cbRowsLayout = activity.findViewById(R.id.cb_rows_ll);
        int checkedSlotsCount = 0;

        for (int k = 0; k < cbRowsLayout.getChildCount(); k++) {

            if (cbRowsLayout.getChildAt(k) instanceof LinearLayout) {

                LinearLayout cbRow = (LinearLayout) cbRowsLayout.getChildAt(k);

                for (int m = 0; m < cbRow.getChildCount(); m++) {

                    if (cbRow.getChildAt(m) instanceof LongKeyCheckBox) {

                        if (((LongKeyCheckBox) cbRow.getChildAt(m)).isChecked()) {

                            checkedSlotsCount++;

                            if (!forCount && dbh != null) deleteReservation(((LongKeyCheckBox) cbRow.getChildAt(m)).key, activity, dbh);
                        }
                    }
                }
            }
        }

        return checkedSlotsCount;
    }

    /**
     * Rebuilds the hour column for one day in this order: post the title, compute the shown hour
     * range, post one button per time slot, store the button count and first hour, then start a
     * DaysBarLoader for the same day. All view additions go through handler.post, so they run on
     * the handler's thread in posting order.
     */
    public static void populateTimeGrid(final Activity activity, final DatabaseHelper dbh, final ConfigStore configStore,
                                        Handler handler, int y, int m, int d, long employeeId) {

        SharedPreferences prefs = activity.getSharedPreferences(
                activity.getPackageName(), Context.MODE_PRIVATE);

        // A scale divider above 1 shrinks button heights, padding and text size; the default is 1.
        float scaleDivider = prefs.getFloat(activity.getString(R.string.shPref_scaleDivider), 1);
        boolean showGridLines = prefs.getBoolean(activity.getString(R.string.shPref_showGridLines), true);

        Calendar aCalendar = Calendar.getInstance();
        aCalendar.set(Calendar.YEAR, y);
        aCalendar.set(Calendar.MONTH, m);
        aCalendar.set(Calendar.DAY_OF_MONTH, d);
        aCalendar.set(Calendar.HOUR_OF_DAY, 1);

        String currentTitleText = dayName(aCalendar) + " - " + formatDate(aCalendar);

        LinearLayout rl = activity.findViewById(R.id.hours);
        handler.post(new HourLabelUpdater(activity, currentTitleText, rl, 16));

        // The slot size in minutes must parse as a positive integer; the minute loop below only
        // advances by it.
        int timeSlotSize = Integer.parseInt(configStore.getValue(activity.getString(R.string.app_cfg_param_time_slot_size)));

        String fromHour = configStore.getValue(activity.getString(R.string.app_cfg_param_show_from_hour));
        String toHour = configStore.getValue(activity.getString(R.string.app_cfg_param_show_to_hour));

        // Only the part before the first ':' is used, e.g. '07:30' gives 7; the minutes of the
        // configured bounds are dropped.
        int hourFrom = Integer.parseInt(fromHour.split(":")[0].trim());
        int hourTo = Integer.parseInt(toHour.split(":")[0].trim());

        // Returns the earliest and latest reservation hour for the day, -1 meaning none. The range
        // only widens, e.g. configured 8 to 18 with a reservation at 6 gives 6 to 18.
        int[] showFromTo = AppDataUtils.getReservationHourRange(activity, dbh, y, m, d);

        // min-max considering rsv(s) previously performed 
        if (showFromTo[0] != -1 && showFromTo[0] < hourFrom) hourFrom = showFromTo[0];
        if (showFromTo[1] != -1 && showFromTo[1] > hourTo) hourTo = showFromTo[1];

        // Written under the class lock, the same monitor that static synchronized getState uses.
        synchronized (ReservationUtil.class) {
            firstHour = hourFrom;
        }

        int added = 0;

        LinearLayout.LayoutParams lpBtn;
        LinearLayout.LayoutParams lpBtnHalf;

        lpBtn = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Full-row height is the minimum appointment item height divided by the scale.
        lpBtn.height = (int) (activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight) / scaleDivider);
        lpBtn.setMargins(0, 0, 0, 0);
        lpBtn.gravity = Gravity.CENTER;

        lpBtnHalf = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Half-row height is half the full height minus two scaled dialog margins; these params go
        // to the rim buttons added with saveMode true.
        lpBtnHalf.height = (lpBtn.height / 2)
                - (int) (2 * activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
                / scaleDivider);
        lpBtnHalf.setMargins(0, 0, 0, 0);

        Calendar calendar = Calendar.getInstance();

        // grid buttons

        int rowOffset = 0;
        int hour = hourFrom;

        // Trace with hourFrom 8, hourTo 10 and 30-minute slots: hour 8 adds 8:00 and 8:30, hour 9
        // adds 9:00 and 9:30, then hour becomes 10 and the loop ends, so hourTo itself gets no
        // button. When hourFrom equals hourTo, the single pass adds one button at minute 0 and
        // breaks. When hourFrom is above hourTo, one full hour of slots is still added.
        do {

            for (int minute = 0; minute < 60; minute += timeSlotSize) {

                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);

                boolean isTopRim = added == 0;

                // With grid lines on, the very first slot is added as a rim button (saveMode
                // true), which has no time text and uses the half-height params; every later slot
                // is a labelled button.
                if (isTopRim && showGridLines) {
                    addHourButton(activity, handler, rl, lpBtn, lpBtnHalf, rowOffset++, hour, minute, scaleDivider, true);
                } else {
                    addHourButton(activity, handler, rl, lpBtn, lpBtnHalf, rowOffset++, hour, minute, scaleDivider, false);
                }

                added++;

                if (hour == hourTo) {
                    break;
                }
            }

            hour++;
        } while (hour < hourTo);

        // A closing rim button follows the last slot when grid lines are on; it is not counted in
        // added.
        if (showGridLines) {
            addHourButton(activity, handler, rl, lpBtn, lpBtnHalf, rowOffset, 0, 0, scaleDivider, true);
        }
        // Posted after every button, so it runs only once they have all been added.
        handler.post(new DelayedResultTask(17, rl, activity));

        synchronized (ReservationUtil.class) {
            // count holds the number of slots, rims excluded, e.g. 4 in the trace above.
            count = added;
        }

        // Only a RUNNING loader is cancelled; the field is replaced either way, so an older loader
        // is no longer reachable through it.
        if (calendarCache != null && calendarCache.getStatus() == AsyncTask.Status.RUNNING) {
            calendarCache.cancel(true);
            calendarCache = null;
        }

        // The loader receives everything through fields set before execute; mode 3 is passed as
        // given.
        DaysBarLoader loader = new DaysBarLoader();
        loader.mode = 3;
        loader.activity = activity;
        loader.configStore = configStore;
        loader.databaseHelper = dbh;
        loader.handler = handler;
        loader.year = y;
        loader.month = m;
        loader.day = d;
        loader.employeeId = employeeId;
        calendarCache = loader;

        calendarCache.execute();

    }

    /**
     * Two-letter day name from the default locale's abbreviated weekday: the first character
     * upper-cased and the second lower-cased, e.g. 'mon' or 'MON' gives 'Mo'. A one-character
     * abbreviation is returned alone. The second format argument is never referenced by %ta.
     */
    public static String dayName(Calendar aCalendar) {

        String dayName = String.format(Locale.getDefault(), "%ta",
                aCalendar, aCalendar).substring(0, 1).toUpperCase();

        if (String.format(Locale.getDefault(), "%ta", aCalendar, aCalendar).length() > 1) {
            dayName = dayName + String.format(Locale.getDefault(), "%ta", aCalendar, aCalendar).substring(1, 2).toLowerCase();
        }

        return dayName;

    }

    /**
     * Splits a comma-separated id list into Longs, dropping -1 and any token Long.parseLong
     * rejects; e.g. '3,5,-1,x' gives [3, 5]. Only the whole string is trimmed, so a token such as
     * ' 7' fails to parse and is dropped. Null or blank input gives an empty list, and duplicates
     * are kept in order.
     */
    public static ArrayList<Long> parseIdList(String idListStr) {

        ArrayList<Long> idList = new ArrayList<>();
        idList.clear();

        if (idListStr != null && idListStr.trim().length() > 0) {

            String[] toks = idListStr.trim().split(",");

            for (String tok : toks) {
                try {
                    if (Long.parseLong(tok) != -1) {
                        idList.add(Long.parseLong(tok));
                    }
                } catch (Exception ignored) {}
            }
        }

        return idList;
    }

    /**
     * Turns a duration in minutes into text: whole hours as the count plus the hours unit, and any
     * remainder added by CursorReader.buildWithNumber with the minutes unit. 60 gives the hours
     * text alone, 0 gives a single space, and 125 gives the hours part for 2, a space, then the
     * part for 5 minutes. The extra separating space appears only when there are both hours and
     * minutes, which is exactly when duration exceeds 60.
     */
    public static String formatDuration(Context ctx, int duration) {

        String r1 = " ";

        if (duration >= 60) {
            r1 = duration / 60 + " " + ctx.getString(R.string.text_unit_hours);
        }

        int minutes = duration % 60;

        if (minutes > 0) {
            return CursorReader.buildWithNumber(minutes, duration > 60 ? r1.concat(" ") : r1, "", " ")
                    .append(ctx.getString(R.string.text_unit_minutes)).toString();
        }

        return r1;
    }

    /**
     * getEmployeeValues returns an empty set, not null, for an unknown id, so a missing employee
     * and an empty name both give '?'.
     */
    public static String getEmployeeName(long id, Context context, DatabaseHelper dbh) {

        String name = getEmployeeValues(id, context, dbh).getAsString(context.getResources().getString(R.string.tc_emp_name));

        if (name != null && !name.isEmpty()) {
            return name;
        }

        return "?";
    }

    /**
     * Builds the text listing the selected services with their total duration and price,
     * returned under "txt", and the total price under "tot".
     */
    public static ContentValues buildServicesSummary(Context context, String srvcListStr, DatabaseHelper dbh) {

        // Only services that loadService still finds add a line; an unknown id adds nothing. Each
        // service counts once, whatever its quantity: at its listed price, or at its catalogue
        // price when the list carries -1, plus its default duration. Example: two services at 20
        // and 25 with 30 and 45 minutes give their two names, then a line holding the 75-minute
        // text, ' / 45' and the unit, and tot 45.0.
        ContentValues values = new ContentValues();
        String text = "";
        values.put("txt", "");
        values.put("tot", Double.valueOf(0.0));

        ArrayList<SelectedService> list = parseServiceList(srvcListStr);

        double total = 0.0;
        boolean anyFound = false;
        int totalMinutes = 0;

        for (int k = 0; k < list.size(); k++) {

            ContentValues srvc = AppDataUtils.loadService(list.get(k).id, context, dbh);

            if (srvc.size() != 0) {

                if (!text.isEmpty()) {
                    text = text.concat("\n");
                }

                text = StringUtils.builder(text).append(srvc.getAsString(context.getResources().getString(R.string.tc_srvc_name)))
                        .toString();

                double price;

                // -1 marks 'no price in the list'; a listed price of 0 is kept as 0.
                if (list.get(k).price != -1.0) {
                    price = list.get(k).price;
                } else {
                    price = srvc.getAsDouble(context.getResources().getString(R.string.tc_srvc_price));
                }

                total += price;
                totalMinutes += srvc.getAsInteger(context.getResources().getString(R.string.tc_srvc_def_dur_mins)).intValue();
                anyFound = true;
            }
        }

        if (anyFound) {

            String withDuration = StringUtils.concat(text, "\n ( ").concat(formatDuration(context, totalMinutes));
            // The unit is the first token of the payment-units setting, split at commas or spaces,
            // with a space in front, e.g. 'EUR, USD' gives ' EUR'.
            String unit = " " + ConfigStore.getValue(context, context.getResources().getString(R.string.appCfg_paymentUnits)).trim()
                    .split("[,\\ ]")[0];
            // Whole totals print without decimals and others with two, e.g. 45.0 as '45' and 45.5
            // as '45.50'. String.format uses the default locale's decimal separator.
            String priceFormat = total % 1.0 != 0.0 ? "%.2f" : "%.0f";

            text = StringUtils.builder(withDuration, " / ").append(String.format(priceFormat, Double.valueOf(total)))
                    .append(unit).toString().concat(" )");
        }

        // When nothing was found, txt is '' and tot 0.0, the same values set at the start.
        values.put("txt", text);
        values.put("tot", Double.valueOf(total));

        return values;
    }

    /**
     * Shortens the text around the first match of the query and optionally highlights every match.
     */
    public static SpannableString highlightSearchMatch(Activity activity, String text, String query, boolean highlight) {

        // Newlines become spaces so the snippet fits one line. If the first case-insensitive match
        // starts after index 17, the text is cut to begin 17 characters before it, behind '...';
        // e.g. a match at 30 keeps everything from index 13 on. Then anything past 35 characters,
        // the '...' prefix included, is cut and '...' appended.
        String shown = text.replace("\n", " ");

        if (shown.toLowerCase().indexOf(query.toLowerCase()) > 17) {
            shown = "...".concat(shown.substring(shown.toLowerCase().indexOf(query.toLowerCase()) - 17));
        }

        int pos = 0;

        if (shown.length() > 35) {
            shown = shown.substring(0, 35).concat("...");
        }

        SpannableString string = new SpannableString(shown);

        // Highlighting needs at least two non-blank query characters. The query itself is searched
        // untrimmed, so its surrounding spaces must match too.
        if (highlight && query.trim().length() >= 2) {

            int color = AppDataUtils.getThemeColor(activity, R.attr.textGreenColor);

            // A stored index of 4 or more swaps the green text colour for the red one.
            if (AppDataUtils.readStoredIndex(activity) >= 4) {
                color = AppDataUtils.getThemeColor(activity, R.attr.textRedColor);
            }

            // pos moves to one past each match start, so overlapping matches are all coloured,
            // e.g. 'aa' in 'aaa' at 0 and 1. When no further match exists pos jumps to the end and
            // the loop stops. A match cut by the 35-character limit is not coloured, since indexOf
            // only finds the whole query.
            while (pos < shown.length()) {

                int indexOf = shown.toLowerCase().indexOf(query.toLowerCase(), pos);

                if (indexOf >= 0) {
                    pos = indexOf + 1;
                    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The background is a fixed
                    // colour int; the foreground is the theme colour chosen above.
                    string.setSpan(new BackgroundColorSpan(867941307), indexOf, query.length() + indexOf, 33);
                    string.setSpan(new ForegroundColorSpan(color), indexOf, query.length() + indexOf, 33);
                    continue;
                }

                pos = string.length();
            }
        }

        return string;
    }

    public static void startConnMonitorIfNeeded(Context context) {

        // The service starts only when the SolmeMex subscription is valid, web calendar sync is
        // configured, and at least one of the company data or grid data updates is pending. The
        // && binds tighter than ||, so the last test means neither update is pending.
        if (!isSolmeMexValid(context) || !SrvcWebCal.isConfigured(context) || !isCoDataUpdatePending(context) && !isGridDataUpdatePending(context)) {
            return;
        }

        // The service is started in the foreground with action 'ConnMonitorSrvc:start' and the
        // boolean extra db set to true. The platform expects such a service to call
        // startForeground shortly after it starts.
        Intent intent = new Intent(context, ConnMonitorSrvc.class);
        intent.setAction("ConnMonitorSrvc:start");
        intent.putExtra("db", true);
        context.startForegroundService(intent);
    }

    /**
     * Maps a reminder code, the same codes radioIdToReminderType returns, to a theme attribute for
     * its clock icon, then resolves that attribute for the activity's theme. Codes 1 to 6 are the
     * offsets from 5 minutes to 4 hours; 7 to 10 are the day-before hours 8, 11, 16 and 19. -1, 0
     * and any unknown code get the 'off' icon through the initial value.
     */
    public static int getClockIconRes(Activity activity, int code) {

        int iconId = R.attr.ic_clock2_off_drawable;

        switch (code) {

            case -1:
                iconId = R.attr.ic_clock2_off_drawable;
                break;

            case 1:
                iconId = R.attr.ic_clock2_5m_drawable;
                break;

            case 2:
                iconId = R.attr.ic_clock2_15m_drawable;
                break;

            case 3:
                iconId = R.attr.ic_clock2_30m_drawable;
                break;

            case 4:
                iconId = R.attr.ic_clock2_1h_drawable;
                break;
                
            case 5:
                iconId = R.attr.ic_clock2_2h_drawable;
                break;

            case 6:
                iconId = R.attr.ic_clock2_4h_drawable;
                break;

            case 7:
                iconId = R.attr.ic_clock2_8am_drawable;
                break;

            case 8:
                iconId = R.attr.ic_clock2_11am_drawable;
                break;

            case 9:
                iconId = R.attr.ic_clock2_4pm_drawable;
                break;

            case 10:
                iconId = R.attr.ic_clock2_7pm_drawable;
                break;
        }

        return AppDataUtils.getThemeResourceId(activity, iconId);
    }

    /**
     * Loads one vehicle row into ContentValues, or returns null when no row has that id. The key
     * for each step comes from getString on the previous call's result, so the resource named in
     * each getString must be the column the next call reads. The last column, note, is put by hand
     * as a string.
     */
    public static ContentValues getVehicleValues(long id, Context context, DatabaseHelper dbh) {

        ContentValues values = new ContentValues();
        String table = context.getResources().getString(R.string.tbl_vehicle);
        String[] columns = {"*"};
        String selection = context.getResources().getString(R.string.tc_id) + " = ?";
        String[] selectionArgs = {"" + id};

        Cursor cursor = dbh.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {

            // each helper copies one column into values and hands back the resources for the next key
            String key = context.getResources().getString(R.string.tc_veh_owner_id);
            key = CursorReader.readLongInto(context, R.string.tc_veh_owner_id, cursor, values, key).getString(R.string.tc_veh_type);
            key = CursorReader.readIntInto(context, R.string.tc_veh_type, cursor, values, key).getString(R.string.tc_veh_registration_no);
            key = CursorReader.readStringInto(context, R.string.tc_veh_registration_no, cursor, values, key).getString(R.string.tc_veh_mileage);
            key = CursorReader.readIntInto(context, R.string.tc_veh_mileage, cursor, values, key).getString(R.string.tc_veh_oil_change_ts);
            key = CursorReader.readLongInto(context, R.string.tc_veh_oil_change_ts, cursor, values, key).getString(R.string.tc_veh_tech_insp_ts);
            key = CursorReader.readLongInto(context, R.string.tc_veh_tech_insp_ts, cursor, values, key).getString(R.string.tc_veh_prod_year);
            key = CursorReader.readIntInto(context, R.string.tc_veh_prod_year, cursor, values, key).getString(R.string.tc_veh_brand_type);
            key = CursorReader.readStringInto(context, R.string.tc_veh_brand_type, cursor, values, key).getString(R.string.tc_veh_note);

            values.put(key,
                    cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.tc_veh_note))));
        } else {
            // null here, while getEmployeeValues returns an empty set for an unknown id; callers
            // must test for null.
            values = null;
        }

        if (cursor != null) {
            cursor.close();
        }

        return values;
    }

    /**
     * Parses a list of "id:qty:price" entries separated by commas.
     */
    public static ArrayList<SelectedService> parseServiceList(String srvcListStr) {

        // Each comma-separated entry is 'id:qty' or 'id:qty:price'. An unparsable id, qty or price
        // becomes -1, 0 or -1. A missing price throws ArrayIndexOutOfBoundsException inside its
        // try, so it also yields -1. Entries with fewer than two parts, or with an id not above 0,
        // are dropped. Example: '12:1:9.5,7:2,abc,0:1:3' gives (12, 1, 9.5) and (7, 2, -1). The
        // input must not be null.
        ArrayList<SelectedService> list = new ArrayList<>();

        String[] srvcToks = srvcListStr.split(",");

        int k = 0;

        for (String srvcTok : srvcToks) {

            String[] subToks = srvcTok.split(":");

            if (subToks.length >= 2) {

                long srvcId = -1;

                try {
                    srvcId = Long.parseLong(subToks[0]);
                } catch (Exception ignored) {
                }

                int qty = 0;

                try {
                    qty = Integer.parseInt(subToks[1]);
                } catch (Exception ignored) {
                }

                double price = -1d;

                try {
                    price = Double.parseDouble(subToks[2]);
                } catch (Exception ignored) {
                }

                if (srvcId > 0) {
                    list.add(k++, new SelectedService(srvcId, qty, price));
                }
            }
        }

        return list;
    }

    /**
     * Loads name, note and enabled for one employee, with enabled stored as the column's string.
     * Unlike getVehicleValues, an unknown id yields an empty ContentValues rather than null, which
     * lets getEmployeeName read from it directly.
     */
    public static ContentValues getEmployeeValues(long id, Context context, DatabaseHelper dbh) {

        ContentValues values = new ContentValues();
        String table = context.getResources().getString(R.string.tbl_employee);
        String[] columns = {"*"};
        String[] selectionArgs = {"" + id};

        Cursor cursor = dbh.getWritableDatabase().query(table, columns, "_id = ?", selectionArgs, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {

            String key = context.getResources().getString(R.string.tc_emp_name);
            key = CursorReader.readStringInto(context, R.string.tc_emp_name, cursor, values, key).getString(R.string.tc_emp_note);
            key = CursorReader.readStringInto(context, R.string.tc_emp_note, cursor, values, key).getString(R.string.tc_emp_enabled);

            values.put(key,
                    cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.tc_emp_enabled))));
        }

        if (cursor != null) {
            cursor.close();
        }

        return values;
    }

    /**
     * Stores a period boundary: primary true writes the 'spsft' file, false the 'spstt' file, each
     * under a key equal to its file name. getSavedPeriodBoundary reads the same pairs, with its
     * start flag matching primary. commit writes synchronously, and failures are ignored.
     */
    public static void saveLastTimestamp(long ts, Context context, boolean primary) {

        try {
            String prefName = "spsft";

            if (!primary) {
                prefName = "spstt";
            }

            SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
            editor.putLong(prefName, ts);
            editor.commit();
        } catch (Exception ignored) {}
    }

    /**
     * Loads one reservation's columns keyed by their column resource names, or returns null for an
     * unknown id. The last column, rtc duration, is put by hand as a Long. getPersonId and
     * listReservations depend on the null and on these keys.
     */
    public static ContentValues getReservationValues(long id, Context context, DatabaseHelper dbh) {

        ContentValues values = new ContentValues();
        String table = context.getResources().getString(R.string.db_tbl_reservation);
        String[] columns = {"*"};
        String selection = context.getResources().getString(R.string.tc_id) + " = ?";
        String[] selectionArgs = {"" + id};

        Cursor cursor = dbh.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {

            String key = context.getResources().getString(R.string.tc_rsv_repeat_mode);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_repeat_mode, cursor, values, key).getString(R.string.tc_rsv_seq_id);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_seq_id, cursor, values, key).getString(R.string.tc_rsv_seq_to_date);
            key = CursorReader.readStringInto(context, R.string.tc_rsv_seq_to_date, cursor, values, key).getString(R.string.tc_rsv_year);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_year, cursor, values, key).getString(R.string.tc_rsv_month);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_month, cursor, values, key).getString(R.string.tc_rsv_day);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_day, cursor, values, key).getString(R.string.tc_rsv_hour);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_hour, cursor, values, key).getString(R.string.tc_rsv_minute);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_minute, cursor, values, key).getString(R.string.tc_rsv_end_hour);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_end_hour, cursor, values, key).getString(R.string.tc_rsv_end_minute);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_end_minute, cursor, values, key).getString(R.string.tc_rsv_duration);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_duration, cursor, values, key).getString(R.string.tc_rsv_state);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_state, cursor, values, key).getString(R.string.tc_rsv_title);
            key = CursorReader.readStringInto(context, R.string.tc_rsv_title, cursor, values, key).getString(R.string.tc_rsv_note);
            key = CursorReader.readStringInto(context, R.string.tc_rsv_note, cursor, values, key).getString(R.string.tc_rsv_grp_id);
            key = CursorReader.readLongInto(context, R.string.tc_rsv_grp_id, cursor, values, key).getString(R.string.tc_rsv_reminder_minutes);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_reminder_minutes, cursor, values, key).getString(R.string.tc_rsv_reminder_mode);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_reminder_mode, cursor, values, key).getString(R.string.tc_rsv_sms_reminder_mode);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_sms_reminder_mode, cursor, values, key).getString(R.string.tc_rsv_progress_note);
            key = CursorReader.readStringInto(context, R.string.tc_rsv_progress_note, cursor, values, key).getString(R.string.tc_rsv_vehicle_id);
            key = CursorReader.readLongInto(context, R.string.tc_rsv_vehicle_id, cursor, values, key).getString(R.string.tc_rsv_persons_list);
            key = CursorReader.readStringInto(context, R.string.tc_rsv_persons_list, cursor, values, key).getString(R.string.tc_rsv_emp_id);
            key = CursorReader.readLongInto(context, R.string.tc_rsv_emp_id, cursor, values, key).getString(R.string.tc_rsv_srvcs);
            key = CursorReader.readStringInto(context, R.string.tc_rsv_srvcs, cursor, values, key).getString(R.string.tc_rsv_rtc_start_ts);
            key = CursorReader.readLongInto(context, R.string.tc_rsv_rtc_start_ts, cursor, values, key).getString(R.string.tc_rsv_rtc_duration_ms);

            values.put(key,
                    Long.valueOf(cursor.getLong(cursor.getColumnIndex(context.getResources()
                    .getString(R.string.tc_rsv_rtc_duration_ms)))));
        } else {
            values = null;
        }

        if (cursor != null) {
            cursor.close();
        }

        return values;
    }

    /**
     * Writes enabled into the trigger flag of the _id 0 timestamp row. Every trigger from
     * createTriggers fires only while this flag reads 1, so passing 0 lets bulk changes run
     * without stamping the update times. Errors, such as a missing timestamp table, are ignored.
     */
    public static void setTriggersEnabled(Context context, DatabaseHelper dbh, int enabled) {

        StringBuilder builder = new StringBuilder("UPDATE ");
        CursorReader.appendResources(context, R.string.tbl_timestamp, builder, " SET ", R.string.tc_triggers_enabled);
        String sql = CursorReader.appendIntAndFinish(builder, "=", enabled, " WHERE _id = 0;");

        try {
            dbh.getWritableDatabase().execSQL(sql);
        } catch (Exception ignored) {}
    }

    public static ContentValues getTodoTaskValues(long id, Context context, DatabaseHelper dbh) {

        ContentValues values = new ContentValues();
        String table = context.getResources().getString(R.string.db_tbl_todotask);
        String[] columns = {"*"};
        String selection = context.getResources().getString(R.string.tc_id) + " = ?";
        String[] selectionArgs = {"" + id};

        Cursor cursor = dbh.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {

            String key = context.getResources().getString(R.string.tc_todotask_due_ts);
            key = CursorReader.readLongInto(context, R.string.tc_todotask_due_ts, cursor, values, key).getString(R.string.tc_todotask_reminder_mode);
            key = CursorReader.readIntInto(context, R.string.tc_todotask_reminder_mode, cursor, values, key).getString(R.string.tc_todotask_rsv_id);
            key = CursorReader.readLongInto(context, R.string.tc_todotask_rsv_id, cursor, values, key).getString(R.string.tc_todotask_subitem_id);
            key = CursorReader.readLongInto(context, R.string.tc_todotask_subitem_id, cursor, values, key).getString(R.string.tc_todotask_subitem_type);
            key = CursorReader.readIntInto(context, R.string.tc_todotask_subitem_type, cursor, values, key).getString(R.string.tc_todotask_done);
            key = CursorReader.readIntInto(context, R.string.tc_todotask_done, cursor, values, key).getString(R.string.tc_todotask_done_ts);
            key = CursorReader.readLongInto(context, R.string.tc_todotask_done_ts, cursor, values, key).getString(R.string.tc_todotask_title);
            key = CursorReader.readStringInto(context, R.string.tc_todotask_title, cursor, values, key).getString(R.string.tc_todotask_desc);
            key = CursorReader.readStringInto(context, R.string.tc_todotask_desc, cursor, values, key).getString(R.string.tc_todotask_progress);
            key = CursorReader.readStringInto(context, R.string.tc_todotask_progress, cursor, values, key).getString(R.string.tc_create_ts);

            values.put(key,
                    Long.valueOf(cursor.getLong(cursor.getColumnIndex(context.getResources()
                    .getString(R.string.tc_create_ts)))));
        } else {
            values = null;
        }

        if (cursor != null) {
            cursor.close();
        }

        return values;
    }


    /**
     * Shows a popup menu from menu_layout whose buttons are labelled by reminder type: each id in
     * button_ids is mapped by radioIdToReminderType and named by getReminderText, e.g. rmd_15m
     * gets the text for type 2. Ids not found in the layout are skipped. Every button reports code
     * 6 to the activity's callback through PopupClickListener.
     */
    public static void showPopupButtons(final int menu_layout, final Callback activityHandler, View anchor, BaseActivity context, String title, int[] button_ids) { // popup button menu
        PopupBuilder menuPopup = new PopupBuilder(16, false);
        menuPopup.inflate(context, menu_layout);
        View layout = (View) menuPopup.contentView;
        PopupWindow popupWindow = (PopupWindow) menuPopup.popupWindow;
        menuPopup.setTitle(title);

        for (int i = 0; i < button_ids.length; i++) {
            Button btn = layout.findViewById(button_ids[i]);
            if (btn != null) {
                btn.setText(getReminderText(context, radioIdToReminderType(button_ids[i])));
                btn.setOnClickListener(new PopupClickListener(popupWindow, activityHandler, 6));
            }
        }
        menuPopup.show(context, anchor, AppDataUtils.readStoredIndex(context));
    }

    /**
     * Reads only the name and enabled columns of one employee. The set is empty when the id is
     * unknown, which getEmployeeName2 turns into ''.
     */
    public static ContentValues buildEmployeeValues(long emp_id, Context context, DatabaseHelper dbHelper) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
            String table = context.getResources().getString(R.string.tbl_employee);
            String[] columns = {context.getResources().getString(R.string.tc_emp_name), context.getResources().getString(R.string.tc_emp_enabled)};
            String[] queryArgs = new String[]{"" + emp_id};
            Cursor cursor = db.query(table, columns, "_id = ?", queryArgs, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // readStringInto stores the name, and getString on its result gives the key
                    // under which enabled is put from the same row.
                    values.put(CursorReader.readStringInto(context, R.string.tc_emp_name, cursor, values,
                            context.getResources().getString(R.string.tc_emp_name)).getString(R.string.tc_emp_enabled),
                            cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.tc_emp_enabled))));
                }
            }
        if (cursor != null) {
            cursor.close();
        }
        return values;
    }

    /**
     * Builds a popup with one button per available customer group, in the order loadSortedGroups
     * returns; groups whose available flag is 0 are skipped. A tap reaches the callback through
     * PopupDismissClickListener2 with the group id and code 0. With no groups at all the method
     * returns before showing anything. When every group is unavailable, the popup still opens with
     * an empty list.
     */
    public static void showGroupSelectDialog(final Activity activity, View button, final DatabaseHelper dbHelper, Callback activityHandler) {
        PopupBuilder menuPopup = new PopupBuilder(16, false);
        menuPopup.inflate(activity, R.layout.cu_group_select_dialog);
        View layout = (View) menuPopup.contentView;
        PopupWindow popupWindow = (PopupWindow) menuPopup.popupWindow;
        menuPopup.setTitle(activity.getString(R.string.text_Group));

        ArrayList groups = AppDataUtils.loadSortedGroups(activity, dbHelper);
        String name;

        if (groups.size() == 0) {
            return;
        }

        ((LinearLayout) layout.findViewById(R.id.items_list_ll)).removeAllViews();
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Side margins are 60% and the bottom margin 52% of the dialog layout margin.
        int marginInDp = (int) (0.6f * activity.getResources().getDimensionPixelSize(R.dimen.dialog_layout_margin));
        rlp.leftMargin = marginInDp;
        rlp.rightMargin = marginInDp;
        rlp.bottomMargin = (int) (activity.getResources().getDimensionPixelSize(R.dimen.dialog_layout_margin)*0.52f);
        rlp.topMargin = 0;

        for (int i = 0; i < groups.size(); i++) {
            // skip groups that are not available
            if (((PendingUpdate) groups.get(i)).values.getAsInteger(activity.getString(R.string.tc_cugrp_available)) == 0) continue;
            long id = ((PendingUpdate) groups.get(i)).id;
            name = ((PendingUpdate) groups.get(i)).values.getAsString(activity.getString(R.string.tc_cugrp_name));
            Button itemButton = new Button(activity);

            // Each button's background is built per group id by createGroupDrawable.
            Drawable backg = AppDataUtils.createGroupDrawable(id, activity, dbHelper);
            itemButton.setBackground(backg);

            itemButton.setTextAppearance(R.style.dialog_menu_item_style);
            itemButton.setSingleLine();
            itemButton.setEllipsize(TextUtils.TruncateAt.END);

            itemButton.setTextColor(AppDataUtils.getGroupTextColor(activity, activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)));

            itemButton.setText(name);
            itemButton.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding));
            itemButton.setOnClickListener(new PopupDismissClickListener2(popupWindow, activityHandler, id, 0));
            ((LinearLayout) layout.findViewById(R.id.items_list_ll)).addView(itemButton, rlp);
        }
        menuPopup.show(activity, button, AppDataUtils.readStoredIndex(activity));
    }

    /**
     * Maps a raw contact id to its aggregate CONTACT_ID by walking every ContactsContract.Data row
     * until one has that RAW_CONTACT_ID and a non-null CONTACT_ID. Returns -1 when nothing matches
     * or the query fails. addContact uses it so that a new contact returns the same kind of id as
     * an existing one.
     */
    public static int findContactId(Activity activity, int contactId) {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        Cursor cursor = activity.managedQuery(uri, null, null, null, null);
        if (cursor == null) {
            return -1;
        }
        int result = -1;
        // The cursor starts before the first row, so the first moveToNext lands on row 0, and the
        // count bounds the walk.
        for (int i = 0; i < cursor.getCount(); i++) {
            if (cursor.moveToNext()) {
                if (cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)) != null) {
                    if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID)) == contactId) {
                        result = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                        break;
                    }
                }
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Popup listing every employee by name, in the order of loadEmployees(Context, ...), each
     * entry followed by a thin separator. A tap reaches the callback through
     * PopupDismissClickListener2 with the employee id and code 1. When returnClientValidIndexIfAll
     * is set, an 'All' entry reporting code 4 comes first. Employees are listed whatever their
     * enabled value, since nothing filters on it.
     */
    public static void showEmployeeSelectDialog(final Activity activity, final DatabaseHelper dbHelper, final View button_anchor, final String title, final boolean returnClientValidIndexIfAll, Callback activityHandler) {
        PopupBuilder menuPopup = new PopupBuilder(16, false);
        menuPopup.inflate(activity, R.layout.cu_group_select_dialog);

        View layout = (View) menuPopup.contentView;
        PopupWindow popupWindow = (PopupWindow) menuPopup.popupWindow;

        menuPopup.setTitle(title);
        layout.findViewById(R.id.btns_sc).setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                activity.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding),
                activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                2*activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding));
        Resources resources = activity.getResources();
        final LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rlp.setMargins(resources.getDimensionPixelSize(R.dimen.dialog_btn_margin), resources.getDimensionPixelSize(R.dimen.dialog_btn_margin), resources.getDimensionPixelSize(R.dimen.dialog_btn_margin), resources.getDimensionPixelSize(R.dimen.dialog_btn_margin));
        // Separators are plain Buttons painted with the separator colour and one border width
        // tall; rlp2 gives the first one a top margin, while rlp2c has none.
        android.widget.LinearLayout.LayoutParams rlp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.thinFrame_border_width_1));
        rlp2.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), activity.getResources().getDimensionPixelSize(R.dimen.dialog_layout_margin), activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), 0);
        final LinearLayout.LayoutParams rlp2b = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.thinFrame_border_width_1));
        rlp2b.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), 0, activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), 0);
        LinearLayout.LayoutParams rlp2c = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.thinFrame_border_width_1));
        rlp2c.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), 0, activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), 0);
        int color = activity.getColor(R.color.menu_btns_separatorline_color);

        ((LinearLayout) layout.findViewById(R.id.items_list_ll)).removeAllViews();
        Button etBtn0 = new Button(activity);
        etBtn0.setBackgroundColor(color);
        ((LinearLayout) layout.findViewById(R.id.items_list_ll)).addView(etBtn0, rlp2);

        if (returnClientValidIndexIfAll) {
            Button allButton = new Button(activity);
            allButton.setTextAppearance(R.style.common_items_dlg_btn_5m_style);
            allButton.setBackgroundResource(R.drawable.td_row_selector);
            allButton.setMinWidth(activity.getResources().getDimensionPixelSize(R.dimen.dialog_itemBtn_minWidth));
            allButton.setSingleLine();
            allButton.setEllipsize(TextUtils.TruncateAt.END);
            allButton.setMinHeight(resources.getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight));
            allButton.setPadding(resources.getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), resources.getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    resources.getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), resources.getDimensionPixelSize(R.dimen.dialog_btn_padding));
            allButton.setText(resources.getString(R.string.text_All));
            allButton.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight));
            allButton.setCompoundDrawablesWithIntrinsicBounds(AppDataUtils.getThemeResourceId(activity, R.attr.ic_listlen_all_drawable), 0, 0, 0);
            allButton.setOnClickListener(new PopupClickListener(popupWindow, activityHandler, 4));
            ((LinearLayout) layout.findViewById(R.id.items_list_ll)).addView(allButton, rlp);
            Button etBtn = new Button(activity);
            etBtn.setBackgroundColor(color);
            ((LinearLayout) layout.findViewById(R.id.items_list_ll)).addView(etBtn, rlp2c);
        }
        ArrayList employees = loadEmployees(activity, dbHelper);

        for (Object e: employees) {
            long id = ((PendingUpdate) e).id;
            String empBtnText = ((PendingUpdate) e).values.getAsString(resources.getString(R.string.tc_emp_name));
            Button employeeButton = new Button(activity);
            employeeButton.setTextAppearance(R.style.common_items_dlg_btn_5m_style);
            employeeButton.setBackgroundResource(R.drawable.td_row_selector);
            employeeButton.setMinWidth(activity.getResources().getDimensionPixelSize(R.dimen.dialog_itemBtn_minWidth));
            employeeButton.setSingleLine();
            employeeButton.setEllipsize(TextUtils.TruncateAt.END);
            employeeButton.setMinHeight(resources.getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight));
            employeeButton.setPadding(resources.getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), resources.getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    resources.getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), resources.getDimensionPixelSize(R.dimen.dialog_btn_padding));
            employeeButton.setText(empBtnText);
            employeeButton.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight));
            // A stored index of 4 or more picks the alternative workstation icon.
            if (AppDataUtils.readStoredIndex(activity) < 4) {
                employeeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_work_station, 0, 0, 0);
            } else {
                employeeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_work_station_thl, 0, 0, 0);
            }
            employeeButton.setOnClickListener(new PopupDismissClickListener2(popupWindow, activityHandler, id, 1));

            ((LinearLayout) layout.findViewById(R.id.items_list_ll)).addView(employeeButton, rlp);
            Button etBtn2 = new Button(activity);
            etBtn2.setBackgroundColor(color);
            ((LinearLayout) layout.findViewById(R.id.items_list_ll)).addView(etBtn2, rlp2c);
        }
        menuPopup.show(activity, button_anchor, AppDataUtils.readStoredIndex(activity));
    }

    /**
     * Returns the slot count from the last populateTimeGrid call. static synchronized locks
     * ReservationUtil.class, the monitor the writer uses.
     */
    public static synchronized int getState() {
        return count;
    }

    /**
     * Centred, cancelable confirmation dialog whose OK and Cancel buttons report codes 2 and 3 to
     * the callback through ButtonClickListener. The row for also deleting from the phonebook shows
     * only when offerDel_pbook_also_opt is set; sendDeleteConfirm reads its checkbox into arg2. A
     * null or empty msg leaves the layout's own message text.
     */
    public static void showConfirmDeleteDialog(final View anchor, final String title, String msg, Callback activityHandler, boolean offerDel_pbook_also_opt) {
        final AppDialog dialog = new AppDialog(anchor.getContext(), R.style.notitle_dialog_style);
        dialog.setContentView(R.layout.confirm_delete_dialog);
        dialog.setTitle(title);
        AppDataUtils.applyDialogTitleStyle(dialog);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        int storedIndex = AppDataUtils.readStoredIndex(anchor.getContext());

        // Both window handles refer to the same dialog window, so this second pass overrides the
        // CENTER gravity just set with CENTER_VERTICAL.
        Window dimWindow3 = dialog.getWindow();
        WindowManager.LayoutParams lp23 = dimWindow3.getAttributes();
        lp23.gravity = Gravity.CENTER_VERTICAL;
        // Assigning flags replaces any window flags set before, instead of adding FLAG_DIM_BEHIND
        // to them.
        lp23.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The dim amount depends on the stored index (below 4 or not) and on the SDK level. Level
        // 36 and later get the lighter 0.22 and 0.28 instead of 0.63 and 0.64.
        if (storedIndex < 4) {
            if (Build.VERSION.SDK_INT >= 36) {
                lp23.dimAmount = 0.22f;
            } else {
                lp23.dimAmount = 0.63f;
            }
        } else {
            if (Build.VERSION.SDK_INT >= 36) {
                lp23.dimAmount = 0.28f;
            } else {
                lp23.dimAmount = 0.64f;
            }
        }
        dimWindow3.setAttributes(lp23);
        if (msg != null && !msg.isEmpty()) {
            ((TextView) dialog.findViewById(R.id.red_msg_tv)).setText(msg);
        }
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new ButtonClickListener(dialog, activityHandler, 2));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new ButtonClickListener(dialog, activityHandler, 3));
        if (offerDel_pbook_also_opt) {
            dialog.findViewById(R.id.del_pbook_also_rl).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.del_pbook_also_rl).setVisibility(View.GONE);
        }
        dialog.show();
    }

    /** Loads the employees sorted by name; all of them for id -1, else only the one with the given id. */
    public static ArrayList loadEmployees(long group_id, Activity activity, DatabaseHelper dbHelper) {
        // Inside the do-while, continue still advances with moveToNext, so rows with other ids are
        // skipped without ending the scan. Enabled is kept as the column's string text. An empty
        // table gives an empty list.
        ArrayList returnedItems = new ArrayList();

        ContentValues values;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor;

            String table = activity.getResources().getString(R.string.tbl_employee);
            String[] columns = {"*"};
            String orderBy = activity.getResources().getString(R.string.tc_emp_name) + " COLLATE NOCASE ASC";
            cursor = db.query(table, columns, null, null, null, null, orderBy, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int i= 0;
                    do {
                        final Long cat_id = new Long(cursor.getLong(cursor.getColumnIndex("_id")));
                        if (group_id != -1L && cat_id.longValue() != group_id) {
                            continue;
                        }
                        values = new ContentValues();
                        values.put(activity.getResources().getString(R.string.tc_emp_name), cursor.getString(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_emp_name))));
                        values.put(activity.getResources().getString(R.string.tc_emp_note), cursor.getString(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_emp_note))));
                        values.put(activity.getResources().getString(R.string.tc_emp_enabled), cursor.getString(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_emp_enabled))));
                        PendingUpdate u = new PendingUpdate(cat_id.longValue(), values);
                        returnedItems.add(i++, u);

                    } while (cursor.moveToNext());
                }
            }
        if (cursor != null) {
            cursor.close();
        }
        return returnedItems;
    }

    /**
     * Opens a dialog with message, voice and video actions for a phone number. If
     * requestPermissionGroup(activity, 5) returns true, the dialog is dropped without being shown,
     * so the caller has to try again later. The number is resolved to a contact display name. Each
     * call button is enabled only when a contacts Data row with that name and the matching
     * WhatsApp mimetype exists; that row's _id is what the button's listener receives.
     */
    public static void showWhatsAppDialog(final BaseActivity activity, final String phone, final String contactName) {
        final AppDialog dialog = new AppDialog(activity, R.style.custom_dialog_style);
        dialog.setContentView(R.layout.cu_list_item_dlg_whatsapp);
        dialog.setTitle(activity.getString(R.string.whatsApp) + ": " + contactName);
        AppDataUtils.applyDialogTitleStyle(dialog);
        dialog.setCancelable(true);

        Handler h = new Handler();

        boolean requestingPermission = AppDataUtils.requestPermissionGroup(activity, 5);
        if (requestingPermission) {
            return;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            Cursor cur = activity.getContentResolver().query(uri, new String[]{
                            ContactsContract.Contacts.DISPLAY_NAME},
                    null, null, null);
            // When the number is not in the contacts, the name stays '' and the two lookups below
            // search for that empty name.
            String contactName_final = "";
            if (cur != null) {
                if (cur.moveToFirst()) {
                    contactName_final = cur.getString(0);
                }
                cur.close();
            }
            // check if there is WhatsApp data for contactName_final
            int resulting_id = 0;
            String columns[] = new String[]{ContactsContract.Data._ID};
            String where = "" + ContactsContract.Contacts.DISPLAY_NAME + "=? and " + ContactsContract.Data.MIMETYPE + "=?";

            // The mimetype is the prefix resource plus the voice suffix; the video query below
            // differs only in its suffix.
            String[] args = new String[]{contactName_final, activity.getString(R.string.whatsApp_mimetype_prefix) + activity.getString(R.string.whatsApp_mimetype_suffix_voice)};
            String orderBy = ContactsContract.Contacts.DISPLAY_NAME;
            Cursor k = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, columns, where, args, orderBy);
            if (k != null &&  k.getCount() > 0) {
                k.moveToNext();
                resulting_id = k.getInt(k.getColumnIndex(ContactsContract.Data._ID));
            }
            if (k != null) {
                k.close();
            }

            int resulting_videocall_Id = 0;
            String columns_1[] = new String[]{ContactsContract.Data._ID};
            String where_1 = "" + ContactsContract.Contacts.DISPLAY_NAME + "=? and " + ContactsContract.Data.MIMETYPE + "=?";
            String[] args_1 = new String[]{contactName_final, activity.getString(R.string.whatsApp_mimetype_prefix) + activity.getString(R.string.whatsApp_mimetype_suffix_video)};
            String orderBy_1 = ContactsContract.Contacts.DISPLAY_NAME;

            Cursor k_1 = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, columns_1, where_1, args_1, orderBy_1);
            if (k_1 != null && k_1.getCount() > 0) {
                k_1.moveToFirst();
                resulting_videocall_Id = k_1.getInt(k_1.getColumnIndex(ContactsContract.Data._ID));
            }
            if (k_1 != null) {
                k_1.close();
            }

            Intent whatsapp_send_msg = new Intent();
            whatsapp_send_msg.setAction(Intent.ACTION_VIEW);
            dialog.findViewById(R.id.msg_btn).setOnClickListener(new DeleteClickListener(dialog, whatsapp_send_msg, activity, phone));
            // An id of 0 means no voice entry, so the button is dimmed to 65% and disabled instead
            // of wired.
            if (resulting_id == 0) {
                dialog.findViewById(R.id.voice_btn).setAlpha(0.65f);
                dialog.findViewById(R.id.voice_btn).setEnabled(false);
            } else {
                dialog.findViewById(R.id.voice_btn).setOnClickListener(new ReservationPopupClickListener(dialog, whatsapp_send_msg, activity, resulting_id, 0));
            }
            if (resulting_videocall_Id == 0) {
                dialog.findViewById(R.id.video_btn).setAlpha(0.65f);
                dialog.findViewById(R.id.video_btn).setEnabled(false);
            } else {
                dialog.findViewById(R.id.video_btn).setOnClickListener(new ReservationPopupClickListener(dialog, whatsapp_send_msg, activity, resulting_videocall_Id, 1));
            }
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new DialogDismissListener(dialog, 3));
            dialog.show();
    }

    public static ArrayList loadTodoTasks(Activity activity, DatabaseHelper dbHelper) {
        ArrayList returnedItems = new ArrayList();

        ContentValues values;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor;

            String table = activity.getResources().getString(R.string.db_tbl_todotask);
            String[] columns = {"*"};
            String orderBy = "`" + activity.getResources().getString(R.string.tc_todotask_due_ts) + "` ASC";
            cursor = db.query(table, columns, null, null, null, null, orderBy, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int i=0;
                    do {
                        final Long cat_id = new Long(cursor.getLong(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_id))));
                        values = new ContentValues();
                        values.put(activity.getResources().getString(R.string.tc_todotask_due_ts), cursor.getLong(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_due_ts))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_reminder_mode), cursor.getInt(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_reminder_mode))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_rsv_id), cursor.getLong(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_rsv_id))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_subitem_id), cursor.getLong(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_subitem_id))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_subitem_type), cursor.getInt(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_subitem_type))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_done), cursor.getInt(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_done))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_done_ts), cursor.getLong(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_done_ts))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_title), cursor.getString(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_title))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_desc), cursor.getString(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_desc))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_progress), cursor.getString(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_progress))));
                        values.put(activity.getResources().getString(R.string.tc_create_ts), cursor.getLong(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_create_ts))));
                        PendingUpdate u = new PendingUpdate(cat_id, values);
                        returnedItems.add(i++, u);

                    } while (cursor.moveToNext());
                }
            }
        if (cursor != null) {
            cursor.close();
        }
        return returnedItems;
    }

    /**
     * Formats a time according to the device's 12/24-hour setting. In 24-hour mode the separator
     * ':0' is passed below 10 minutes, so the minute gets a leading zero, e.g. 9 and 5 give
     * '9:05'. In 12-hour mode Calendar.HOUR gives 0 to 11, with hour 12 kept as 12. For example,
     * 13:05 gives '1:05 p', and 0:30 gives '0:30' followed by two spaces.
     */
    public static String formatTime(Context context, int hour, int minute) {
        String time_string;
        if (is24HourClock(context)) {
            if (minute < 10) {
                time_string = ChunkEncoder.formatTimeParts(hour, minute, "", ":0");
            } else {
                time_string = ChunkEncoder.formatTimeParts(hour, minute, "", ":");
            }
            return time_string;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        String hour_string = hour != 12 ? calendar.get(Calendar.HOUR) + ":" : hour + ":";
        time_string = (minute < 10) ? hour_string + "0" + minute : hour_string + minute;

        int am_or_pm = calendar.get(Calendar.AM_PM);
        if (am_or_pm == Calendar.AM) {
            return time_string + "  ";//AM
        } else {
            return time_string + " " + "p";//PM
        }
    }

    /**
     * Loads all reservations not in the cached state whose calendar date lies between the local
     * dates of start and end inclusive, ordered by date and time. Only the date part of each bound
     * counts, so a start at 15:00 still includes that whole day.
     */
    public static ArrayList getReservationsInRange(MassMessageActivity2 ctx, DatabaseHelper databaseHelper, long start, long end)
      {
        ArrayList			    datas	        = new ArrayList();
        SQLiteDatabase db	=	databaseHelper.getWritableDatabase();



        String 		tbl			=	ctx.getResources().getString(R.string.db_tbl_reservation);

        String[]	colNames	=	new String[]{"*"};
				
        String				where		="";
				// A bound of -1 is opened separately on its side: start becomes 0 and end a fixed
				// far-future value, so only the missing side is widened.
				if((start==-1) &&(end==-1))
				{
					start=0;
				end=67092816972922l;
				}
					else
					{
						if(start==-1) start=0;
						if(end==-1) end=67092816972922l;
					}
					
where+= ctx.getResources().getString(R.string.tc_rsv_state) + 	" <> ? "
+" AND "
+"strftime('%Y-%m-%d', "+ctx.getResources().getString(R.string.tc_rsv_year)+"||'-'||substr('0' || ("+ctx.getResources().getString(R.string.tc_rsv_month)+"+1), -2) ||'-'||substr('0' || ("+ctx.getResources().getString(R.string.tc_rsv_day)+"), -2),  '-0 day' ) "
+" >= "+"DATE( "+start+"/1000,'unixepoch','localtime') "
+" AND "
+"strftime('%Y-%m-%d', "+ctx.getResources().getString(R.string.tc_rsv_year)+"||'-'||substr('0' || ("+ctx.getResources().getString(R.string.tc_rsv_month)+"+1), -2) ||'-'||substr('0' || ("+ctx.getResources().getString(R.string.tc_rsv_day)+"), -2),  '-0 day' ) "
+" <= "+"DATE( "+end+"/1000,'unixepoch','localtime') ";
				
// The stored month is 0-based, so the SQL adds 1 before zero-padding with substr('0'||x, -2);
// month 0 and day 7 give '-01-07'. The date string then compares as text against DATE(bound/1000,
// 'unixepoch', 'localtime'). The one bound argument is the cached state that <> excludes.
String[]	whereargs		= new String[1];
whereargs[0]=ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)+"";

        String 		orderBy		=	ctx.getResources().getString(R.string.tc_rsv_year)
						+","+
			ctx.getResources().getString(R.string.tc_rsv_month)
			+","
			+ctx.getResources().getString(R.string.tc_rsv_day)
			+","
			+ctx.getResources().getString(R.string.tc_rsv_hour)
			+","
			+ctx.getResources().getString(R.string.tc_rsv_minute);

        Cursor     		cursor		=	db.query(tbl, colNames, where, whereargs, null, null, orderBy, null);

        if ((cursor!=null) && cursor.moveToFirst() )
        {
         int i=0;
        	do
        	{
        		Long id =new Long( cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_id))));
				ContentValues	cv;
				cv	=	new	ContentValues();
				cv.put(ctx.getResources().getString(R.string.tc_rsv_repeat_mode), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_repeat_mode))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_seq_id), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_seq_id))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_seq_to_date), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_seq_to_date)))); 

				cv.put(ctx.getResources().getString(R.string.tc_rsv_year), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_year))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_month), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_month))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_day), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_day))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_hour), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_hour))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_minute), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_minute))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_end_hour), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_end_hour))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_end_minute), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_end_minute))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_duration), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_duration))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_state), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_state))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_title), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_title))));
				cv.put(ctx.getResources().getString(R.string.tc_rsv_note), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_note))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_grp_id), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_grp_id))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_reminder_minutes), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_reminder_minutes))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_reminder_mode), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_reminder_mode))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_sms_reminder_mode), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_sms_reminder_mode))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_progress_note), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_progress_note))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_vehicle_id), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_vehicle_id))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_persons_list), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_persons_list))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_emp_id), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_emp_id))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_srvcs), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_srvcs))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_rtc_start_ts), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_rtc_start_ts))));
cv.put(ctx.getResources().getString(R.string.tc_rsv_rtc_duration_ms), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_rsv_rtc_duration_ms))));
					PendingUpdate	pUpdate	=	new	PendingUpdate(id, cv);

					datas.add(i++,pUpdate);
        	}
        	while (cursor.moveToNext() );
        }
        if (cursor != null)
          cursor.close();
        return datas;						
      }
	  
	  /**
	   * Switches between the normal view and checkbox selection. When the select-all row is
	   * visible, it hides that row, the checkbox rows and the delete button and shows OK;
	   * otherwise it does the reverse. The select-all row's visibility is the only state
	   * consulted.
	   */
	  public static void toggleSelectionMode(Activity ctx)
	  {
		if (((RelativeLayout)ctx.findViewById(R.id.allCboxRow_ll)).getVisibility()==View.VISIBLE)
			{
			((RelativeLayout)ctx.findViewById(R.id.allCboxRow_ll)).setVisibility(View.GONE);
			((LinearLayout)ctx.findViewById(R.id.cb_rows_ll)).setVisibility(View.GONE);	
			((ImageButton)ctx.findViewById(R.id.delBtn_btn)).setVisibility(View.GONE);
			((ImageButton)ctx.findViewById(R.id.ok_btn)).setVisibility(View.VISIBLE);
			}
		else
			{
			((RelativeLayout)ctx.findViewById(R.id.allCboxRow_ll)).setVisibility(View.VISIBLE);
			((LinearLayout)ctx.findViewById(R.id.cb_rows_ll)).setVisibility(View.VISIBLE);	
			((ImageButton)ctx.findViewById(R.id.delBtn_btn)).setVisibility(View.VISIBLE);
			((ImageButton)ctx.findViewById(R.id.ok_btn)).setVisibility(View.GONE);
			}		
	  }
  
    // UpcomingOrRecent: 0 = reminders due now and not yet fired, 1 = future reminders not yet fired, other = all
    public static ArrayList getReminders(Context ctx, DatabaseHelper databaseHelper, int UpcomingOrRecent)
      {
        // Rows come back as PendingUpdate entries with parent id, type, ts and last-fired ts,
        // oldest ts first. Both filtered modes cut at now plus one second, so a reminder with
        // positive ts is in exactly one of modes 0 and 1 until it fires. Once lastfired_ts reaches
        // ts it drops out of both, and only the unfiltered mode still returns it.
        ArrayList			    datas	        = new ArrayList();
        SQLiteDatabase db	=	databaseHelper.getWritableDatabase();



        String 		tbl			=	ctx.getString(R.string.tbl_reminder);

        String[]	colNames	=	new String[]{"*"};
		String 		tc_rmd_ts		=	ctx.getString(R.string.tc_rmd_ts);
		String where=null;
		String[]	whereargs		= null;
		if (UpcomingOrRecent==0)
			{
			where= ctx.getString(R.string.tc_rmd_ts) + " > 0 and "
			+ ctx.getString(R.string.tc_rmd_ts) + " <= ? and "
			+ ctx.getString(R.string.tc_rmd_lastfired_ts) + " < "+ctx.getString(R.string.tc_rmd_ts) ;
			whereargs           =	new String[1];
			whereargs[0]=(System.currentTimeMillis()+1000)+"";
			}
		else  if( UpcomingOrRecent  == 1)
			{
			where= ctx.getString(R.string.tc_rmd_ts) + " > ? and "
			+ ctx.getString(R.string.tc_rmd_lastfired_ts) + " < "+ctx.getString(R.string.tc_rmd_ts) ;
			whereargs           =	new String[1];
			whereargs[0]=(System.currentTimeMillis()+1000)+"";
			}

          String 		orderBy		=	ctx.getString(R.string.tc_rmd_ts)+" ASC" ;


        Cursor     		cursor		=	db.query(tbl, colNames, where, whereargs, null, null, orderBy, null);

        if ((cursor!=null) && cursor.moveToFirst() )
        {
         int i=0;
        	do
        	{
        		Long id =new Long( cursor.getLong(cursor.getColumnIndex(ctx.getString(R.string.tc_id))));
				ContentValues	cv;
				cv	=	new	ContentValues();
cv.put(ctx.getString(R.string.tc_rmd_parent_id), cursor.getLong(cursor.getColumnIndex(ctx.getString(R.string.tc_rmd_parent_id))));
cv.put(ctx.getString(R.string.tc_rmd_type), cursor.getInt(cursor.getColumnIndex(ctx.getString(R.string.tc_rmd_type))));
cv.put(ctx.getString(R.string.tc_rmd_ts), cursor.getLong(cursor.getColumnIndex(ctx.getString(R.string.tc_rmd_ts))));
cv.put(ctx.getString(R.string.tc_rmd_lastfired_ts), cursor.getLong(cursor.getColumnIndex(ctx.getString(R.string.tc_rmd_lastfired_ts)))); 
				
		PendingUpdate	pUpdate	=	new	PendingUpdate(id, cv);

					datas.add(i++,pUpdate);
        	}
        	while (cursor.moveToNext() );
        }
        if (cursor != null)
          cursor.close();
        return datas;						
      }	  
	

public static void updateTask(long id, ContentValues cv,  Activity ctx,   DatabaseHelper databaseHelper)
      {
        SQLiteDatabase db	=	databaseHelper.getWritableDatabase();
        String 		tbl			=	ctx.getResources().getString(R.string.db_tbl_todotask );

        String				where		=	"_id = ?";
        String[]	whereargs	=	{"" + id};
        db.update(tbl, cv, where, whereargs);	      
      }
	  
	/**
	 * All vehicles whose owner id equals emp_id, ordered by registration number, as PendingUpdate
	 * entries. orderBy holds a resource id that the query call turns into the column name.
	 */
	public static ArrayList getVehiclesByOwner(long emp_id,BaseActivity ctx, DatabaseHelper databaseHelper)
      {

        ArrayList			    datas	        = new ArrayList();
        SQLiteDatabase db	=	databaseHelper.getWritableDatabase();



        String 		tbl			=	ctx.getResources().getString(R.string.tbl_vehicle);

        String[]	colNames	=	new String[]{"*"};
		String where= ctx.getString(R.string.tc_veh_owner_id)+" = ?" ;
		String[]	whereargs		= new String[1];
		whereargs[0]="" + emp_id;

        int   orderBy   =   R.string.tc_veh_registration_no ;


        Cursor     		cursor		=	db.query(tbl, colNames, where, whereargs, null, null, ctx.getResources().getString( orderBy), null);

        if ((cursor!=null) && cursor.moveToFirst() )
        {
         int i=0;
        	do
        	{
        		Long id =new Long( cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_id))));
				ContentValues	cv;
				cv	=	new	ContentValues();

cv.put(ctx.getResources().getString(R.string.tc_veh_owner_id), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_owner_id))));
cv.put(ctx.getResources().getString(R.string.tc_veh_type), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_type))));
cv.put(ctx.getResources().getString(R.string.tc_veh_registration_no), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_registration_no))));
cv.put(ctx.getResources().getString(R.string.tc_veh_mileage), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_mileage))));
cv.put(ctx.getResources().getString(R.string.tc_veh_oil_change_ts), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_oil_change_ts)))); 
cv.put(ctx.getResources().getString(R.string.tc_veh_tech_insp_ts), cursor.getLong(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_tech_insp_ts)))); 
cv.put(ctx.getResources().getString(R.string.tc_veh_prod_year), cursor.getInt(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_prod_year)))); 
cv.put(ctx.getResources().getString(R.string.tc_veh_brand_type), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_brand_type)))); 
cv.put(ctx.getResources().getString(R.string.tc_veh_note), cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_veh_note)))); 


					PendingUpdate	pUpdate	=	new	PendingUpdate(id, cv);

					datas.add(i++,pUpdate);
        	}
        	while (cursor.moveToNext() );
        }
        if (cursor != null)
          cursor.close();
        return datas;						
      }	  
	  
	  /**
	   * Updates only the given columns of one reservation. The reservation table is tracked with
	   * the solmemex stamp, so while triggers are enabled the update also stamps both update-time
	   * columns of the timestamp row.
	   */
	  public static void updateReservation(long id, ContentValues cv,  Context ctx,   DatabaseHelper databaseHelper)
      {
        SQLiteDatabase db	=	databaseHelper.getWritableDatabase();
        String 		tbl			=	ctx.getResources().getString(R.string.db_tbl_reservation );

        String				where		=	"_id = ?";
        String[]	whereargs	=	{"" + id};
        db.update(tbl, cv, where, whereargs);	      
      }
	
	
	/**
	 * Returns SearchResult entries (id, start millis, group id) for reservations not in the cached
	 * state whose date lies between the calendar dates of monthFrom and monthTo inclusive.
	 * searchFor narrows the set: 5 filters by employee id and 3 by group id, both taken from
	 * empid; 2 checks the person id in Java; 4 searches text. Any other value leaves whereargs
	 * null, so no query runs and the list is empty.
	 */
	public static ArrayList searchReservations (int searchFor,
				long empid,
				long monthFrom
		,long monthTo,
		BaseActivity ctx
				,String search_str_, DatabaseHelper databaseHelper)
	{
        ArrayList			    datas	        = new ArrayList();
		Calendar month1=Calendar.getInstance(); 
		Calendar month2=Calendar.getInstance(); 
		month1.setTimeInMillis(monthFrom); 
		month1.set(Calendar.SECOND,0);
		month2.setTimeInMillis(monthTo);  
		month2.set(Calendar.SECOND,0); 
		AppDataUtils.buildColorMap( ctx, databaseHelper);
				SharedPreferences    appPrefs = ctx.getSharedPreferences(ctx. getPackageName(),
                                                Context. MODE_PRIVATE);
				// Both search-scope preferences default to true; with both off, the text search
				// returns an empty list at once.
				boolean searchInTitle=appPrefs.getBoolean(ctx.getString( R.string.appShPref_searchInTitle), true);
				boolean searchInDescr=appPrefs.getBoolean(ctx.getString( R.string.appShPref_searchInDescr), true);



        String 		tbl			=	ctx.getString( R.string.db_tbl_reservation);

        String[]	colNames	=	 {
			"_id",
			ctx.getString( R.string.tc_rsv_emp_id),
			ctx.getString( R.string.tc_rsv_year),
			ctx.getString( R.string.tc_rsv_month),
			ctx.getString( R.string.tc_rsv_day),
			ctx.getString( R.string.tc_rsv_hour),
			ctx.getString( R.string.tc_rsv_minute),
			ctx.getString( R.string.tc_rsv_end_hour),
			ctx.getString( R.string.tc_rsv_end_minute),
			ctx.getString( R.string.tc_rsv_grp_id),
			ctx.getString( R.string.tc_rsv_state),
			ctx.getString( R.string.tc_rsv_title),
			ctx.getString( R.string.tc_rsv_note),
			ctx.getString( R.string.tc_rsv_duration),
			ctx.getString( R.string.tc_rsv_persons_list)
			};
				
        String				where		="";

where+= ctx.getString( R.string.tc_rsv_state) + 	" <> ? "
+" AND "
+"( strftime('%Y-%m-%d', "+ctx.getString( R.string.tc_rsv_year)+"||'-'||substr('0' || ("+ctx.getString( R.string.tc_rsv_month)+"+1), -2) ||'-'||substr('0' || ("+ctx.getString( R.string.tc_rsv_day)+"), -2),  '-0 day' )"
+" BETWEEN "+"strftime('%Y-%m-%d', "+month1.get(Calendar.YEAR)+"||'-'||substr('0' || ("+month1.get(Calendar.MONTH) +"+1), -2) ||'-'||substr('0' || ("+month1.get(Calendar.DATE)+"), -2),  '-0 day' )"
+" AND "
+"strftime('%Y-%m-%d', "+month2.get(Calendar.YEAR)+"||'-'||substr('0' || ("+month2.get(Calendar.MONTH) +"+1), -2) ||'-'||substr('0' || ("+month2.get(Calendar.DATE)+"), -2),  '-0 day' )"
+ " )"

;

		String 		orderBy		=
		ctx.getString( R.string.tc_rsv_year)
							+","+
		ctx.getString( R.string.tc_rsv_month)
		+","
		+ctx.getString( R.string.tc_rsv_day)
		+","
		+ctx.getString( R.string.tc_rsv_hour)
		+","
		+ctx.getString( R.string.tc_rsv_minute);
		
		String[]	whereargs	=null;
		switch(searchFor)
		{
			
			case 5://Employee
			where =where+" AND "+ctx.getString( R.string.tc_rsv_emp_id)+" = ?";
			whereargs	=new String[]{""+ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE),   "" + empid};

			break;

			case 3://Group calendars
			where =where+" AND "+ctx.getString( R.string.tc_rsv_grp_id)+" = ?";
			whereargs	=new String[]{""+ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE),   "" + empid};

			break;

			case 2://Persons
			whereargs	=new String[]{""+ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)};
							break;
			case 4://Search
			if((!searchInTitle) &&(!searchInDescr))
				return datas;
			where=where.concat(" AND ");
			boolean isTitleIncluded=false;
			if(searchInTitle)
				{
				where=where+ctx.getString( R.string.tc_rsv_title);
				isTitleIncluded=true;
				}
			if(searchInDescr)
				{
				// With both scopes on, title and note are joined with ||, so a match may span the
				// join. || yields NULL when either column is NULL, and such rows never match LIKE.
				if(isTitleIncluded)
					where=where.concat("||");
				where=where+ctx.getString( R.string.tc_rsv_note);
				isTitleIncluded=true;
				}
			whereargs	=new String[]{""+ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE)};
			if(isTitleIncluded)
				{
					where=where+" LIKE ? ESCAPE '\\'";
					// The term is wrapped in % on both sides and matched with backslash as the
					// escape character, so a caller wanting a literal % or _ must put a backslash
					// before it. SQLite LIKE ignores case for ASCII letters only.
					whereargs	=new String[]{whereargs[0], "%"+search_str_+"%"};
				}

						break;
		}

		if (whereargs != null)
		{
		Cursor     		cursor		=	databaseHelper.getReadableDatabase().query(tbl, colNames, where, whereargs, null, null, orderBy, null);

        if ((cursor!=null) && cursor.moveToFirst() )
        {
        	do
        	{
				SearchResult datas_entry=	new SearchResult();
        		
				datas_entry.reservationId = cursor.getLong(cursor.getColumnIndex("_id"));
				
				// In persons mode the date range is the only SQL filter. A reservation is kept
				// when its parsed persons list contains empid; contains compares boxed Longs by
				// value.
				ArrayList idsList = parseIdList(cursor.getString
					(cursor.getColumnIndex(ctx.getString(R.string.tc_rsv_persons_list))));
				
				// the persons search keeps only reservations that list the person
				if ((searchFor!=2) || idsList.contains(empid))
				{
				// month2 is reused as scratch once its range values are already in the SQL. Only
				// the seconds are zeroed here, so startMillis keeps the milliseconds that monthTo
				// carried.
				month2.set(
				cursor.getInt(cursor.getColumnIndex(ctx.getString( R.string.tc_rsv_year))),
				cursor.getInt(cursor.getColumnIndex(ctx.getString( R.string.tc_rsv_month))),
				cursor.getInt(cursor.getColumnIndex(ctx.getString( R.string.tc_rsv_day))),
				cursor.getInt(cursor.getColumnIndex(ctx.getString( R.string.tc_rsv_hour))),
				cursor.getInt(cursor.getColumnIndex(ctx.getString( R.string.tc_rsv_minute)))													
				);
					month2.set(Calendar.SECOND,0);
					
					datas_entry.startMillis = month2.getTimeInMillis ();
datas_entry.groupId = cursor.getLong(cursor.getColumnIndex(ctx.getString(R.string.tc_rsv_grp_id)))
;
				datas_entry.selected = false;
				
				datas.add(datas_entry);
				}
				}
        	while (cursor.moveToNext() );
        }
        if (cursor != null)
          cursor.close();
		}
        return datas;						
    }		
	
	/**
	 * Updates only the given columns of one vehicle. The vehicle table is tracked, so while
	 * triggers are enabled the ntbcp update time is stamped.
	 */
	public static void updateVehicle(long vehicleid, ContentValues cv, BaseActivity ctx, DatabaseHelper databaseHelper)
      {
        SQLiteDatabase db	=	databaseHelper.getWritableDatabase();
        String 		tbl			=	ctx.getResources().getString(R.string.tbl_vehicle );

        String				where		=	"_id = ?";
		String[]	    whereargs	=	{"" + vehicleid};
        db.update(tbl, cv, where, whereargs);	      
      }
	
	/**
	 * Like getEmployeeName, but returns '' instead of '?' for an unknown id and reads only name
	 * and enabled through buildEmployeeValues. A stored null name comes back as null.
	 */
	public static String getEmployeeName2(long emp_id, Context ctx, DatabaseHelper databaseHelper)
	{
		ContentValues cv=ReservationUtil.buildEmployeeValues (emp_id,
			ctx, databaseHelper);
		if (cv.size()==0) return "";
	return	cv.getAsString(ctx.getResources().getString(R.string.tc_emp_name));
	}



    // Lines tagged <0> carry the Base64 parameter name, lines tagged <1> its value.
    public static void saveConfigParams(Activity activity, DatabaseHelper databaseHelper, String[] lines) {
        // Only updates an existing config row: the row is found by the decoded name, and both name
        // and value are written back. When no row has that name, nothing is inserted. A decode
        // failure drops the whole entry. The payload is whatever follows the first '>' in the
        // line.
        ContentValues values = new ContentValues();
        String lt = activity.getResources().getString(R.string.lt);
        String gt = activity.getResources().getString(R.string.gt);
        try {
            for (String line : lines) {
                if (line.startsWith(lt + "0" + gt)) {
                    values.put(activity.getResources().getString(R.string.tc_cfg_param_name),
                            decodeBase64(line.substring(line.indexOf(">") + 1, line.length())));
                } else if (line.startsWith(lt + "1" + gt)) {
                    values.put(activity.getResources().getString(R.string.tc_cfg_param_value),
                            decodeBase64(line.substring(line.indexOf(">") + 1, line.length())));
                }
            }
        } catch (Exception e) {
            values = null;
        }
        if (values != null) {
            String table = activity.getResources().getString(R.string.db_tbl_config);
            String selection = activity.getResources().getString(R.string.tc_cfg_param_name) + " = ?";
            String[] selectionArgs = {"" + values.getAsString(activity.getResources().getString(R.string.tc_cfg_param_name))};
            databaseHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
        }
    }

    /**
     * Abbreviated month name from DateFormat with its first letter upper-cased in the default
     * locale, e.g. 'jan' becomes 'Jan'. Results of one character or less are returned unchanged.
     */
    public static String formatMonthShort(Calendar calendar) {
        String month = (String) DateFormat.format("MMM", calendar);
        return month.length() > 1 ? month.substring(0, 1).toUpperCase(Locale.getDefault()) + month.substring(1) : month;
    }

    /**
     * Writes ts into the ntbcp upload column of the _id 0 timestamp row. The timestamp table has
     * no triggers, so this write does not restamp the update time. Errors are ignored.
     */
    public static void saveUploadTimestamp(long ts, Context context, DatabaseHelper databaseHelper) {
        String table = context.getResources().getString(R.string.tbl_timestamp);
        String[] selectionArgs = {"0"};
        ContentValues values = new ContentValues();
        values.put(context.getString(R.string.tc_upload_ts_ntbcp), Long.valueOf(ts));
        try {
            databaseHelper.getWritableDatabase().update(table, values, "_id = ?", selectionArgs);
        } catch (Exception e) {}
    }

    /**
     * Maps a reminder button id to its code: 5 minutes 1, 15 minutes 2, 30 minutes 3, 1 hour 4, 2
     * hours 5, 4 hours 6, and the day before at 8, 11, 16 and 19 o'clock to 7, 8, 9 and 10.
     * btn_normd and any other id give -1. getReminderText, getClockIconRes and both reminder-time
     * methods read the same codes.
     */
    public static int radioIdToReminderType(int viewId) {
        if (viewId != R.id.btn_normd) {
            switch (viewId) {
                case R.id.rmd_15m:
                    return 2;
                case R.id.rmd_1d11:
                    return 8;
                case R.id.rmd_1d16:
                    return 9;
                case R.id.rmd_1d19:
                    return 10;
                case R.id.rmd_1d8:
                    return 7;
                case R.id.rmd_1h:
                    return 4;
                case R.id.rmd_2h:
                    return 5;
                case R.id.rmd_30m:
                    return 3;
                case R.id.rmd_4h:
                    return 6;
                case R.id.rmd_5m:
                    return 1;
                default:
                    break;
            }
        }
        return -1;
    }

    /**
     * First id in the reservation's persons list, or -1 when the reservation does not exist or
     * lists no valid id; parseIdList drops -1 and unparsable entries first.
     */
    public static long getPersonId(long _id, Context context, DatabaseHelper databaseHelper) {
        long userId = -1;
        ContentValues reservation = getReservationValues(_id, context, databaseHelper);
        if(reservation == null) return -1;
        String persons = reservation.getAsString(context.getString(R.string.tc_rsv_persons_list));
        ArrayList<Long> pli = parseIdList(persons);
        if(pli.size() > 0){
            userId = pli.get(0);
        }
        return userId;
    }


    /**
     * tblFlag 1 starts a 'GDC' sync and stamps the company-data change time; tblFlag 2 starts a
     * 'GDG' sync and stamps the grid-data change time. isCoDataUpdatePending and
     * isGridDataUpdatePending compare these stamps with the last successful web update. Any other
     * flag changes nothing, though the editor is still committed. The sync is started before the
     * stamp is committed.
     */
    public static void saveSolmeMexTimestamp(AppConfigActivity inst, long ts, int tblFlag) {

        SharedPreferences sp = inst.getSharedPreferences(
                inst.getPackageName(),
                Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        if(tblFlag == 1){
            SrvcWebCal.startSync(inst, "GDC");
            editor.putLong(inst.getString(R.string.shPref_lastCoDataUpdate4SolmeMex_ts), ts);
        } else if (tblFlag == 2) {
            SrvcWebCal.startSync(inst, "GDG");
            editor.putLong(inst.getString(R.string.shPref_lastGridDataUpdate4SolmeMex_ts), ts);
        }
        editor.commit();
    }

    /**
     * Same rule as getPersonId, applied to a persons list string already in hand: the first valid
     * id, or -1.
     */
    public static long firstPersonId(String persons) {
        ArrayList list = parseIdList(persons);
        if (list.size() > 0) {
            return (Long) list.get(0);
        }
        return -1L;
    }


    /**
     * Creates one HourButton for hour:min and posts it to the handler, which adds it to hourLay.
     * With saveMode false it is a labelled button using the row params; hours of 24 and above wrap
     * and set nextDay, so 25 shows as 1:00. With saveMode true it is an unlabelled button posted
     * with the half-height params through the other ViewAdderTask constructor. Left padding is
     * half the right padding, and both padding and text size are divided by densityFactor.
     */
    @SuppressWarnings("deprecation")
    public static void addHourButton(Activity ownerActivity, Handler handler, LinearLayout hourLay, LinearLayout.LayoutParams hourLayoutParams, LinearLayout.LayoutParams hourButtonLayoutParams, int i, int hour, int min, float densityFactor, boolean saveMode){
        HourButton hourButton = new HourButton(ownerActivity);
        hourButton.hour = hour;
        hourButton.minute = min;
        hourButton.nextDay = false;
        hourButton.selected = false;

        hourButton.setTextAppearance(ownerActivity, R.style.appointment_item_ok_style);
        hourButton.setPadding((int)((1 * 0.5f * ownerActivity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight)) / densityFactor),
                1,
                (int)((1 * ownerActivity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight)) / densityFactor),
                1);
        hourButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((hourButton.getTextSize()) / densityFactor));
        hourButton.setBackgroundResource(R.drawable.day_hour_selector);

        int hourBtnTextColor = AppDataUtils.getThemeColor(ownerActivity, R.attr.mainCalHourBtnTextColor);
        hourButton.setTextColor(hourBtnTextColor);
        // The content description carries the row index, e.g. 'hourBtn3'.
        hourButton.setContentDescription("hourBtn" + i);

        hourButton.setOnClickListener(new CsAppClickListener(ownerActivity, 1));

        hourButton.setOnLongClickListener(new AppointmentLongClickListener(ownerActivity, 4));

        if(!saveMode) {
            String timeString = "";
            if (hour >= 24) {
                timeString = ReservationUtil.formatTime(ownerActivity, hour % 24, min);
                hourButton.nextDay = true;
            } else {
                timeString = ReservationUtil.formatTime(ownerActivity, hour, min);
            }

            hourButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            // Dots are removed from the formatted time before it is displayed.
            hourButton.setText(timeString.replace(".", ""));
            hourButton.setSingleLine();


            handler.post(new ViewAdderTask(hourLay, hourButton, hourLayoutParams));
        } else {

            handler.post(new ViewAdderTask(hourButton, hourLay, hourButtonLayoutParams));
        }
    }

    /**
     * Telephone number of the reservation's first listed person, read from the user table. Returns
     * '' when there is no person or no user row, otherwise the stored value, which may be null.
     * The loop keeps the last row, but the id selects at most one.
     */
    public static String getPhoneNumber(long reservationId, CsAppMl21Activity activity, DatabaseHelper databaseHelper) {
        long personId = getPersonId(reservationId, activity, databaseHelper);
        String telNo = "";
        if (personId == -1L) {
            return "";
        }
        String table = activity.getString(R.string.db_tbl_user);
        String[] columns = {activity.getString(R.string.tc_id), activity.getString(R.string.tc_user_tel_no)};
        String selection = activity.getString(R.string.tc_id) + " = ?";
        String[] selectionArgs = {"" + personId};
        Cursor cursor = databaseHelper.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                new Long(cursor.getLong(cursor.getColumnIndex(activity.getString(R.string.tc_id))));
                telNo = cursor.getString(cursor.getColumnIndex(activity.getString(R.string.tc_user_tel_no)));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return telNo;
    }

    /**
     * Writes each non-null string of the list as one line ending in a newline, encoded with the
     * platform default charset. A failed write is ignored and the next line is tried. A null list,
     * which the writers return for empty tables, writes nothing.
     */
    public static void writeLines(CipherOutputStream stream, ArrayList lines) {
        if (lines != null) {
            int size = lines.size();
            int index = 0;
            while (index < size) {
                Object o = lines.get(index);
                index++;
                String line = (String) o;
                if (line == null) {
                    continue;
                }
                try {
                    stream.write((line + "\n").getBytes());
                } catch (Exception e) {}
            }
        }
    }

    // Builds one row per known service plus a closing summary row with the total duration and price.
    public static ArrayList buildServiceItems(Context context, String servicesString, DatabaseHelper databaseHelper) {
        // One KeyValuePair per service found, keyed by name, with detail text '<duration> /
        // <price> <unit>', price 0.0 and the service id. The per-row price prints as a plain
        // double, e.g. 10 as '10.0', while the total is formatted as in buildServicesSummary. The
        // summary row, keyed 'S00R00U00N' with id -1 and the total price, is added only when at
        // least one service was found.
        ArrayList list = new ArrayList<>();
        String units = " " + ConfigStore.getValue(context, context.getString(R.string.appCfg_paymentUnits)).trim().split("[,\\ ]")[0];
        ArrayList services = parseServiceList(servicesString);
        int size = services.size();
        int found = 0;
        int totalMinutes = 0;
        int index = 0;
        double totalPrice = 0.0;
        while (index < size) {
            Object o = services.get(index);
            index++;
            SelectedService service = (SelectedService) o;
            ContentValues values = AppDataUtils.loadService(service.id, context, databaseHelper);
            if (values.size() > 0) {
                double price = service.price;
                if (price == -1.0) {
                    price = values.getAsDouble(context.getString(R.string.tc_srvc_price));
                }
                totalPrice += price;
                totalMinutes += values.getAsInteger(context.getString(R.string.tc_srvc_def_dur_mins)).intValue();
                String details = formatDuration(context, values.getAsInteger(context.getString(R.string.tc_srvc_def_dur_mins))) + " / "
                        + price + " " + units;
                list.add(new KeyValuePair(values.getAsString(context.getString(R.string.tc_srvc_name)), details, 0.0, service.id));
                found = 1;
            }
        }
        if (found == 1) {
            String totalDuration = formatDuration(context, totalMinutes);
            String priceFormat = totalPrice % 1.0 != 0.0 ? "%.2f" : "%.0f";
            String summary = StringUtils.builder(totalDuration, " / ").append(String.format(priceFormat, Double.valueOf(totalPrice))).append(units).toString();
            list.add(new KeyValuePair("S00R00U00N", summary, totalPrice, -1L));
        }
        int itemCount = list.size();
        int itemIndex = 0;
        while (itemIndex < itemCount) {
            Object o = list.get(itemIndex);
            itemIndex++;
            KeyValuePair item = (KeyValuePair) o;
        }
        return list;
    }

    /**
     * Decodes Base64 text and builds a String with the platform default charset. Malformed input
     * throws IllegalArgumentException, which the import methods catch to drop the record.
     */
    public static String decodeBase64(String encoded) {
        return new String(Base64.decode(encoded.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Collects the people on one day's reservations in the OK state, for one employee or for all
     * when employeeId is -1. They go into parallel lists of phone numbers, names and empty extras
     * sharing one index. Each person is loaded from the user table, and people without a phone
     * number are skipped. A name is the surname and a space followed by the first name, or just
     * the first name when the surname is empty.
     */
    public static PersonsResult getContactsForDay(CsAppMl21Activity activity, DatabaseHelper databaseHelper, int year, int month, int day, long employeeId) {
        String table = activity.getResources().getString(R.string.db_tbl_reservation);
        StringBuilder builder = new StringBuilder().append(activity.getResources().getString(R.string.tc_rsv_state))
                .append(" = ? AND ").append(activity.getResources().getString(R.string.tc_rsv_year)).append(" = ? AND ")
                .append(activity.getResources().getString(R.string.tc_rsv_month)).append(" = ? AND ");
        // The month is compared as passed, so the caller must use the same 0-based month that
        // reservation rows store.
        String selection = CursorReader.appendResString(activity.getResources(), R.string.tc_rsv_day, builder, " = ? ");
        String[] selectionArgs = {"" + activity.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK), "" + year,
                "" + month, "" + day};
        if (employeeId != -1L) {
            selection = StringUtils.builder(selection, " AND ").append(activity.getResources().getString(R.string.tc_rsv_emp_id)).append(" = ? ")
                    .toString();
            selectionArgs = new String[]{"" + activity.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK), "" + year,
                    "" + month, "" + day, "" + employeeId};
        }
        String[] columns = {activity.getResources().getString(R.string.tc_rsv_persons_list)};
        ArrayList telNumbers = new ArrayList<>();
        ArrayList names = new ArrayList<>();
        ArrayList extras = new ArrayList<>();
        Cursor cursor = databaseHelper.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int position = 0;
            do {
                String persons = cursor.getString(cursor.getColumnIndex(activity.getResources()
                        .getString(R.string.tc_rsv_persons_list)));
                if (persons != null && !persons.isEmpty()) {
                    ArrayList personIds = parseIdList(persons);
                    int size = personIds.size();
                    int index = 0;
                    while (index < size) {
                        Object o = personIds.get(index);
                        index++;
                        ContentValues values = AppDataUtils.loadUser((Long) o, activity, databaseHelper);
                        // Each phone number is listed once.
                        if (values != null && values.size() != 0 && !values.getAsString(activity.getResources()
                                .getString(R.string.tc_user_tel_no)).isEmpty()
                                && !telNumbers.contains(values.getAsString(activity.getResources()
                                .getString(R.string.tc_user_tel_no)))) {
                            String surname = values.getAsString(activity.getResources()
                                    .getString(R.string.tc_user_surname));
                            if (surname != null && !surname.isEmpty()) {
                                surname = surname.concat(" ");
                            }
                            String fullName = StringUtils.builder(surname)
                                    .append(values.getAsString(activity.getResources().getString(R.string.tc_user_name)))
                                    .toString();
                            telNumbers.add(position, values.getAsString(activity.getResources().getString(R.string.tc_user_tel_no)));
                            names.add(position, fullName);
                            extras.add(position, "");
                            position++;
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        PersonsResult result = new PersonsResult();
        result.names = names;
        result.telNumbers = telNumbers;
        result.extras = extras;
        return result;
    }

    /**
     * Minutes from start to end within one day, e.g. 9:30 to 11:15 gives 675 - 570 = 105. An end
     * before the start gives 0 rather than wrapping past midnight.
     */
    public static int durationMinutes(int startHour, int startMinute, int endHour, int endMinute) {
        int minutes = endHour * 60 + endMinute - (startHour * 60 + startMinute);
        if (minutes < 0) {
            return 0;
        }
        return minutes;
    }

    // Stored start or end of the selected period; defaults to today 00:00 or one month ahead at 23:58.
    public static long getSavedPeriodBoundary(Context context, boolean start) {
        // Pairs with saveLastTimestamp: 'spsft' holds the start and 'spstt' the end, each file
        // using its own name as key. The defaults keep the current milliseconds, and the end
        // default moves one calendar month ahead after setting 23:58. Any exception returns the
        // current time.
        Calendar instance = Calendar.getInstance();
        try {
            String key = "spsft";
            if (!start) {
                key = "spstt";
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            if (sharedPreferences.contains(key)) {
                instance.setTimeInMillis(sharedPreferences.getLong(key, 0L));
            } else if (!start) {
                instance.set(Calendar.SECOND, 0);
                instance.set(Calendar.HOUR_OF_DAY, 23);
                instance.set(Calendar.MINUTE, 58);
                instance.add(Calendar.MONTH, 1);
            } else {
                instance.set(Calendar.SECOND, 0);
                instance.set(Calendar.HOUR_OF_DAY, 0);
                instance.set(Calendar.MINUTE, 0);
            }
        } catch (Exception e) {}
        return instance.getTimeInMillis();
    }

    /**
     * Codes match radioIdToReminderType. Types 1 to 6 subtract minutes; types 7 to 10 go to the previous
     * day at a fixed hour. For example, type 8 for 10:20 on the 5th gives 11:00 on the 4th.
     * Seconds are zeroed but milliseconds are kept. Type -1 returns -1; other unknown codes return
     * ts with its seconds zeroed.
     */
    public static long getReminderTimeMillis(int reminderType, long ts) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(ts);
        instance.set(Calendar.SECOND, 0);
        switch (reminderType) {
            case 1:
                instance.add(Calendar.MINUTE, -5);
                break;
            case 2:
                instance.add(Calendar.MINUTE, -15);
                break;
            case 3:
                instance.add(Calendar.MINUTE, -30);
                break;
            case 4:
                instance.add(Calendar.MINUTE, -60);
                break;
            case 5:
                instance.add(Calendar.MINUTE, -120);
                break;
            case 6:
                instance.add(Calendar.MINUTE, -240);
                break;
            case 7:
                // Adding -1 to DAY_OF_MONTH rolls into the previous month, e.g. type 7 on the 1st
                // gives 8:00 on the last day of the month before.
                instance.add(Calendar.DAY_OF_MONTH, -1);
                instance.set(Calendar.HOUR_OF_DAY, 8);
                instance.set(Calendar.MINUTE, 0);
                break;
            case 8:
                instance.add(Calendar.DAY_OF_MONTH, -1);
                instance.set(Calendar.HOUR_OF_DAY, 11);
                instance.set(Calendar.MINUTE, 0);
                break;
            case 9:
                instance.add(Calendar.DAY_OF_MONTH, -1);
                instance.set(Calendar.HOUR_OF_DAY, 16);
                instance.set(Calendar.MINUTE, 0);
                break;
            case 10:
                instance.add(Calendar.DAY_OF_MONTH, -1);
                instance.set(Calendar.HOUR_OF_DAY, 19);
                instance.set(Calendar.MINUTE, 0);
                break;
            default:
                break;
        }
        if (reminderType == -1) {
            return -1L;
        }
        return instance.getTimeInMillis();
    }

    /**
     * Employees ordered case-insensitively by name, as PendingUpdate entries holding name and
     * enabled; an empty table gives an empty list. showEmployeeSelectDialog lists exactly these
     * entries.
     */
    public static ArrayList loadEmployees(Context context, DatabaseHelper databaseHelper) {
        ArrayList list = new ArrayList<>();
        String table = context.getResources().getString(R.string.tbl_employee);
        String[] columns = {"_id", context.getResources().getString(R.string.tc_emp_name),
                context.getResources().getString(R.string.tc_emp_enabled)};
        String orderBy = context.getResources().getString(R.string.tc_emp_name) + " COLLATE NOCASE ASC";
        Cursor cursor = databaseHelper.getWritableDatabase().query(table, columns, null, null, null, null, orderBy, null);
        if (cursor != null && cursor.moveToFirst()) {
            int position = 0;
            while (true) {
                Long id = new Long(cursor.getLong(cursor.getColumnIndex("_id")));
                ContentValues values = new ContentValues();
                values.put(CursorReader.readStringInto(context, R.string.tc_emp_name, cursor, values,
                        context.getResources().getString(R.string.tc_emp_name)).getString(R.string.tc_emp_enabled),
                        cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.tc_emp_enabled))));
                PendingUpdate entry = new PendingUpdate(id, values);
                // next is computed before the add, and position takes it only when another row
                // follows.
                int next = position + 1;
                list.add(position, entry);
                if (!cursor.moveToNext()) {
                    break;
                }
                position = next;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Uses the same codes as getReminderTimeMillis, but changes the caller's Calendar in place,
     * clears milliseconds as well as seconds, and returns 0 instead of -1 for code -1, leaving the
     * calendar untouched then. Example: type 5 on 10:20:45.300 gives 8:20:00.000. Type 7 uses
     * DAY_OF_YEAR, so on the first day of a year it lands on the last day of the previous year at
     * 8:00.
     */
    public static long getReminderTime(int reminderType, Calendar calendar) {
        if (reminderType == -1) {
            return 0L;
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        switch (reminderType) {
            case 1:
                calendar.add(Calendar.MINUTE, -5);
                break;
            case 2:
                calendar.add(Calendar.MINUTE, -15);
                break;
            case 3:
                calendar.add(Calendar.MINUTE, -30);
                break;
            case 4:
                calendar.add(Calendar.HOUR_OF_DAY, -1);
                break;
            case 5:
                calendar.add(Calendar.HOUR_OF_DAY, -2);
                break;
            case 6:
                calendar.add(Calendar.HOUR_OF_DAY, -4);
                break;
            case 7:
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                break;
            case 8:
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 11);
                break;
            case 9:
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 16);
                break;
            case 10:
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 19);
                break;
            default:
                break;
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    // Returns the formatted expiry of a purchased product, or "" when unknown or already expired.
    public static String getProductExpiryText(Context context, String product, long purchaseTs) {
        // Adds each known product's period to its purchase time: adb.100 101 days, solmemex.30 32,
        // solmemex.100 100, solmemex.360 366, and 183 days each for ntbcp.180, adb.180,
        // solmemex.180 and css.6m. An unknown product adds nothing, so its text is non-empty only
        // when purchaseTs itself lies ahead. A null or empty product gives ''.
        if (product != null && !product.isEmpty()) {
            if (!product.equals("ntbcp.180")) {
                long duration;
                if (product.equals("adb.100")) {
                    duration = 8726400000L;
                    purchaseTs += duration;
                } else if (product.equals("adb.180")) {
                    purchaseTs += 15811200000L;
                } else if (product.equals("solmemex.30")) {
                    duration = 2764800000L;
                    purchaseTs += duration;
                } else if (product.equals("solmemex.100")) {
                    duration = 8640000000L;
                    purchaseTs += duration;
                } else if (product.equals("solmemex.180")) {
                    purchaseTs += 15811200000L;
                } else if (!product.equals("solmemex.360")) {
                    if (product.equals("css.6m")) {
                        purchaseTs += 15811200000L;
                    }
                } else {
                    duration = 31622400000L;
                    purchaseTs += duration;
                }
            } else {
                purchaseTs += 15811200000L;
            }
            if (purchaseTs >= System.currentTimeMillis()) {
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(purchaseTs);
                return formatDateTime(context, instance);
            }
        }
        return "";
    }

    /**
     * Day of month without padding, abbreviated month and four-digit year in the default locale,
     * e.g. day 5 of March gives '5 Mar' followed by the year.
     */
    public static String formatDate(Calendar calendar) {
        return String.format(Locale.getDefault(), "%te %tb %tY", calendar, calendar, calendar);
    }

    /**
     * Registration number of the vehicle, or '' when no vehicle has that id; a null stored value
     * comes back as null.
     */
    public static String getVehicleLabel(long vehicleId, Context context, DatabaseHelper databaseHelper) {
        String table = context.getResources().getString(R.string.tbl_vehicle);
        String[] columns = {context.getResources().getString(R.string.tc_veh_registration_no)};
        String selection = context.getResources().getString(R.string.tc_id) + " = ?";
        String registrationNo = "";
        String[] selectionArgs = {"" + vehicleId};
        Cursor cursor = databaseHelper.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            registrationNo = cursor.getString(cursor.getColumnIndex(context.getResources()
                    .getString(R.string.tc_veh_registration_no)));
        }
        if (cursor != null) {
            cursor.close();
        }
        return registrationNo;
    }

    /**
     * Date as in formatDate, then two spaces, then formatTime. All three branches build the same
     * text, so the AM/PM test does not change the result.
     */
    public static String formatDateTime(Context context, Calendar calendar) {
        if (is24HourClock(context)) {
            return String.format(Locale.getDefault(), "%te %tb %tY  ", calendar, calendar, calendar)
                    .concat(formatTime(context, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        }
        if (calendar.get(Calendar.AM_PM) == 0) {
            return String.format(Locale.getDefault(), "%te %tb %tY  ", calendar, calendar, calendar)
                    .concat(formatTime(context, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        }
        return String.format(Locale.getDefault(), "%te %tb %tY  ", calendar, calendar, calendar)
                .concat(formatTime(context, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
    }

    /**
     * Inserts one reservation and returns its row id, or -1 on any failure, such as a constraint
     * violation from a duplicate _id. The exception is not rethrown, so callers see only -1.
     */
    public static long insertReservation(ContentValues values, Activity activity, DatabaseHelper databaseHelper) {
        String table = activity.getResources().getString(R.string.db_tbl_reservation);
        try {
            return databaseHelper.getWritableDatabase().insertOrThrow(table, null, values);
        } catch (Exception e) {
            return -1L;
        }
    }

    /**
     * Overload that reads hour of day and minute from the calendar and formats them as above.
     */
    public static String formatTime(Context context, Calendar calendar) {
        return formatTime(context, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    // Replaces any reminder with the same parent and type before inserting.
    public static void replaceReminder(ContentValues values, Context context, DatabaseHelper databaseHelper) {
        String table = context.getString(R.string.tbl_reminder);
        // Without both keys the delete is skipped and the insert runs alone. Delete and insert run
        // as separate statements, so if insertOrThrow fails, the old reminder is already gone and
        // the exception reaches the caller.
        if (values.containsKey(context.getString(R.string.tc_rmd_parent_id))
                && values.containsKey(context.getString(R.string.tc_rmd_type))) {
            StringBuilder builder = new StringBuilder();
            CursorReader.appendResources(context, R.string.tc_rmd_parent_id, builder, " = ? and ", R.string.tc_rmd_type);
            String selection = builder.append(" = ?").toString();
            String[] selectionArgs = {"" + values.getAsLong(context.getString(R.string.tc_rmd_parent_id)),
                    "" + values.getAsInteger(context.getString(R.string.tc_rmd_type))};
            databaseHelper.getWritableDatabase().delete(table, selection, selectionArgs);
        }
        databaseHelper.getWritableDatabase().insertOrThrow(table, null, values);
    }

    // Bit 1: some person has a phone number, bit 2: some person has an e-mail address.
    public static int getContactFlags(Context context, String persons, DatabaseHelper databaseHelper) {
        // Example: '3,5' where user 3 has only a phone and user 5 only an e-mail gives 1 | 2 = 3.
        // Unparsable ids, -1, unknown users and null fields are skipped, either by the checks or
        // through the caught exception. persons must not be null, and blank input gives 0.
        int length = persons.trim().length();
        int index = 0;
        if (length > 0) {
            String[] ids = persons.trim().split(",");
            int idCount = ids.length;
            int flags = 0;
            for (; index < idCount; index++) {
                String id = ids[index];
                try {
                    if (Long.parseLong(id) != -1L) {
                        ContentValues values = AppDataUtils.loadUser(Long.parseLong(id), context, databaseHelper);
                        if (values != null && values.size() != 0) {
                            if (!values.getAsString(context.getResources().getString(R.string.tc_user_tel_no)).isEmpty()) {
                                flags |= 1;
                            }
                            if (!values.getAsString(context.getResources().getString(R.string.tc_user_email)).isEmpty()) {
                                flags |= 2;
                            }
                        }
                    }
                } catch (Exception e) {}
            }
            return flags;
        }
        return 0;
    }

    /**
     * Text for a reminder code: -1 gives the 'No' text, 1 to 6 a number with the minutes or hours
     * unit, and 7 to 10 the fixed hour formatted by formatTime followed by the day-before text;
     * e.g. 8 gives formatTime(11, 0) plus that text. The day shift on the calendar does not reach
     * the text, only the hour and minute do. Unknown codes give ''.
     */
    public static String getReminderText(final Context context, final int mode) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        switch (mode) {
            case -1:
                return context.getString(R.string.text_No);
            case 1:
                return 5 + " " + context.getString(R.string.text_unit_minutes);
            case 2:
                return 15 + " " + context.getString(R.string.text_unit_minutes);
            case 3:
                return 30 + " " + context.getString(R.string.text_unit_minutes);
            case 4:
                return 1 + " " + context.getString(R.string.text_unit_hours);
            case 5:
                return 2 + " " + context.getString(R.string.text_unit_hours);
            case 6:
                return 4 + " " + context.getString(R.string.text_unit_hours);
            case 7:
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                calendar.set(Calendar.MINUTE, 0);
                return ReservationUtil.formatTime(context,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)) + " "
                        + context.getString(R.string.text_rmd_dayBefore);
            case 8:
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 11);
                calendar.set(Calendar.MINUTE, 0);
                return ReservationUtil.formatTime(context,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)) + " "
                        + context.getString(R.string.text_rmd_dayBefore);
            case 9:
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 16);
                calendar.set(Calendar.MINUTE, 0);
                return ReservationUtil.formatTime(context,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)) + " "
                        + context.getString(R.string.text_rmd_dayBefore);
            case 10:
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 19);
                calendar.set(Calendar.MINUTE, 0);
                return ReservationUtil.formatTime(context,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)) + " "
                        + context.getString(R.string.text_rmd_dayBefore);
        }
        return "";
    }

    /**
     * Creates the timestamp table if needed and inserts its _id 0 row when that row is missing. It
     * uses a DatabaseHelper of its own, closed at the end. The row holds the trigger flag (default
     * 1) and four time columns (default 0), in the column order the positional INSERT below
     * assumes.
     */
    public static void createTimestampTable(final Context context) {
        final DatabaseHelper dbHelper = new DatabaseHelper(context);

        /** create table - sub entity - Timestamp */
        String sql = "CREATE TABLE IF NOT EXISTS "
                + context.getString(R.string.tbl_timestamp) + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + context.getString(R.string.tc_triggers_enabled)
                + " INTEGER DEFAULT 1,"
                + context.getString(R.string.tc_db_updt_ts_ntbcp)
                + " DATETIME DEFAULT 0,"
                + context.getString(R.string.tc_upload_ts_ntbcp)
                + " DATETIME DEFAULT 0,"
                + context.getString(R.string.tc_db_updt_ts_solmemex)
                + " DATETIME DEFAULT 0,"
                + context.getString(R.string.tc_upload_ts_solmemex)
                + " DATETIME DEFAULT 0"
                + ")";
        dbHelper.getWritableDatabase().execSQL(sql);

        /**
         * timestamp row check; the row with _id 0 is inserted when missing
         */
        String selectQuery = "SELECT "
                + "_id"
                + ", 1000*STRFTIME('%s', "
                + context.getString(R.string.tc_db_updt_ts_ntbcp)
                + ") AS ts1 FROM "
                + context.getString(R.string.tbl_timestamp)
                + " WHERE "
                + "_id" + " = 0;";

        // ts stays -1 when the query fails or returns no _id 0 row, and that is what triggers the
        // insert.
        long ts = -1;
        Cursor c;
        try {
            c = dbHelper.getWritableDatabase().rawQuery(selectQuery, null);
        } catch (Exception e) {
            c = null;
        }
        if (c != null && c.moveToFirst()) {
            c.getLong(c.getColumnIndex("_id"));
            ts = c.getLong(c.getColumnIndex("ts1"));
            c.close();
        } else if (c != null) {
            c.close();
        }

        if (-1 == ts) {
            // Six values for the six columns: _id 0, trigger flag 1, and 0 for each of the four
            // time columns. If the table gains a column, this positional INSERT has to change with
            // it.
            sql = "INSERT INTO " + context.getString(R.string.tbl_timestamp) + " VALUES (  0, 1, 0, 0, 0, 0)";
            dbHelper.getWritableDatabase().execSQL(sql);
        }

        dbHelper.close();
    }

    /**
     * For each entry of trackedTables, creates AFTER DELETE, AFTER UPDATE and AFTER INSERT triggers with
     * identical bodies. Any row change in the listed table stamps the timestamp row with the
     * current time.
     */
    public static void createTriggers(final Context context) {
        // Trigger names are agt_, agt2_ and agt3_ followed by the entry's trigger number, so the
        // numbers must be unique: with IF NOT EXISTS, a reused number would leave the second table
        // without triggers. An existing trigger is never replaced, so a changed body needs the old
        // trigger dropped first. The WHEN clause reads the flag from the timestamp table without a
        // WHERE, which assumes that table holds only its one row.
        final DatabaseHelper dbHelper = new DatabaseHelper(context);

        /**
         * create each common DB trigger
         */
        for (int i = 0; i < trackedTables.length; i++) {
            final TrackedTable table = ReservationUtil.trackedTables[i];
            final int triggerNumber = table.triggerNumber;

            String sql = "CREATE TRIGGER IF NOT EXISTS "
                    + "agt_" + triggerNumber
                    + " AFTER DELETE ON "
                    + context.getString(table.nameRes)
                    + " WHEN (SELECT "
                    + context.getString(R.string.tc_triggers_enabled)
                    + " FROM "
                    + context.getString(R.string.tbl_timestamp)
                    + ") = 1"
                    + "  BEGIN "
                    + "  UPDATE "
                    + context.getString(R.string.tbl_timestamp)
                    + "     SET "
                    + context.getString(R.string.tc_db_updt_ts_ntbcp)
                    + "=datetime('now')";

            // Only entries with stampsSolmemex set also stamp the solmemex column, and that stamp carries
            // fractional seconds ('%f'), while the ntbcp column gets whole seconds from
            // datetime('now').
            if (table.stampsSolmemex) {
                sql += ","
                        + context.getString(R.string.tc_db_updt_ts_solmemex)
                        + "=STRFTIME('%Y-%m-%d %H:%M:%f', 'NOW')";
            }

            sql += "     WHERE "
                    + "_id"
                    + " = 0; "
                    + " END";

            dbHelper.getWritableDatabase().execSQL(sql);

            sql = "CREATE TRIGGER IF NOT EXISTS "
                    + "agt2_" + triggerNumber
                    + " AFTER UPDATE ON "
                    + context.getString(table.nameRes)
                    + " WHEN (SELECT "
                    + context.getString(R.string.tc_triggers_enabled)
                    + " FROM "
                    + context.getString(R.string.tbl_timestamp)
                    + ") = 1"
                    + "  BEGIN "
                    + "  UPDATE "
                    + context.getString(R.string.tbl_timestamp)
                    + "     SET "
                    + context.getString(R.string.tc_db_updt_ts_ntbcp)
                    + "=datetime('now')";

            if (table.stampsSolmemex) {
                sql += ","
                        + context.getString(R.string.tc_db_updt_ts_solmemex)
                        + "=STRFTIME('%Y-%m-%d %H:%M:%f', 'NOW')";
            }

            sql += "     WHERE "
                    + "_id"
                    + " = 0; "
                    + " END";

            dbHelper.getWritableDatabase().execSQL(sql);

            sql = "CREATE TRIGGER IF NOT EXISTS "
                    + "agt3_" + triggerNumber
                    + " AFTER INSERT ON "
                    + context.getString(table.nameRes)
                    + " WHEN (SELECT "
                    + context.getString(R.string.tc_triggers_enabled)
                    + " FROM "
                    + context.getString(R.string.tbl_timestamp)
                    + ") = 1"
                    + "  BEGIN "
                    + "  UPDATE "
                    + context.getString(R.string.tbl_timestamp)
                    + "     SET "
                    + context.getString(R.string.tc_db_updt_ts_ntbcp)
                    + "=datetime('now')";

            if (table.stampsSolmemex) {
                sql += ","
                        + context.getString(R.string.tc_db_updt_ts_solmemex)
                        + "=STRFTIME('%Y-%m-%d %H:%M:%f', 'NOW')";
            }

            sql += "     WHERE "
                    + "_id"
                    + " = 0; "
                    + " END";

            dbHelper.getWritableDatabase().execSQL(sql);
        }

        dbHelper.close();
    }

    /**
     * Empties fourteen data tables one after another, outside any transaction; the config table,
     * the reminder table and the timestamp row are left alone. While the trigger flag is 1,
     * deletes on tracked tables fire their triggers and stamp the update times.
     */
    public static void clearAllTables(final AppConfigActivity context,
                                      final DatabaseHelper dbHelper) {

        String tbl = context.getResources().getString(R.string.db_tbl_reservation);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.db_tbl_user);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.db_tbl_cugrp);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getString(R.string.db_tbl_cufile);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.db_tbl_todotask);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.tbl_absence_cal);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.tbl_day_periods);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.tbl_employee);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.db_tbl_service);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.db_tbl_history);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getString(R.string.tbl_history_rsv_service);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getString(R.string.tbl_history_cu_rsv);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.tbl_timeline);
        dbHelper.getWritableDatabase().delete(tbl, null, null);

        tbl = context.getResources().getString(R.string.tbl_vehicle);
        dbHelper.getWritableDatabase().delete(tbl, null, null);
    }

    /**
     * Restore side of listReservations: decodes field n of each line into the column the writer
     * put at index n, and stores the given id as _id. Because gt follows the number in each
     * prefix, tag 1 does not also match tags 10 to 19. Lines may come in any order, and a repeated
     * tag overwrites the earlier value. Fields absent from the lines take their column defaults. A
     * decoding or number error aborts the whole record before the insert.
     */
    public static void insertReservation(final Activity context,
                                         final DatabaseHelper dbHelper2,
                                         final long id, final String[] pts) {
        final ContentValues values = new ContentValues();

        final String td1 = context.getResources().getString(R.string.lt);
        final String td2 = context.getResources().getString(R.string.gt);

        try {
            values.put(context.getResources().getString(R.string.tc_id), id);
            for (final String pt : pts) {
                if (pt.startsWith(td1 + "0" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_repeat_mode),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "1" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_seq_id),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "2" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_seq_to_date),
                            decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "3" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_year),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "4" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_month),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "5" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_day),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "6" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_hour),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "7" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_minute),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "8" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_duration),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "9" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_state),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "10" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_title),
                            decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "11" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_note),
                            decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "12" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_grp_id),
                            new Long(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "13" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_reminder_minutes),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "14" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_reminder_mode),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "15" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_progress_note),
                            decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "16" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_sms_reminder_mode),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "17" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_vehicle_id),
                            new Long(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "18" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_persons_list),
                            decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "19" + td2)) {
                    // The employee id is parsed on its own, so a bad value stores -1 instead of
                    // dropping the reservation.
                    final String empId2 = decodeBase64(pt.substring(
                            pt.indexOf(">") + 1, pt.length()));
                    long empId3 = -1;
                    try {
                        empId3 = new Long(empId2);
                    } catch (final Exception e) {
                        empId3 = -1;
                    }
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_emp_id),
                            empId3);
                } else if (pt.startsWith(td1 + "20" + td2)) {
                    values.put(context.getResources().getString(R.string.tc_rsv_srvcs),
                            decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "21" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_rtc_start_ts),
                            new Long(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "22" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_rtc_duration_ms),
                            new Long(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "23" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_end_hour),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "24" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_rsv_end_minute),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                }
            }

            // Inserts through insertReservation(ContentValues, ...), which reports failure only as
            // -1; that result is not checked here.
            ReservationUtil.insertReservation(values, context, dbHelper2);

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restore side of listEmployees, with tags 0 name, 1 note and 2 enabled. A parse failure drops
     * the record. The insert sits outside the try, so a duplicate _id or other insert error is
     * thrown to dispatchAction's caller.
     */
    public static void insertEmployee(final Activity context,
                                      final DatabaseHelper dbHelper2,
                                      final long id, final String[] pts) {

        ContentValues values = new ContentValues();

        final String td1 = context.getResources().getString(R.string.lt);
        final String td2 = context.getResources().getString(R.string.gt);

        try {
            values.put("_id", id);
            for (final String pt : pts) {
                if (pt.startsWith(td1 + "0" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_emp_name),
                            decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "1" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_emp_note),
                            decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "2" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_emp_enabled),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                }
            }

        } catch (final Exception e) {
            values = null;
        }

        if (values != null) {
            final String itemsTbl = context.getResources().getString(
                    R.string.tbl_employee);
            dbHelper2.getWritableDatabase().insertOrThrow(itemsTbl, null,
                    values);
        }

    }

    /**
     * Restore side of getVehicles, with tags 0 owner, 1 type, 2 registration, 3 mileage, 4 oil
     * change, 5 inspection, 6 production year, 7 brand and 8 note, parsed as the types below; the
     * given id becomes _id.
     */
    public static void insertVehicle(final Activity context,
                                     final DatabaseHelper dbHelper2,
                                     final long id, final String[] pts) {

        final ContentValues values = new ContentValues();

        final String td1 = context.getResources().getString(R.string.lt);
        final String td2 = context.getResources().getString(R.string.gt);

        try {
            values.put(context.getResources().getString(R.string.tc_id), id);
            for (final String pt : pts) {
                if (pt.startsWith(td1 + "0" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_owner_id),
                            new Long(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "1" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_type),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "2" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_registration_no),
                            decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "3" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_mileage),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "4" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_oil_change_ts),
                            new Long(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "5" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_tech_insp_ts),
                            new Long(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "6" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_prod_year),
                            new Integer(
                                    decodeBase64(pt.substring(
                                            pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "7" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_brand_type),
                            decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                } else if (pt.startsWith(td1 + "8" + td2)) {
                    values.put(
                            context.getResources().getString(R.string.tc_veh_note),
                            decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                }
            }

            final String itemsTbl = context.getResources().getString(
                    R.string.tbl_vehicle);
            dbHelper2.getWritableDatabase().insertOrThrow(itemsTbl, null,
                    values);

        } catch (final Exception e) {
            // a malformed record or a failed insert is skipped
        }

    }

    /**
     * Restore side of the customer history section that createBackup writes inline, with tags 0
     * history id, 1 customer id and 2 customer name. Parse errors drop the record; insert errors
     * propagate to the caller.
     */
    public static void insertCuRsvHistory(final Activity context,
                                          final DatabaseHelper dbHelper, final long id,
                                          final String[] pts) {
        ContentValues values = new ContentValues();

        final String td1 = context.getString(R.string.lt);
        final String td2 = context.getString(R.string.gt);

        try {
            values.put(context.getString(R.string.tc_id), id);
            for (final String pt : pts) {
                if (pt.startsWith(td1 + "0" + td2)) {
                    values.put(context.getString(R.string.tc_hcur_hist_id),
                            new Long(decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "1" + td2)) {
                    values.put(context.getString(R.string.tc_hcur_cu_id),
                            new Long(decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length()))));
                } else if (pt.startsWith(td1 + "2" + td2)) {
                    values.put(context.getString(R.string.tc_hcur_cu_name),
                            decodeBase64(pt.substring(
                                    pt.indexOf(">") + 1, pt.length())));
                }
            }

        } catch (final Exception e) {
            values = null;
        }

        if (values != null) {
            final String itemsTbl = context
                    .getString(R.string.tbl_history_cu_rsv);
            dbHelper.getWritableDatabase().insertOrThrow(itemsTbl, null,
                    values);
        }

    }


    /**
     * Restore side of listTodoTasks, with tags 0 to 10 in the writer's order; the int tag is
     * concatenated into the prefix, e.g. 3 becomes lt + '3' + gt. A parse error drops the record;
     * an insert error propagates.
     */
    public static void insertTodoTaskFromStrings(Activity view, DatabaseHelper dbHelper, long rowIdStr, String[] array) {
        ContentValues result = new ContentValues();
        String ltStr = view.getResources().getString(R.string.lt);
        String gtStr = view.getResources().getString(R.string.gt);

        try {
            result.put(view.getResources().getString(R.string.tc_id), rowIdStr);

            for (String j : array) {
                if (j.startsWith(ltStr + 0 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_due_ts), new Long(decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
                } else if (j.startsWith(ltStr + 1 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_rsv_id), new Long(decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
                } else if (j.startsWith(ltStr + 2 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_subitem_id), new Long(decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
                } else if (j.startsWith(ltStr + 3 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_subitem_type), new Integer(decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
                } else if (j.startsWith(ltStr + 4 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_done), new Integer(decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
                } else if (j.startsWith(ltStr + 5 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_done_ts), new Long(decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
                } else if (j.startsWith(ltStr + 6 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_title), decodeBase64(j.substring(j.indexOf(">") + 1, j.length())));
                } else if (j.startsWith(ltStr + 7 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_desc), decodeBase64(j.substring(j.indexOf(">") + 1, j.length())));
                } else if (j.startsWith(ltStr + 8 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_progress), decodeBase64(j.substring(j.indexOf(">") + 1, j.length())));
                } else if (j.startsWith(ltStr + 9 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_create_ts), new Long(decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
                } else if (j.startsWith(ltStr + 10 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_reminder_mode), new Integer(decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
                }
            }
        } catch (Exception e) {
            result = null;
        }
        if (result != null) {
            String tableName = view.getResources().getString(R.string.db_tbl_todotask);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.insertOrThrow(tableName, null, result);
        }
    }


    /**
     * Deletes by the history id column, not _id, so every customer row linked to that history
     * record goes at once.
     */
    public static void deleteHistoryCuRsv(long histRSV_id, Activity view, DatabaseHelper dbHelper) {
        String tblName = view.getString(R.string.tbl_history_cu_rsv);
        String whereClause = view.getString(R.string.tc_hcur_hist_id) + " = ?";
        String[] whereArgs = {"" + histRSV_id};
        SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
        sqlDb.delete(tblName, whereClause, whereArgs);
    }


    /**
     * If findContactId already finds a contact with this name and phone, its CONTACT_ID is
     * returned and nothing is created. Otherwise one batch inserts a device-local raw contact
     * (null account, aggregation disabled) with a name row, a mobile number row, an e-mail row
     * holding companyName and a postal row holding addressName. The new raw id is then mapped to
     * its CONTACT_ID, so both paths return the same kind of id. Returns -1 when the batch or the
     * lookup fails.
     */
    public static int addContact(Activity view, String firstName, String lastName, String mobilePhone, String companyName, String addressName) {
        int result;
        result = findContactId(firstName, lastName, mobilePhone, view);

        if (result != -1)
            return result;

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // Index 0: the later rows reference the raw contact through withValueBackReference to this
        // position, so the raw contact insert must stay first in ops.
        int rawContactInsertIndex = ops.size();

        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .withValue(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED)
                .build());

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, firstName + " " + lastName)
                .build());

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobilePhone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.DATA, companyName)
                .build());

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, addressName)
                .build());

        try {
            ContentProviderResult[] res = view.getContentResolver().
                    applyBatch(ContactsContract.AUTHORITY, ops);
            // The first result's URI is that of the new raw contact, and its last path segment is
            // parsed as the raw id.
            Uri newContactUri = res[0].uri;
            String str = newContactUri.toString();
            int slashIndex = str.lastIndexOf("/");
            int strLength = str.length();
            String contactIdStr = (String) str.subSequence(slashIndex + 1, strLength);
            result = Integer.parseInt(contactIdStr);
        } catch (Exception e) {
            result = -1;
        }

        if (result > 0)
            result = findContactId(view, result);

        return result;
    }


    /**
     * Deletes one reservation, then starts a 'GDG' sync and stamps the grid-data change time with
     * now. isGridDataUpdatePending then reports true until a newer successful web update is
     * recorded. countCheckedSlots calls this once per checked box.
     */
    public static void deleteReservation(long rsvId, Activity view, DatabaseHelper dbHelper) {
        SharedPreferences shPref;
        SharedPreferences.Editor shPrefEditor;
        long currentTime_ts;
        String tblName = view.getResources().getString(R.string.db_tbl_reservation);
        String sqlCmd = "_id = ?";
        String[] sqlArgs = {"" + rsvId};
        SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
        sqlDb.delete(tblName, sqlCmd, sqlArgs);

        currentTime_ts = System.currentTimeMillis();
        shPref = view.getSharedPreferences(view.getPackageName(), Context.MODE_PRIVATE);
        shPrefEditor = shPref.edit();
        SrvcWebCal.startSync(view, "GDG");
        shPrefEditor.putLong(view.getString(R.string.shPref_lastGridDataUpdate4SolmeMex_ts), currentTime_ts);
        shPrefEditor.commit();
    }


    /**
     * True while the css.6m purchase is within 183 days. After that, true while adb.100 is within
     * 100 days or adb.180 within 183 days. When all three have lapsed, true only if the count
     * under FCMRC_CMTX_7013 is below 1. Missing purchase times read as 0, so with no purchases the
     * result depends on that count alone. handleDialogButton uses this check to gate every dialog
     * action.
     */
    public static boolean isLicenseValid(Context ctx) {
        SharedPreferences shPref;

        long date6MthSubBase = 0;
        long date6MthSub = 0;

        // 6 month subscription (183 days)
        shPref = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        if (date6MthSubBase < shPref.getLong("css.6m", date6MthSub) + 15811200000L)
            date6MthSubBase = shPref.getLong("css.6m", date6MthSub) + 15811200000L;

        if (date6MthSubBase < System.currentTimeMillis()) {
            // adb purchases (100 and 183 days)
            SharedPreferences shPref2 = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
            long cmtxCount = shPref2.getLong(ctx.getString(R.string.FCMRC_CMTX_7013), 0L);
            long adbBase = 0;
            if (adbBase < shPref2.getLong("adb.100", 0L) + 8640000000L)
                adbBase = shPref2.getLong("adb.100", 0L) + 8640000000L;
            if (adbBase < shPref2.getLong("adb.180", 0L) + 15811200000L)
                adbBase = shPref2.getLong("adb.180", 0L) + 15811200000L;

            if (adbBase < System.currentTimeMillis())
                return cmtxCount < 1;
        }

        return true;
    } // isLicenseValid


    /**
     * Linked records are removed first, passing the code 108 to deleteLinkedRecords, and then the
     * task row itself.
     */
    public static void deleteTask(long rsvId, Activity view, DatabaseHelper dbHelper) {
        String tblName = view.getResources().getString(R.string.db_tbl_todotask);
        String sqlCmd = "_id = ?";
        String[] sqlArgs = {"" + rsvId};
        AppDataUtils.deleteLinkedRecords(rsvId, 108, view, dbHelper);
        SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
        sqlDb.delete(tblName, sqlCmd, sqlArgs);
    }


    /**
     * True while the ntbcp.180 purchase time plus 183 days has not yet passed; a missing purchase
     * reads as 0.
     */
    public static boolean isNtbcpValid(Context ctx) {
        boolean result;
        SharedPreferences shPref;

        long date6MthSubBase = 0;
        long date6MthSub = 0;

        // 183 days
        shPref = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        if (date6MthSubBase < shPref.getLong("ntbcp.180", date6MthSub) + 15811200000L)
            date6MthSubBase = shPref.getLong("ntbcp.180", date6MthSub) + 15811200000L;

        if (date6MthSubBase < System.currentTimeMillis())
            result = false;
        else
            result = true;

        return result;
    } // isNtbcpValid



    /**
     * Deletes every raw contact of that contact id in one batch; a failure is printed and
     * otherwise ignored.
     */
    public static void deleteContact(CreateUserActivity view, int contactIdInt) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        String contactIdStr = "" + contactIdInt;
        ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{contactIdStr})
                .build());
        try {
            view.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // deleteContact



    /**
     * Null or empty names return true. Periods are 183 days for ntbcp.180, adb.180, solmemex.180
     * and css.6m, 101 for adb.100, 32 for solmemex.30, 100 for solmemex.100 and 366 for
     * solmemex.360. An unknown name expires at the purchase time itself. Example: solmemex.30
     * bought 10 days ago expires in 22 days, so the result is false.
     */
    public static boolean isFeatureValid(String featureName, long timeOfPurchase_ts) {
        boolean result = true;
        long expirationDate;
        long d32 = 2764800000L;
        long d100 = 8640000000L;
        long d101 = 8726400000L;
        long d183 = 15811200000L;
        long d366 = 31622400000L;

        if ((featureName == null) || (featureName.isEmpty())) {
            return result;
        }

        if (featureName.equals("ntbcp.180")) {
            expirationDate = timeOfPurchase_ts + d183;
        } else if (featureName.equals("adb.100")) {
            expirationDate = timeOfPurchase_ts + d101;
        } else if (featureName.equals("adb.180")) {
            expirationDate = timeOfPurchase_ts + d183;
        } else if (featureName.equals("solmemex.30")) {
            expirationDate = timeOfPurchase_ts + d32;
        } else if (featureName.equals("solmemex.100")) {
            expirationDate = timeOfPurchase_ts + d100;
        } else if (featureName.equals("solmemex.180")) {
            expirationDate = timeOfPurchase_ts + d183;
        } else if (featureName.equals("solmemex.360")) {
            expirationDate = timeOfPurchase_ts + d366;
        } else if (featureName.equals("css.6m")) {
            expirationDate = timeOfPurchase_ts + d183;
        } else
            expirationDate = timeOfPurchase_ts;

        // false while the purchase period is still running
        if (expirationDate >= System.currentTimeMillis())
            result = false;

        return result;
    } // isFeatureValid


    /**
     * When isLicenseValid fails, shows the renewal message and leaves the dialog open. Otherwise
     * it sends the callback a message with arg1 the clicked view id and obj the button text (''
     * for non-buttons), then dismisses the dialog. The Handler binds to the calling thread's
     * looper, so this must run on a thread that has one.
     */
    public static void handleDialogButton(View v, Dialog d, Handler.Callback hc) {
        if (!ReservationUtil.isLicenseValid(d.getContext())) {
            AppDataUtils.showMessageDialog(
                    d.getContext(),
                    d.getContext().getString(R.string.text_PurchaseRenewalRquiredEx));
        } else {
            Handler handler = new Handler(hc);
            Message message = new Message();
            message.arg1 = v.getId();
            message.obj = "";
            if (v instanceof Button) {
                message.obj = ((Button) v).getText().toString();
            }
            handler.sendMessage(message);
            d.dismiss();
        }
    }

    /**
     * Reads the system TIME_12_24 setting, where only '12' means 12-hour. An unset setting throws
     * SettingNotFoundException, which is caught, so the default is 24-hour.
     */
    public static boolean is24HourClock(Context ctx) {
        String timeFormatFromSettingsStr;
        boolean result = true;
        try {
            timeFormatFromSettingsStr = Settings.System.getInt(ctx.getContentResolver(), Settings.System.TIME_12_24) + "";
            if (timeFormatFromSettingsStr.equals("12")) {
                result = false;
            }

        } catch (Settings.SettingNotFoundException e01) {
        }
        return result;
    }

    /**
     * Reports a confirm-dialog click: arg1 is the view id, and arg2 is 1 when the phonebook
     * checkbox is ticked, else 0. The checkbox is read even when showConfirmDeleteDialog hid its
     * row, and then it keeps its layout state.
     */
    public static void sendDeleteConfirm(View v, AppDialog d, Handler.Callback hc) {
        Handler handler = new Handler(hc);
        Message message = new Message();
        boolean isDelCustomerFromPhonebookAlso=((CheckBox) d.findViewById(R.id.del_pbook_also_cb)).isChecked();
        message.arg1 = v.getId();
        message.arg2 = isDelCustomerFromPhonebookAlso?1:0;
        handler.sendMessage(message);
        d.dismiss();
    }

    /**
     * True when the last local company-data change stamp, set by saveSolmeMexTimestamp with flag
     * 1, is newer than the last successful web update, e.g. 1000 against 900. Both default to -1,
     * so nothing is pending until a change is stamped.
     */
    public static boolean isCoDataUpdatePending(Context ctx) {
        boolean result = false;
        SharedPreferences shPref = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        long coDataUpdate_ts = shPref.getLong(ctx.getString(R.string.shPref_lastCoDataUpdate4SolmeMex_ts), -1l);
        SharedPreferences shPref2 = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        long lastCoDataSolmeMexUpdate_ts = shPref2.getLong(ctx.getString(R.string.shPref_lastSuccessfulCoDataWebUpdate_ts), -1l);
        if (coDataUpdate_ts > lastCoDataSolmeMexUpdate_ts) {
            result = true;
        }
        return result;
    }

    /**
     * Writes every table as tagged lines into an encrypted data file in backupFolder, then deletes
     * older archives. It zips the data file, the photo directory, an 'HTML' entry and a one-line
     * info.dat into a new timestamped archive, deletes the data file and info.dat, and returns the
     * archive path. Returns null when the data file cannot be opened or zipping fails.
     */
    public static String createBackup(String backupFolder, Context ctx, DatabaseHelper dbHelper, boolean showShareActivity) {
        SharedPreferences shPref;
        Resources res = ctx.getResources();
        Calendar cal = Calendar.getInstance();
        // Local time as yyyymmdd-HHmm; the archive name is 'bcp-', this stamp and the zip suffix.
        String dummy1 = String.format(Locale.getDefault(), "%tY%tm%td-%tH%tM", cal, cal, cal, cal, cal);
        shPref = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        String zipFileName = "bcp-" + dummy1 + ctx.getString(R.string.text_bcp_zipFileSuffix);
        String fName = ctx.getString(R.string.text_bcp_DbDataFileName);
        String localDbFilePath = backupFolder + "/" + fName;

        CipherOutputStream localFileStream;

        File localFile = new File(localDbFilePath);

        // A data file left from an earlier run is removed first, and the stream below opens
        // without append, so the new file starts empty.
        if (localFile.exists()) {
            localFile.delete();
        }

        try {
            localFile.getParentFile().mkdirs(); // a new user who never opened the settings has no backup folder yet
            Cipher c = ReservationUtil.createCipher(ctx, Cipher.ENCRYPT_MODE);
            FileOutputStream localFOS = new FileOutputStream(localDbFilePath, false);
            localFileStream = new CipherOutputStream(localFOS, c);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // file header
        try {
            // The first line is a fixed marker string, Base64-encoded, written before any section.
            localFileStream.write((Base64.encodeToString("hr3lb".getBytes(), Base64.NO_WRAP) + "\n").getBytes());
        } catch (Exception ignore) {
        }

        ReservationUtil.writeLines(localFileStream, ReservationUtil.getConfigEntries(ctx, dbHelper));
        ReservationUtil.writeLines(localFileStream, AppDataUtils.listServices(ctx, dbHelper));
        ReservationUtil.writeLines(localFileStream, AppDataUtils.listCustomerGroups(ctx, dbHelper));
        ReservationUtil.writeLines(localFileStream, ReservationUtil.listEmployees(ctx, dbHelper));
        ReservationUtil.writeLines(localFileStream, AppDataUtils.buildUserList(ctx, dbHelper));
        ReservationUtil.writeLines(localFileStream, ReservationUtil.getVehicles(ctx, dbHelper));
        ReservationUtil.writeLines(localFileStream, ReservationUtil.listReservations(ctx, dbHelper));
        ReservationUtil.writeLines(localFileStream, AppDataUtils.listCustomerFiles(ctx, dbHelper));
        ReservationUtil.writeLines(localFileStream, ReservationUtil.listTodoTasks(ctx, dbHelper));
        ReservationUtil.writeLines(localFileStream, AppDataUtils.buildDayPeriodList(ctx, dbHelper));
        ReservationUtil.writeLines(localFileStream, AppDataUtils.buildAbsenceList(ctx, dbHelper));
        ReservationUtil.writeLines(localFileStream, AppDataUtils.buildHistoryList(ctx, dbHelper));
        ReservationUtil.writeLines(localFileStream, AppDataUtils.listHistoryServices(ctx, dbHelper));

        // --< history: customers (RSV) >--------------------------
        ArrayList<String> hist_cu_rsv_permanentStrings = null;
        int hist_cu_rsv_rowIndex;
        ContentValues hist_cu_rsv_tabRow;
        String rowIdStr = ctx.getString(R.string.a45f);
        String ltStr = ctx.getString(R.string.lt);
        String nltStr = ctx.getString(R.string.nlt);
        String gtStr = ctx.getString(R.string.gt);
        String drStr = ctx.getString(R.string.dr);
        String ndrStr = ctx.getString(R.string.ndr);
        // section prefix, written before the first row only
        String nulStr = ctx.getString(R.string.ltt) + rowIdStr + ctx.getString(R.string.nltt);
        String fld0;
        String fld1;

        String tableName = ctx.getString(R.string.tbl_history_cu_rsv);
        String[] tabCols = {ctx.getString(R.string.tc_id)};
        SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
        Cursor cursor = sqlDb.query(tableName, tabCols, null, null, null, null, null, null);

        if ((cursor != null) && (cursor.moveToFirst())) {
            hist_cu_rsv_permanentStrings = new ArrayList<>();
            hist_cu_rsv_rowIndex = 0;
            do {
                long rowId;
                int index = cursor.getColumnIndex(ctx.getString(R.string.tc_id));
                rowId = cursor.getLong(index);
                String rowPrefix = nulStr + drStr + rowId + gtStr;
                tableName = ctx.getString(R.string.tbl_history_cu_rsv);
                String[] cols = {"*"};
                String whereClause = ctx.getString(R.string.tc_id) + " = ?";
                String[] whereArgs = {"" + rowId};

                Cursor c2 = sqlDb.query(tableName, cols, whereClause, whereArgs, null, null, null, null);

                if ((c2 != null) && c2.moveToFirst()) {
                    int i;
                    long l1;
                    String s;
                    hist_cu_rsv_tabRow = new ContentValues();
                    i = c2.getColumnIndex(ctx.getString(R.string.tc_hcur_hist_id));
                    l1 = c2.getLong(i);
                    hist_cu_rsv_tabRow.put(ctx.getString(R.string.tc_hcur_hist_id), l1);
                    i = c2.getColumnIndex(ctx.getString(R.string.tc_hcur_cu_id));
                    l1 = c2.getLong(i);
                    hist_cu_rsv_tabRow.put(ctx.getString(R.string.tc_hcur_cu_id), l1);
                    i = c2.getColumnIndex(ctx.getString(R.string.tc_hcur_cu_name));
                    s = c2.getString(i);
                    hist_cu_rsv_tabRow.put(ctx.getString(R.string.tc_hcur_cu_name), s);
                } else {
                    hist_cu_rsv_tabRow = null;
                }

                if (c2 != null)
                    c2.close();

                fld0 = CursorReader.appendTag(0, rowPrefix, ltStr, gtStr);
                fld1 = ChunkEncoder.appendField(fld0, Base64.encodeToString(("" +
                                hist_cu_rsv_tabRow.getAsLong(ctx.getString(R.string.tc_hcur_hist_id))).getBytes(),
                        Base64.NO_WRAP), nltStr, 0, gtStr);
                fld0 = CursorReader.appendTag(1, fld1, ltStr, gtStr);

                fld1 = ChunkEncoder.appendField(fld0, Base64.encodeToString(("" +
                                hist_cu_rsv_tabRow.getAsLong(ctx.getString(R.string.tc_hcur_cu_id))).getBytes(),
                        Base64.NO_WRAP), nltStr, 1, gtStr);
                fld0 = CursorReader.appendTag(2, fld1, ltStr, gtStr);

                fld1 = ChunkEncoder.appendField(fld0, Base64.encodeToString(("" +
                                hist_cu_rsv_tabRow.getAsString(ctx.getString(R.string.tc_hcur_cu_name))).getBytes(),
                        Base64.NO_WRAP), nltStr, 2, gtStr);
                fld0 = StringUtils.concat(fld1, ndrStr);

                hist_cu_rsv_permanentStrings.add(hist_cu_rsv_rowIndex++, fld0);
                nulStr = "";

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        // The list is null when the table is empty, and writeLines then writes nothing.
        ReservationUtil.writeLines(localFileStream, hist_cu_rsv_permanentStrings);

        ReservationUtil.writeLines(localFileStream, AppDataUtils.buildTimelineList(ctx, dbHelper));

        try {
            // Closing the CipherOutputStream finishes the cipher and closes the file stream
            // beneath it; errors are ignored.
            localFileStream.flush();
            localFileStream.close();
        } catch (Exception ignore) {
        }

        // remove older backup archives
        try {
            File folderFile = new File(backupFolder);
            String[] old = folderFile.list();
            // Deletes every file with the zip suffix except names ending in the data file name.
            // This runs before the new archive exists, so only earlier archives go. A null listing
            // from an unreadable folder throws and is ignored.
            for (String oldFile : old) {
                if (!oldFile.endsWith(ctx.getString(R.string.text_bcp_zipFileSuffix)))
                    continue;
                if (oldFile.endsWith(fName))
                    continue;
                String oldFilePath = backupFolder + "/" + oldFile;
                File f = new File(oldFilePath);
                f.delete();
            }
        } catch (Exception ignore) {
        }


        // Each entry is resolved under backupFolder and passed to addToZip in turn, followed by
        // info.dat.
        String zipFileContents[] = {
                ctx.getString(R.string.text_bcp_DbDataFileName),
                ctx.getString(R.string.photo_dir),
                "HTML",
        };
        int i, buffer = zipFileContents.length;
        FileOutputStream dest = null;
        ZipOutputStream out = null;
        try {
            Date d = new Date();
            String contents = "";
            // With one row, the loop writes the current yyyymmdd-HHmm stamp once into info.dat.
            int numOfRows = 1;
            for (i = 0; i < numOfRows; i++)
                contents = contents + String.format("%tY%tm%td-%tH%tM", d, d, d, d, d) + "\n";
            String infoFilePath = backupFolder + File.separator + "info.dat";
            FileOutputStream fOS = new FileOutputStream(infoFilePath);

            fOS.write(contents.getBytes());
            fOS.flush();
            fOS.close();

            String zipFilePath = backupFolder + File.separator + zipFileName;
            dest = new FileOutputStream(zipFilePath);
            out = new ZipOutputStream(dest);
            // Entries are stored at compression level 0, without deflating.
            out.setLevel(Deflater.NO_COMPRESSION);
            String s;
            for (i = 0; i < buffer; i++) {
                s = zipFileContents[i];
                String fName2 = backupFolder + File.separator + s;
                File f = new File(fName2);
                AppDataUtils.addToZip(out, f, "");
            }
            infoFilePath = backupFolder + File.separator + "info.dat";
            File f = new File(infoFilePath);
            AppDataUtils.addToZip(out, f, "");
            // info.dat is deleted once it is in the archive, so only the archive keeps it.
            f.delete();

            out.flush();
            out.close();

            dest.flush();
            dest.close();
        } catch (Exception excp) {
            // On failure both streams are closed, the data file is deleted and null is returned; a
            // partly written archive file is not removed.
            Log.e("", excp.getMessage());
            try { if (out != null) out.close(); } catch (Exception ignore) {}
            try { if (dest != null) dest.close(); } catch (Exception ignore) {}
            new File(backupFolder + File.separator + ctx.getString(R.string.text_bcp_DbDataFileName)).delete();
            return null;
        }
        String fn = StringUtils.builder(backupFolder).append(File.separator).append(ctx.getString(R.string.text_bcp_DbDataFileName)).toString();
        File f = new File(fn);
        // The encrypted data file is deleted after zipping, leaving only the archive in the
        // folder.
        f.delete();

        if (showShareActivity) {
            // Sharing is handed to BackupFolderAccess only after the archive is complete.
            BackupFolderAccess.shareBackup(ctx, backupFolder, zipFileName);
        }

        return backupFolder + File.separator + zipFileName;
    }


    /**
     * Same comparison as isCoDataUpdatePending, for the grid-data stamps that
     * saveSolmeMexTimestamp with flag 2 and deleteReservation set.
     */
    public static boolean isGridDataUpdatePending(Context ctx) {
        boolean result = false;
        SharedPreferences shPref = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        long coDataUpdate_ts = shPref.getLong(ctx.getString(R.string.shPref_lastGridDataUpdate4SolmeMex_ts), -1l);
        SharedPreferences shPref2 = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        long lastCoDataSolmeMexUpdate_ts = shPref2.getLong(ctx.getString(R.string.shPref_lastSuccessfulGridDataWebUpdate_ts), -1l);
        if (coDataUpdate_ts > lastCoDataSolmeMexUpdate_ts)
            result = true;
        return result;
    }

    /**
     * Sets the ntbcp update-time column of the _id 0 row to SQLite's datetime('now') text in UTC,
     * the same kind of value the triggers write. Errors are ignored.
     */
    public static void updateBackupTimestamp(Context ctx, DatabaseHelper dbHelper) {
        StringBuilder sqlStr = new StringBuilder();

        sqlStr.append("UPDATE ");
        CursorReader.appendResources(ctx, R.string.tbl_timestamp, sqlStr, " SET ", R.string.tc_db_updt_ts_ntbcp);
        sqlStr.append("=datetime('now') ");
        sqlStr.append("WHERE ");
        sqlStr.append("_id = 0;");

        try {
            dbHelper.getWritableDatabase().execSQL(sqlStr.toString());
        } catch (Exception e) {
        }
    }


    /**
     * True while the latest of the four solmemex purchases plus its period has not passed: .30
     * plus 32 days, .100 plus 100, .180 plus 183 and .360 plus 366. For example, solmemex.100
     * bought 50 days ago keeps it valid for 50 more days whatever the others hold. Missing
     * purchases read as 0.
     */
    public static boolean isSolmeMexValid(Context ctx) {
        boolean result;
        SharedPreferences shPref;

        long date6MthSubBase = 0;

        long date30 = 0;
        long date100 = 0;
        long date180 = 0;
        long date360 = 0;

        // 32, 100, 183 and 366 days
        shPref = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        if (date6MthSubBase < shPref.getLong("solmemex.30", date30) + 2764800000L)
            date6MthSubBase = shPref.getLong("solmemex.30", date30) + 2764800000L;
        if (date6MthSubBase < shPref.getLong("solmemex.100", date100) + 8640000000L)
            date6MthSubBase = shPref.getLong("solmemex.100", date100) + 8640000000L;
        if (date6MthSubBase < shPref.getLong("solmemex.180", date180) + 15811200000L)
            date6MthSubBase = shPref.getLong("solmemex.180", date180) + 15811200000L;
        if (date6MthSubBase < shPref.getLong("solmemex.360", date360) + 31622400000L)
            date6MthSubBase = shPref.getLong("solmemex.360", date360) + 31622400000L;

        if (date6MthSubBase < System.currentTimeMillis())
            result = false;
        else
            result = true;

        return result;
    } // isSolmeMexValid


    // AES key: the default key, overwritten from the start by the user's backup password
    public static Cipher createCipher(Context ctx, int mode) {
        // The password's UTF-8 bytes replace the key bytes from index 0 up to the shorter of the
        // two lengths, so the key length never changes and a longer password is cut. AES in CFB8
        // mode without padding works byte by byte, so the output is as long as the input. On
        // failure the error is printed and the cipher variable returned: null if getInstance
        // failed, uninitialised if init failed.
        byte[] keyBytes = "PLACEHOLDER_BACKUP_KEY_32_BYTES_".getBytes();
        Cipher cipher = null;
        try {
            String backupPass = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE)
                    .getString(ctx.getString(R.string.appBackupPass_shPrefName), "");
            if (!backupPass.isEmpty()) {
                byte[] passBytes = backupPass.getBytes("UTF-8");
                System.arraycopy(passBytes, 0, keyBytes, 0, passBytes.length < keyBytes.length ? passBytes.length : keyBytes.length);
            }
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(cipherIv);
            cipher = Cipher.getInstance("AES/CFB8/NoPadding");
            cipher.init(mode, keySpec, ivSpec);
            return cipher;
        } catch (Exception e) {
            e.printStackTrace();
            return cipher;
        }
    }

    /**
     * Compares each installed package name with the WhatsApp package resource. On newer Android
     * versions the list holds only packages visible to the app under the package-visibility rules.
     */
    public static boolean isWhatsAppInstalled(Activity view) {
        PackageManager pm = view.getApplicationContext().getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for (PackageInfo pi : packs) {
            if (pi.packageName.equals(view.getString(R.string.whatsApp_pkg_name))) {
                return true;
            }
        }
        return false;
    }

    /** True when the Wear OS companion app, which relays notifications to a watch, is installed and enabled. */
    public static boolean isWearCompanionPresent(Context context) {
        return ActivityTracker.isPackageEnabled(context, context.getString(R.string.wearCompanion_pkg_name));
    }

    /**
     * Backup writer for vehicles, built step by step instead of nested: the header once, then per
     * row dr, the id and gt, followed by fields 0 to 8 at the indexes insertVehicle decodes. An
     * empty table returns null.
     */
    public static ArrayList getVehicles(Context ctx, DatabaseHelper dbH){
        ArrayList vehicles = new ArrayList();

        String table_name = ctx.getResources().getString(R.string.tbl_vehicle);
        // This header resource is the action key that dispatchAction routes to insertVehicle.
        String rsvTag = ctx.getResources().getString(R.string.a43f);
        String[] columns = new String[]{ctx.getResources().getString(R.string.tc_id)};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        String limit = null;

        SQLiteDatabase db = dbH.getWritableDatabase();

        Cursor cursor = db.query(table_name, columns, selection, selectionArgs, groupBy,having,orderBy,limit);

        String lt = ctx.getResources().getString(R.string.lt);
        String nlt = ctx.getResources().getString(R.string.nlt);
        String gt = ctx.getResources().getString(R.string.gt);
        String dr = ctx.getResources().getString(R.string.dr);
        String ndr = ctx.getResources().getString(R.string.ndr);
        String ltt = ctx.getResources().getString(R.string.ltt);
        String nltt = ctx.getResources().getString(R.string.nltt);

        int entryCounter = 0;
        // Only the first entry line carries the section header.
        String entryLine="";
        entryLine= entryLine + ltt + rsvTag + nltt;

        if (cursor != null  && cursor.moveToFirst()){


            do {

                Long vehicleId = new Long(cursor.getLong(
                        cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_id))));

                // Each record starts with dr, the row id and gt. parameterOrder then gives
                // appendTag and appendField the same index for every field.
                entryLine = entryLine + dr + vehicleId + gt;

                int parameterOrder = 0;
                ContentValues cVV = getVehicleValues(vehicleId, ctx, dbH);

                entryLine = CursorReader.appendTag(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.fieldLong(ctx, R.string.tc_veh_owner_id, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.appendTag(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.fieldString(ctx, R.string.tc_veh_type, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.appendTag(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.fieldString(ctx, R.string.tc_veh_registration_no, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.appendTag(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.fieldInt(ctx, R.string.tc_veh_mileage, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.appendTag(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.fieldLong(ctx, R.string.tc_veh_oil_change_ts, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.appendTag(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.fieldLong(ctx, R.string.tc_veh_tech_insp_ts, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.appendTag(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.fieldInt(ctx, R.string.tc_veh_prod_year, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.appendTag(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.fieldString(ctx, R.string.tc_veh_brand_type, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.appendTag(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.fieldString(ctx, R.string.tc_veh_note, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);


                String b64_entryLine= StringUtils.concat(entryLine, ndr);

                vehicles.add(entryCounter, b64_entryLine);
                entryCounter++;
                entryLine ="";

            }  while (cursor.moveToNext());
        }
        else {
            vehicles = null;
        }

        if (cursor != null) {
            cursor.close();
        }

        return vehicles;
    }

    public static void dispatchAction(AppConfigActivity appCf_Act, DatabaseHelper dbH,
                                      String storedAction,long action_ID, String[] action_PARAMS)
    {
        if (storedAction.equals(appCf_Act.getResources().getString(R.string.a0f)) ){
            saveConfigParams(appCf_Act,dbH,action_PARAMS);
        }
        else
            if (storedAction.equals(appCf_Act.getResources().getString(R.string.a2f)) ){
                AppDataUtils.insertCuGroup(appCf_Act,dbH,action_ID,action_PARAMS);
            }
            else
                if (storedAction.equals(appCf_Act.getResources().getString(R.string.a3f)) ){
                    AppDataUtils.insertUser(appCf_Act,dbH,action_ID,action_PARAMS);
                }
                else
                    if (storedAction.equals(appCf_Act.getResources().getString(R.string.a15f)) ){
                        insertReservation(appCf_Act,dbH,action_ID,action_PARAMS);
                    }
                    else
                        if (storedAction.equals(appCf_Act.getResources().getString(R.string.a16f)) ){
                            AppDataUtils.saveCufileFields(appCf_Act,dbH,action_ID,action_PARAMS);
                        }
                        else
                            if (storedAction.equals(appCf_Act.getResources().getString(R.string.a17f)) ){
                                insertTodoTaskFromStrings(appCf_Act,dbH,action_ID,action_PARAMS);
                            }
                            else
                                if (storedAction.equals(appCf_Act.getResources().getString(R.string.a18f)) ){
                                    insertEmployee(appCf_Act,dbH,action_ID,action_PARAMS);
                                }
                                else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a19f)) ){
                                        AppDataUtils.insertDayPeriods(appCf_Act,dbH,action_ID,action_PARAMS);
                                    }
                                    else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a20f)) ){
                                            AppDataUtils.insertAbsence(appCf_Act,dbH,action_ID,action_PARAMS);
                                        }
                                        else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a21f)) ){
                                                AppDataUtils.insertService(appCf_Act,dbH,action_ID,action_PARAMS);
                                            }
                                            else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a40f)) ){
                                                AppDataUtils.insertHistoryRecord(appCf_Act,dbH,action_ID,action_PARAMS);
                                            }
                                            else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a42f)) ){
                                                AppDataUtils.insertTimeline(appCf_Act,dbH,action_ID,action_PARAMS);
                                            }
                                            else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a43f)) ){
                                                insertVehicle(appCf_Act,dbH,action_ID,action_PARAMS);
                                            }
                                            else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a44f)) ){
                                                AppDataUtils.insertServiceRow(appCf_Act,dbH,action_ID,action_PARAMS);
                                            }
                                            else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a45f)) ){
                                                insertCuRsvHistory(appCf_Act,dbH,action_ID,action_PARAMS);
                                            }
    }







    /**
     * Backup writer for the config table that exports only the parameters named below. Each
     * matching row becomes one line with field 0 name and field 1 value, Base64-encoded here,
     * which saveConfigParams decodes. The record id is a running counter, not the row id, and a
     * null value is written as the text 'null'. If no row matches, the list is empty and the
     * header is never written.
     */
    public static ArrayList getConfigEntries(Context ctx, DatabaseHelper dbH){
        ArrayList configCF = new ArrayList();

        String table_name = ctx.getResources().getString(R.string.db_tbl_config);
        // Action key that dispatchAction routes to saveConfigParams.
        String rsvTag = ctx.getResources().getString(R.string.a0f);
        String[] columns = new String[]{"*"};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        String limit = null;

        SQLiteDatabase db = dbH.getWritableDatabase();

        Cursor cursor = db.query(table_name, columns, selection, selectionArgs, groupBy,having,orderBy,limit);

        String lt = ctx.getResources().getString(R.string.lt);
        String nlt = ctx.getResources().getString(R.string.nlt);
        String gt = ctx.getResources().getString(R.string.gt);
        String dr = ctx.getResources().getString(R.string.dr);
        String ndr = ctx.getResources().getString(R.string.ndr);
        String ltt = ctx.getResources().getString(R.string.ltt);
        String nltt = ctx.getResources().getString(R.string.nltt);

        int entryCounter = 0;
        String entryLine = ltt + rsvTag + nltt;

        // Only these parameters are exported; other rows of the config table are skipped.
        String[] connfigParamNames= new String[]{
                ctx.getResources().getString(R.string.app_cfg_param_time_slot_size),
                ctx.getResources().getString(R.string.app_cfg_param_show_from_hour),
                ctx.getResources().getString(R.string.app_cfg_param_show_to_hour),
                ctx.getResources().getString(R.string.app_cfg_param_sms_sign),
                ctx.getResources().getString(R.string.appCfg_msgSimpleTemplate),
                ctx.getResources().getString(R.string.appCfg_msgExtTemplate),
                ctx.getResources().getString(R.string.appCfg_msgRmdTemplate),
                ctx.getResources().getString(R.string.appCfg_msgAutoConfirmOnRsvCreatedTemplate),
                ctx.getResources().getString(R.string.appCfg_msgAutoConfirmOnRsvCancelTemplate),
                ctx.getResources().getString(R.string.appCfg_autoSmsOnRsvCreated),
                ctx.getResources().getString(R.string.appCfg_autoSmsOnRsvCancelled),
                ctx.getResources().getString(R.string.appCfg_defaultRsvDur),
                ctx.getResources().getString(R.string.appCfg_defaultRsvRmd),
                ctx.getResources().getString(R.string.appCfg_defaultRsvSmsRmd),
                ctx.getResources().getString(R.string.appCfg_paymentUnits),
                ctx.getResources().getString(R.string.appCfg_solmeMex_coName),
                ctx.getResources().getString(R.string.appCfg_solmeMex_coDescr),
                ctx.getResources().getString(R.string.appCfg_solmeMex_coTel),
                ctx.getResources().getString(R.string.appCfg_solmeMex_coEma),
                ctx.getResources().getString(R.string.appCfg_solmeMex_coLocLat),
                ctx.getResources().getString(R.string.appCfg_solmeMex_coLocLng),
                ctx.getResources().getString(R.string.appCfg_solmeMex_subDir),
                ctx.getResources().getString(R.string.appCfg_solmeMex_pass),
                ctx.getResources().getString(R.string.appCfg_solmeMex_orderNo),
                ctx.getResources().getString(R.string.appCfg_solmeMex_labelType),

                ctx.getResources().getString(R.string.app_cfg_param_calendar_layout_type),
                ctx.getResources().getString(R.string.app_cfg_param_view_days),
                ctx.getResources().getString(R.string.app_cfg_param_show_days),
                ctx.getResources().getString(R.string.app_cfg_param_keep_days),
                ctx.getResources().getString(R.string.app_cfg_param_use_as_label),
                ctx.getResources().getString(R.string.app_cfg_param_useGsm),
                ctx.getResources().getString(R.string.appCfg_alertPeriodMs),
                ctx.getResources().getString(R.string.appCfg_msg2employeeOnRsvActionTemplate),
                ctx.getResources().getString(R.string.appCfg_autoSms2EmployeeOnRsvAction)
        };

        if (cursor != null  && cursor.moveToFirst()){


            do
            {
                // Each row is compared with every listed name; the break after a match ends the
                // comparisons for that row.
                for (int counter=0; counter < connfigParamNames.length; counter++){

                    String paramName =connfigParamNames[counter];

                    if (cursor.getString(
                            cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_cfg_param_name))).equals(paramName)){

                        entryLine = (StringUtils.builder(entryLine, dr).append(entryCounter).append(gt).toString());

                        int fieldT = 0;
                        entryLine = CursorReader.appendTag(fieldT, entryLine, lt, gt);
                        String fieldValue= ""+
                                cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_cfg_param_name)));

                        String fV = Base64.encodeToString(fieldValue.getBytes(), Base64.NO_WRAP);

                        entryLine= ChunkEncoder.appendField(entryLine, fV, nlt, fieldT, gt);

                        fieldT++;
                        entryLine = CursorReader.appendTag(fieldT, entryLine, lt, gt);
                        fieldValue= ""+
                                cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_cfg_param_value)));
                        fV = Base64.encodeToString(fieldValue.getBytes(), Base64.NO_WRAP);
                        entryLine= ChunkEncoder.appendField(entryLine, fV, nlt, fieldT, gt);

                        entryLine= StringUtils.concat(entryLine, ndr);
                        configCF.add(entryCounter, entryLine);

                        entryCounter++;
                        entryLine = "";


                        break;
                    }
                }
            }  while (cursor.moveToNext());
        }

        if (cursor != null) {cursor.close();}
        return configCF;
    }

    /**
     * Sizes the banner AdView to the screen and loads an ad into it.
     */
    public static void loadAd(Activity activity, AdView adView, Boolean isTop) {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The width in dp is the width in pixels divided by density, e.g. 1080 pixels at density
        // 2.625 give 411.
        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        g_2 presetSize = g_2.i;
        jv0 adsClient = d_2.b;

        // The screen height in dp comes from the application's resources when available. -1 marks
        // it unknown and selects g_2.q instead of a computed size.
        Resources resources = (activity.getApplicationContext() != null ? activity.getApplicationContext() : activity)
                .getResources();
        DisplayMetrics screenMetrics;
        int screenHeight;
        if (resources != null && (screenMetrics = resources.getDisplayMetrics()) != null
                && resources.getConfiguration() != null) {
            screenHeight = Math.round(screenMetrics.heightPixels / screenMetrics.density);
        } else {
            screenHeight = -1;
        }

        g_2 adSize = null;

        if (screenHeight == -1) {
            adSize = g_2.q;
        } else {
            // The banner takes at most 15% of the screen height, capped at 90 and never below 50.
            int maxH = Math.min(90, Math.round(screenHeight * 0.15F));

            int height;
            // The height follows the width band: above 655 dp it is scaled from 728x90, above 632
            // it is 81, above 526 it is scaled from 468x60, above 432 it is 68, and otherwise it
            // is scaled from 320x50. Example: 411 dp gives round(411 / 320 * 50) = 64; on an 800
            // dp screen the cap is min(90, 120) = 90, so 64 stays.
            if (adWidth > 655) {
                height= Math.round(adWidth / 728.0F * 90.0F);

            } else
            if (adWidth > 632) {
                height= 81;

            } else
            if (adWidth > 526) {
                height= Math.round(adWidth / 468.0F * 60.0F);

            } else
            if (adWidth > 432) {
                height= 68;

            } else{
                height= Math.round(adWidth / 320.0F * 50.0F);
            }

            height = Math.max(Math.min(height, maxH), 50);

            adSize = new g_2(adWidth, height);
        }
        adSize.d = true;
        adView.setAdSize(adSize);

        // isTop null uses the plain request from buildAdRequest. Otherwise the extras mark a
        // collapsible request at top or bottom with a fresh random id.
        if (isTop == null){
            adView.b(AppDataUtils.buildAdRequest(activity));
            return;
        }

        f_2 adRequest =null;

        try{
            Bundle extras = new Bundle();
            if (isTop) extras.putString("collapsible", "top");
            else extras.putString("collapsible", "bottom");
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());

            // The npa extra is '0' when consent is recorded and '1' otherwise; the two branches
            // differ only in that value.
            if (AppDataUtils.hasAdConsent(activity)){
                extras.putString(activity.getString(R.string.adRequest_params_npa),"0");
                e requestBuilder = (e) new e(5).f(extras);
                adRequest = new f_2(requestBuilder);
            } else {
                extras.putString(activity.getString(R.string.adRequest_params_npa),"1");
                e requestBuilder = (e) new e(5).f(extras);
                adRequest = new f_2(requestBuilder);
            }


        } catch (Exception ex){
        }

        // If building the request threw, adRequest is still null when it is passed on here.
        adView.b(adRequest);
    }
}
