/*
 * Runs a database backup or restore off the UI thread for the configuration screen, choosing by
 * mode: 1 backs up and 2 restores. onPreExecute shows the progress overlay with the given message,
 * doInBackground does the file and database work, and onPostExecute hides the overlay and reports.
 * A restore extracts a zip in two stages, decrypts the data file and replays its rows in one
 * transaction with triggers turned off, committing only when the whole file was read. Its outcome
 * reaches onPostExecute through restoreSucceeded, not through the returned value.
 */
package app.reservations.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import app.reservations.ui.DeferredAction;
import app.reports.widgets.DatabaseSyncHelper;
import app.reservations.CacheInvalidator;
import strings.StringUtils;
import app.reservations.ui.ConfigStore;
import records.CursorReader;
import gmin.app.reservations.ts.free.AppConfigActivity;
import gmin.app.reservations.ts.free.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public final class BackupRestoreTask extends AsyncTask<Void, String, Integer> {

    public final AppConfigActivity activity;
    public final int mode;
    public final String progressMessage;
    /**
     * Written by doInBackground on the background thread and read by onPostExecute on the UI
     * thread; it stays false for backups and for any restore that did not reach the end of the
     * data file.
     */
    public boolean restoreSucceeded = false;

    public BackupRestoreTask(AppConfigActivity activity, int mode, String progressMessage) {
        this.activity = activity;
        this.mode = mode;
        this.progressMessage = progressMessage;
    }

    @Override
    public void onPreExecute() {
        AppDataUtils.applyScreenOrientation(activity.self);

        // The overlay text and visibility are set here, on the UI thread, because doInBackground
        // must not touch views.
        TextView spinner_tv = activity.findViewById(R.id.progress_spinner_tv);
        spinner_tv.setText(progressMessage);

        View progress_rl = activity.findViewById(R.id.running_circle_progress_rl);
        progress_rl.setVisibility(View.VISIBLE);
    }

    @Override
    public Integer doInBackground(Void... params) {
        AppConfigActivity cfg = activity;
        AppConfigActivity context = cfg.self;
        int showFromHour = AppConfigActivity.showFromHour;
        int resultCode = 1;// 0 means the whole backup file was read, 1 means the restore stopped or failed
        // Mode 1 writes the backup first, then runs the sync step unless the "ntbcp" preference is
        // true; a failing sync is only printed and does not change the outcome.
        if (mode == 1) { // backup
            cfg.backupFileName = ReservationUtil.createBackup(cfg.backupPath, context
                    , cfg.dbHelper, true);
            SharedPreferences preferences = cfg.getSharedPreferences(cfg.getPackageName(), Context.MODE_PRIVATE);
            boolean no_transform = preferences.getBoolean("ntbcp", false);
            if (!no_transform) {// by default no_transform is false
                try {
                    DatabaseSyncHelper.sync(context, cfg.dbHelper, -1L, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (mode == 2) { //restore
            DatabaseHelper dbHelper_r = cfg.dbHelper;
            // The restore reads its path from the stored configuration, not from cfg.backupPath,
            // which the backup branch uses.
            String backupPath = ConfigStore.load(context).getAsString(context.getString(R.string.app_cfg_param_bcp_path));
            // Stage 1 runs first and its result is ignored; stage 2 runs only when info.dat then
            // exists in the backup path, and it must return true before the data file is looked
            // for.
            AppDataUtils.extractBackupZip(context, cfg.restoredUri, backupPath, 1);
            File infoDatFile = new File(
                    CursorReader.appendToString(StringUtils.builder(backupPath), File.separator, "info.dat")
            );
            if (infoDatFile.exists()) {
                boolean ok2 = AppDataUtils.extractBackupZip(context, cfg.restoredUri, backupPath, 2);
                if (ok2) {
                    String DbPath_r = StringUtils.builder(backupPath, File.separator)
                            .append(context.getString(R.string.text_bcp_DbDataFileName)).toString();
                    File DbDataFile = new File(DbPath_r);
                    if (DbDataFile.exists()) {
                        // transactionSuccess only records that beginTransaction succeeded; it
                        // gates the replay, the closing of the streams and the post-restore steps.
                        // Triggers are switched off (0) before the replay and back on (1) in the
                        // later block guarded by the same flag.
                        boolean transactionSuccess = false;
                        // restore (values are restored from backup)
                        ReservationUtil.setTriggersEnabled(context, dbHelper_r, 0);

                        FileInputStream fileInput = null;
                        CipherInputStream inputStream = null;

                        try {
                            dbHelper_r.getWritableDatabase().beginTransaction();
                            transactionSuccess = true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        if (transactionSuccess)
                        {

                            try {
                                // The data file is decrypted as it is read, so the reader below
                                // gets plain text lines.
                                Cipher c = ReservationUtil.createCipher(context, Cipher.DECRYPT_MODE);
                                fileInput = new FileInputStream(DbPath_r);
                                inputStream = new CipherInputStream(fileInput, c);


                                String lineHeader = "<t>";
                                String lineTail = "</t>";
                                // Only the 50 names a0f through a49f are accepted as table names;
                                // any other name in a header line stops the restore.
                                int recordFieldsCount_external = 50;
                                String[] recordFieldsName_external;
                                {
                                    recordFieldsName_external = new String[recordFieldsCount_external];
                                    for (int i = 0; i < recordFieldsCount_external; i++) {
                                        recordFieldsName_external[i] = "a" + i + "f";
                                    }
                                }


                                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                                // Tables are cleared only after the cipher, file stream and reader
                                // were set up, so a failure while opening the file leaves them as
                                // they were.
                                ReservationUtil.clearAllTables(context, dbHelper_r);

                                reader.readLine();// skip the file version line

                                String tableName = null;
                                // Each pass reads one line. End of file is the only exit that sets
                                // resultCode to 0; the two breaks below leave it at 1, so the
                                // transaction then ends without being marked successful.
                                do {
                                    String line = reader.readLine();
                                    if (line == null) {
                                        resultCode = 0;
                                        break;
                                    }
                                    // A line starting with <t>name</t> switches the current table,
                                    // and the rest of that same line is then parsed for a row like
                                    // any other line.
                                    boolean b = line.startsWith(lineHeader);
                                    if (b) {
                                        int startIndex = line.indexOf(lineHeader);
                                        int endIndex = line.indexOf(lineTail);
                                        tableName = line.substring(startIndex + lineHeader.length(), endIndex);

                                        boolean b1 = false;
                                        for (int i = 0; i < recordFieldsCount_external; i++)
                                            if (tableName.equals(recordFieldsName_external[i])) {
                                                b1 = true;
                                                break;
                                            }
                                        if (!b1) {
                                            break;// unknown table, quit restore action
                                        }
                                    }

                                    // For "<t>a3f</t><dr=17><f0>x</f0>", "<dr=" is at 10 and
                                    // "<f0>" at 17, so substring(14, 16) gives "17"; the -1 drops
                                    // the ">" that closes the row tag.
                                    String rowInfo;// <dr=key>
                                    int startIndex1 = line.indexOf("<dr=");
                                    int endIndex1 = line.indexOf("<f0>") - 1;
                                    rowInfo = line.substring(startIndex1 + "<dr=".length(), endIndex1);
                                    String dataFields;
                                    startIndex1 = line.indexOf("<f0>");
                                    endIndex1 = line.length();
                                    // dataFields keeps everything from the first <f0> onward,
                                    // opening tags included.
                                    dataFields = line.substring(startIndex1, endIndex1);

                                    Long dbKey;
                                    dbKey = null;
                                    // Long.parseLong fails on empty or non-numeric text; the
                                    // exception is swallowed so the null check below decides.
                                    try {
                                        dbKey = Long.parseLong(rowInfo);
                                    } catch (Exception ex) {
                                    }

                                    if (dbKey == null) {
                                        break;// row key unreadable, quit restore action
                                    }
                                    String[] item = null;
                                    {
                                        Pattern pattern;
                                        // Splitting on the closing tags keeps each opening tag
                                        // with its value: "<f0>x</f0><f1>y</f1>" becomes ["<f0>x",
                                        // "<f1>y"], and Pattern.split drops the trailing empty
                                        // piece.
                                        pattern = Pattern.compile("</t>|</f[" + "0-9" + "]+>|</dr>");
                                        item = pattern.split(dataFields);
                                    }

                                    // A row is applied only once a header line has set a table
                                    // name; a row read before any header is parsed but skipped.
                                    if (tableName != null) {
                                        if (!tableName.equals("")) {
                                            ReservationUtil.dispatchAction(context, dbHelper_r, tableName, dbKey, item);
                                        }
                                    }
                                } while (true);

                                // Only a full read marks the transaction successful;
                                // endTransaction in finally then commits, and otherwise it rolls
                                // back.
                                if (resultCode == 0) {
                                    dbHelper_r.getWritableDatabase().setTransactionSuccessful();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                resultCode = 1;
                            } finally {
                                dbHelper_r.getWritableDatabase().endTransaction();
                            }


                            // The streams are closed after the transaction has ended, and close
                            // failures are ignored.
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                if (fileInput != null) {
                                    fileInput.close();
                                }
                            } catch (Exception ex) {
                            }
                        }

                        if (transactionSuccess) {
                            try {
                                // Cache invalidation runs whenever the transaction was begun,
                                // whether the replay committed or rolled back.
                                CacheInvalidator.invalidate(context, dbHelper_r);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                            ReservationUtil.setTriggersEnabled(context, dbHelper_r, 1);
                            // The saved upload timestamp is 3000 ms ahead of the current time: a
                            // clock reading of 1,000,000 ms stores 1,003,000.
                            long dtms = 3000;
                            dtms += System.currentTimeMillis();
                            long appUploadTimestampSystem = dtms;
                            ReservationUtil.saveUploadTimestamp(appUploadTimestampSystem, context, dbHelper_r);
                            try {
                                // Timestamp kinds 1 and 2 are both saved with the current time; a
                                // failure is printed and does not affect restoreSucceeded.
                                ReservationUtil.saveSolmeMexTimestamp(context, System.currentTimeMillis(), 1);
                                ReservationUtil.saveSolmeMexTimestamp(context, System.currentTimeMillis(), 2);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }


                        // the extracted files are removed once the whole backup was read
                        if (resultCode != 1) {
                            if (DbDataFile.exists()) {
                                DbDataFile.delete();
                            }
                            if (infoDatFile.exists()) {
                                infoDatFile.delete();
                            }
                        }


                        // Success needs both a full read (resultCode 0) and an opened decrypting
                        // stream. If the transaction was never begun, inputStream stays null and
                        // this is false.
                        this.restoreSucceeded = resultCode != 1 && inputStream != null;
                    }
                }
            }
        }

        // The returned value is always 1; onPostExecute decides by mode and restoreSucceeded
        // rather than by its argument.
        return 1;
    }

    @Override
    public void onPostExecute(final Integer resultCode) {
        final AppConfigActivity cfg = activity;
        Context context = cfg.self;
        // Returns without touching any view when the activity's self reference is null.
        if (context == null) {
            return;
        }

        View progress_rl = cfg.findViewById(R.id.running_circle_progress_rl);
        progress_rl.setVisibility(View.GONE);


        int showFromHour = AppConfigActivity.showFromHour;
        if (mode == 2) {//restore
            if (restoreSucceeded) {
                TextView spinner_tv = cfg.findViewById(R.id.progress_spinner_tv);
                spinner_tv.setText(cfg.getResources().getString(R.string.text_ok));

                // On success the OK text stays visible briefly; DeferredAction(9, this) runs on
                // this thread's looper 400 ms later.
                final Handler handler = new Handler();
                handler.postDelayed(new DeferredAction(9, this), 400);
            } else {

                String s = context.getString(R.string.text_failed);

                // Any restore that left restoreSucceeded false, including one whose info.dat or
                // data file was missing, ends in this failure dialog.
                AppDataUtils.showMessageDialog(context, s);
            }
        } else if (mode == 1) {//backup
            cfg.findViewById(R.id.running_circle_progress_rl).setVisibility(View.GONE);
            try {
                // The backup result dialog is anchored on the backup button; a failure to show it
                // is only printed.
                cfg.showFileBackupResultDlg(cfg.findViewById(R.id.bcp_btn));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
