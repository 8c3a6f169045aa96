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
import b0.h_2;
import b0.o_2;
import com.google.android.gms.internal.ads.j4_2;
import app.compat.PopupBuilder;
import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.CsAppStartActivity;
import gmin.app.reservations.ts.free.PhoneContactsListAct;
import gmin.app.reservations.ts.free.PurchaseProdAct;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.rmd.ReminderReceiver2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Abstract only so it cannot be instantiated; it is a holder for static list and notification
 * helpers and shared static state.
 */
public abstract class ReservationUtil {

    /**
     * Returns one text entry per employee row, in cursor order. Returns an empty list, never null,
     * when the table has no rows or the query returns no cursor.
     */
    public static ArrayList<String> listEmployees(Context ctx,DatabaseHelper dbHelper) {
        ArrayList<String> ret = new ArrayList<String>();
        String tName = ctx.getResources().getString(R.string.tbl_employee);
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
                    // Each entry opens with the dr marker, the row id and gt, and closes with the
                    // ndr marker.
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

                    ret.add(ixi, tmp);
                    ixi ++;
                    // Only the first entry carries the table header; later entries start directly
                    // with their record marker.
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
                // Inside a do-while, continue still evaluates moveToNext(), so a row with no name
                // is skipped and the loop does not end.
                if (name == null) continue;
                // A match needs pv == 2. The start value of 1 stands for "phone not ruled out",
                // and the name check adds the second point.
                int pv=1;
                // The phone only rules a row out when ph is non-empty and the row has a number.
                // Otherwise the name alone decides, and the first row with that name wins.
                if ( ph != null
                  && ! ph.isEmpty()
                  && people.getString(phoneIndex)!=null ) {
                    String minMatch, minMatch2;
                    // The numbers are compared by their caller-ID min-match form, so different
                    // formatting of the same number still counts as equal.
                    minMatch = PhoneNumberUtils.toCallerIDMinMatch(ph);
                    minMatch2 = PhoneNumberUtils.toCallerIDMinMatch(
                            people.getString(phoneIndex));
                    if (! minMatch.equals(minMatch2) ) {
                        pv = 0;
                    }
                }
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

    /**
     * Unlike listEmployees, this returns null rather than an empty list when there are no rows or
     * no cursor, so callers must check for null.
     */
    public static ArrayList<String> listTodoTasks(Context ctx,DatabaseHelper dbHelper) {
        ArrayList<String> ret = new ArrayList<String>();
        String tName = ctx.getResources().getString(R.string.db_tbl_todotask);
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

                ret.add(ixi, tmp);
                ixi ++;
                head = "";
            } while (ce.moveToNext());
        } else {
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
     * Returns null, not an empty list, when the reservation table has no rows or the query returns
     * no cursor.
     */
    public static ArrayList<String> listReservations(Context ctx,DatabaseHelper dbHelper) {
        ArrayList<String> ret = new ArrayList<String>();
        String tName = ctx.getResources().getString(R.string.db_tbl_reservation);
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

                ret.add(ixi, tmp);
                ixi ++;
                head = "";
            } while (ce.moveToNext());
        } else {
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
    public static final j4_2[] adSizes = {
            new j4_2(R.string.db_tbl_config
                    , 301
                    , true)
            , new j4_2(R.string.db_tbl_cugrp
            , 302
            , false)
            , new j4_2(R.string.db_tbl_user
            , 303
            , false)
            , new j4_2(R.string.db_tbl_cufile
            , 304
            , false)
            , new j4_2(R.string.db_tbl_reservation
            , 305
            , true)
            , new j4_2(R.string.db_tbl_history
            , 307
            , false)
            , new j4_2(R.string.tbl_history_rsv_service
            , 308
            , false)
            , new j4_2(R.string.tbl_history_cu_rsv
            , 309
            , false)
            , new j4_2(R.string.db_tbl_service
            , 310
            , false)
            , new j4_2(R.string.tbl_day_periods
            , 311
            , true)
            , new j4_2(R.string.tbl_timeline
            , 313
            , false)
            , new j4_2(R.string.tbl_employee
            , 315
            , false)
            , new j4_2(R.string.tbl_absence_cal
            , 316
            , false)
            , new j4_2(R.string.tbl_vehicle
            , 317
            , false)
    };

    public static DaysBarLoader calendarCache;

    public static int count=0;
    public static int count2=0;

    public static final byte[] cipherIv = new byte[]{94,-127,83,-37,-107,84,96,78,-4,-24,112,44,57,39,-37,81};
    public static final VolumeSeekBarListener helper = new VolumeSeekBarListener(1);


    /**
     * NotificationChannel needs API 26 or later. Passing a null sound URI gives the channel no
     * sound, even at high importance.
     */
    public static void showReminderNotification(Context ctx,
                                                String NotCh_Id,String name,
                                                int notId, String notText, int iconResId) {
        NotificationChannel mChannel = new NotificationChannel(NotCh_Id, name, NotificationManager.IMPORTANCE_HIGH);
        mChannel.setShowBadge(false);
        mChannel.setSound(null,new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        o_2 mNotificationManager = new o_2(ctx);
        mNotificationManager.a( mChannel);
        mNotificationManager = new o_2(ctx);
        Intent intent2 = new Intent(ctx, CsAppStartActivity.class);
        intent2.putExtra("tt", "cxxxx");
        intent2.putExtra("bd", notText);
        Calendar date = Calendar.getInstance();
        // Gives a request code from 0 to 5959, for example 12:34:56 gives 34 * 100 + 56 = 3456.
        // Reminders posted in different seconds get separate PendingIntents, each keeping its own
        // "bd" text. Two reminders with the same minute and second share one, and
        // FLAG_UPDATE_CURRENT puts the later text into it.
        int requestCode = ((date.get(Calendar.MINUTE) * 100) + (date.get(Calendar.SECOND)));
        // FLAG_IMMUTABLE is set because apps targeting API 31 or later must pick either mutable or
        // immutable for every PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, requestCode, intent2, flags);
        Intent notDismissedIntent = new Intent(ctx, ReminderReceiver2.class);
        notDismissedIntent.setAction("BE");
        // Request code 0 with FLAG_UPDATE_CURRENT means every reminder shares this single dismiss
        // PendingIntent.
        PendingIntent peDismissedIntent = PendingIntent.getBroadcast(ctx.getApplicationContext(), 0
                , notDismissedIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        h_2 mBuilder = new h_2(ctx,NotCh_Id);
        mBuilder.s.icon = iconResId;
        mBuilder.e(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher));
        mBuilder.e=h_2.b(notText);
        mBuilder.j = 1;
        mBuilder.d();
        mBuilder.g= contentIntent;
        mBuilder.s.deleteIntent = peDismissedIntent;
        mBuilder.f();
        mBuilder.m=true;
        mBuilder.c(16, true);
        mBuilder.q=NotCh_Id;
        // Posting again with the same notId replaces the notification already shown under that id.
        mNotificationManager.b( notId, mBuilder.a());
    }

    /**
     * Uses default importance, so this notification is less prominent than reminders on the
     * high-importance channel.
     */
    public static void showPurchaseNotification(Context ctx,
                                                String NotCh_Id,String name,
                                                String notText, int iconResId) {
        NotificationChannel mChannel = new NotificationChannel(NotCh_Id, name, NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setShowBadge(false);
        mChannel.setSound(null,new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        o_2 mNotificationManager = new o_2(ctx);
        mNotificationManager.a( mChannel);
        mNotificationManager = new o_2(ctx);
        Intent intent2 = new Intent(ctx, PurchaseProdAct.class);
        intent2.putExtra("tt", "cxxxx");
        intent2.putExtra("bd", notText);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent.getActivity(ctx, 0, intent2, flags);
        h_2 mBuilder = new h_2(ctx,NotCh_Id);
        mBuilder.s.icon = iconResId;
        mBuilder.e(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher));
        mBuilder.e=h_2.b(notText);
        mBuilder.c(2, false);
        mBuilder.f();
        mBuilder.c(16, true);
        mBuilder.q = NotCh_Id;
        mBuilder.j = 0;
        // The id is always 1, so each call replaces the purchase notification shown before it.
        mNotificationManager.b( 1, mBuilder.a());
    }

    /**
     * Returns "name cxn:id" for every phonebook contact whose id is not stored as a phonebook id
     * greater than 0 in the user table. Entries are sorted by natural String order.
     */
    public static String[] listUnlinkedContacts(PhoneContactsListAct ctx, DatabaseHelper dbHelper) {
        ArrayList<String> lst = new ArrayList<String>();
        new ArrayList<String>();
        String tName = ctx.getResources().getString(R.string.db_tbl_user);
        String[] cols=new String[]{ctx.getResources().getString(R.string.tc_id)
                ,ctx.getResources().getString(R.string.tc_user_phonebook_id)
        };
        // Only rows with a phonebook id above 0 count as linked; 0 and negative values are left
        // out.
        String whereExpr = ctx.getResources().getString(R.string.tc_user_phonebook_id) + " > ?";
        String selArgs[] = new String[] {"0"};
        SQLiteDatabase sqDB = dbHelper.getWritableDatabase();
        Cursor ce = sqDB.query(tName, cols, whereExpr, selArgs, null,null,null,null);
        // Starts empty, so with no linked users every contact is listed.
        int[] cstIds= new int[]{ };
        Long idCE;
        int i;
        if (ce != null) {
            if (ce.moveToFirst()) {
                int records_length = ce.getCount();
                i = 0;
                // Sized from the cursor count, so each linked row has exactly one slot.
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
                    // getCount() is checked first and moveToNext() starts before the first row, so
                    // an empty result skips the loop.
                    while (cur.moveToNext()) {
                        id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                        name = cur.getString(cur.getColumnIndex(
                                ContactsContract.Contacts.DISPLAY_NAME));
                        // search in linked csIds
                        linkedcsId = false;

                        // Linear search over all linked ids for each contact, so the cost grows
                        // with contacts times linked users.
                        for (int element : cstIds) {
                            if (Integer.parseInt(id) == element) {
                                linkedcsId = true;
                                break;
                            }
                        }
                        if (!linkedcsId) {
                            // A null display name becomes the text "null" through string
                            // concatenation. The " cxn:" suffix with the id keeps contacts with
                            // the same name as separate entries.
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
        // Natural String order is case-sensitive, so upper-case names sort before lower-case ones.
        Arrays.sort(outS);
        return outS;
    }

}
