package app.reservations.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import com.google.android.gms.internal.ads.ln1;
import gmin.app.reservations.ts.free.CreateUserActivity;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.webcal.SrvcWebCal;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.Deflater;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.reservations.BackupFolderAccess;
import strings.StringUtils;
import encoding.ChunkEncoder;
import helpers.CursorReader;
import ui.listeners.AppDialog;

// Static helpers for todo tasks, contacts, purchase checks, dialogs and the encrypted backup.
public abstract class ReservationUtil {

    public static int count2 = 0;

    public static final byte[] cipherIv;


    public static void insertTodoTaskFromStrings(Activity view, DatabaseHelper dbHelper, long rowIdStr, String[] array) {
        ContentValues result = new ContentValues();
        String ltStr = view.getResources().getString(R.string.lt);
        String gtStr = view.getResources().getString(R.string.gt);

        try {
            result.put(view.getResources().getString(R.string.tc_id), rowIdStr);

            for (String j : array) {
                if (j.startsWith(ltStr + 0 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_due_ts), new Long(AppDataUtils.decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
                } else if (j.startsWith(ltStr + 1 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_rsv_id), new Long(AppDataUtils.decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
                } else if (j.startsWith(ltStr + 2 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_subitem_id), new Long(AppDataUtils.decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
                } else if (j.startsWith(ltStr + 3 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_subitem_type), new Integer(AppDataUtils.decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
                } else if (j.startsWith(ltStr + 4 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_done), new Integer(AppDataUtils.decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
                } else if (j.startsWith(ltStr + 5 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_done_ts), new Long(AppDataUtils.decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
                } else if (j.startsWith(ltStr + 6 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_title), AppDataUtils.decodeBase64(j.substring(j.indexOf(">") + 1, j.length())));
                } else if (j.startsWith(ltStr + 7 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_desc), AppDataUtils.decodeBase64(j.substring(j.indexOf(">") + 1, j.length())));
                } else if (j.startsWith(ltStr + 8 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_progress), AppDataUtils.decodeBase64(j.substring(j.indexOf(">") + 1, j.length())));
                } else if (j.startsWith(ltStr + 9 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_create_ts), new Long(AppDataUtils.decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
                } else if (j.startsWith(ltStr + 10 + gtStr)) {
                    result.put(view.getResources().getString(R.string.tc_todotask_reminder_mode), new Integer(AppDataUtils.decodeBase64(j.substring(j.indexOf(">") + 1, j.length()))));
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


    public static void deleteHistoryCuRsv(long histRSV_id, Activity view, DatabaseHelper dbHelper) {
        String tblName = view.getString(R.string.tbl_history_cu_rsv);
        String whereClause = view.getString(R.string.tc_hcur_hist_id) + " = ?";
        String[] whereArgs = {ln1.g("", histRSV_id)};
        SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
        sqlDb.delete(tblName, whereClause, whereArgs);
    }


    public static int addContact(Activity view, String firstName, String lastName, String mobilePhone, String companyName, String addressName) {
        int result;
        result = findContactId(firstName, lastName, mobilePhone, view);

        if (result != -1)
            return result;

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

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
            result = lookupContactId(view, result);

        return result;
    }


    public static void deleteReservation(long rsvId, Activity view, DatabaseHelper dbHelper) {
        SharedPreferences shPref;
        SharedPreferences.Editor shPrefEditor;
        long currentTime_ts;
        String tblName = view.getResources().getString(R.string.db_tbl_reservation);
        String sqlCmd = "_id = ?";
        String[] sqlArgs = {ln1.g("", rsvId)};
        SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
        sqlDb.delete(tblName, sqlCmd, sqlArgs);

        currentTime_ts = System.currentTimeMillis();
        shPref = view.getSharedPreferences(view.getPackageName(), Context.MODE_PRIVATE);
        shPrefEditor = shPref.edit();
        SrvcWebCal.requestUpdate(view, "GDG");
        shPrefEditor.putLong(view.getString(R.string.shPref_lastGridDataUpdate4SolmeMex_ts), currentTime_ts);
        shPrefEditor.commit();
    }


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


    public static void deleteTodoTask(long rsvId, Activity view, DatabaseHelper dbHelper) {
        String tblName = view.getResources().getString(R.string.db_tbl_todotask);
        String sqlCmd = "_id = ?";
        String[] sqlArgs = {ln1.g("", rsvId)};
        AppDataUtils.deleteLinkedRecords(rsvId, 108, view, dbHelper);
        SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
        sqlDb.delete(tblName, sqlCmd, sqlArgs);
    }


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



    public static void deleteContact(CreateUserActivity view, int contactIdInt) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        String contactIdStr = ln1.f("", contactIdInt);
        ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{contactIdStr})
                .build());
        try {
            view.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // deleteContact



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

    public static void sendDeleteConfirm(View v, AppDialog d, Handler.Callback hc) {
        Handler handler = new Handler(hc);
        Message message = new Message();
        boolean isDelCustomerFromPhonebookAlso=((CheckBox) d.findViewById(R.id.del_pbook_also_cb)).isChecked();
        message.arg1 = v.getId();
        message.arg2 = isDelCustomerFromPhonebookAlso?1:0;
        handler.sendMessage(message);
        d.dismiss();
    }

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

    public static String createBackup(String backupFolder, Context ctx, DatabaseHelper dbHelper, boolean showShareActivity) {
        SharedPreferences shPref;
        Resources res = ctx.getResources();
        Calendar cal = Calendar.getInstance();
        String dummy1 = String.format(Locale.getDefault(), "%tY%tm%td-%tH%tM", cal, cal, cal, cal, cal);
        shPref = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
        String zipFileName = "bcp-" + dummy1 + ctx.getString(R.string.text_bcp_zipFileSuffix);
        String fName = ctx.getString(R.string.text_bcp_DbDataFileName);
        String localDbFilePath = ln1.h(backupFolder, "/", fName);

        CipherOutputStream localFileStream;

        File localFile = new File(localDbFilePath);

        if (localFile.exists()) {
            localFile.delete();
        }

        try {
            Cipher c = ReservationUtil.createCipher(ctx, Cipher.ENCRYPT_MODE);
            FileOutputStream localFOS = new FileOutputStream(localDbFilePath, false);
            localFileStream = new CipherOutputStream(localFOS, c);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // file header
        try {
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
                String[] whereArgs = {ln1.g("", rowId)};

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
                fld1 = ChunkEncoder.appendValue(fld0, Base64.encodeToString(("" +
                                hist_cu_rsv_tabRow.getAsLong(ctx.getString(R.string.tc_hcur_hist_id))).getBytes(),
                        Base64.NO_WRAP), nltStr, 0, gtStr);
                fld0 = CursorReader.appendTag(1, fld1, ltStr, gtStr);

                fld1 = ChunkEncoder.appendValue(fld0, Base64.encodeToString(("" +
                                hist_cu_rsv_tabRow.getAsLong(ctx.getString(R.string.tc_hcur_cu_id))).getBytes(),
                        Base64.NO_WRAP), nltStr, 1, gtStr);
                fld0 = CursorReader.appendTag(2, fld1, ltStr, gtStr);

                fld1 = ChunkEncoder.appendValue(fld0, Base64.encodeToString(("" +
                                hist_cu_rsv_tabRow.getAsString(ctx.getString(R.string.tc_hcur_cu_name))).getBytes(),
                        Base64.NO_WRAP), nltStr, 2, gtStr);
                fld0 = StringUtils.concat(fld1, ndrStr);

                hist_cu_rsv_permanentStrings.add(hist_cu_rsv_rowIndex++, fld0);
                nulStr = "";

            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        ReservationUtil.writeLines(localFileStream, hist_cu_rsv_permanentStrings);

        ReservationUtil.writeLines(localFileStream, AppDataUtils.buildTimelineList(ctx, dbHelper));

        try {
            localFileStream.flush();
            localFileStream.close();
        } catch (Exception ignore) {
        }

        // remove older backup archives
        try {
            File folderFile = new File(backupFolder);
            String[] old = folderFile.list();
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


        String zipFileContents[] = {
                ctx.getString(R.string.text_bcp_DbDataFileName),
                ctx.getString(R.string.photo_dir),
                "HTML",
        };
        int i, buffer = zipFileContents.length;
        FileOutputStream dest;
        ZipOutputStream out;
        try {
            Date d = new Date();
            String contents = "";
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
            f.delete();

            out.flush();
            out.close();

            dest.flush();
            dest.close();
        } catch (Exception excp) {
            Log.e("", excp.getMessage());
        }
        String fn = StringUtils.builderOf(backupFolder).append(File.separator).append(ctx.getString(R.string.text_bcp_DbDataFileName)).toString();
        File f = new File(fn);
        f.delete();

        if (showShareActivity) {
            BackupFolderAccess.shareBackup(ctx, backupFolder, zipFileName);
        }

        return ln1.h(backupFolder, File.separator, zipFileName);
    }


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

    public static void updateBackupTimestamp(Context ctx, DatabaseHelper dbHelper) {
        StringBuilder sqlStr = new StringBuilder();

        sqlStr.append("UPDATE ");
        CursorReader.appendStrings(ctx, R.string.tbl_timestamp, sqlStr, " SET ", R.string.tc_db_updt_ts_ntbcp);
        sqlStr.append("=datetime('now') ");
        sqlStr.append("WHERE ");
        sqlStr.append("_id = 0;");

        try {
            dbHelper.getWritableDatabase().execSQL(sqlStr.toString());
        } catch (Exception e) {
        }
    }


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

}
