/*
 * Drives the settings screen's backup and restore through its buttons and the system pickers, all
 * answered by Robolectric shadows. The backup test writes a backup, adds an appointment, restores,
 * and expects the old row count again. The new-install test saves a zip from the main screen's
 * menu and expects a share chooser. The last test restores from a plain text file and expects the
 * data untouched and a failure dialog. Task ends are found by polling the screen's progress
 * layout, not through a callback.
 */
package app.reservations.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import gmin.app.reservations.ts.free.AppConfigActivity;
import gmin.app.reservations.ts.free.AppConfigActivityTest;
import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTaskTest {

    /** FileProvider keeps the roots of the first test's files folder in a static cache. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider's private static field is reached by reflection. Emptying it makes the next
        // URI request rebuild its roots from the current test's application.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }


    static long appointments(AppConfigActivity cfg) {
        // Counts every row of the reservation table through the screen's own database helper, so
        // the count sees what the backup and restore tasks wrote.
        return DatabaseUtils.queryNumEntries(cfg.dbHelper.getReadableDatabase(), cfg.getString(R.string.db_tbl_reservation));
    }

    static void addAppointment(AppConfigActivity cfg, String title) {
        ContentValues cv = new ContentValues();
        cv.put(cfg.getString(R.string.tc_rsv_year), 2026);
        cv.put(cfg.getString(R.string.tc_rsv_month), 11);
        cv.put(cfg.getString(R.string.tc_rsv_day), 18);
        cv.put(cfg.getString(R.string.tc_rsv_hour), 10);
        cv.put(cfg.getString(R.string.tc_rsv_title), title);
        // insertReservation returns the new row id. A value of 0 or less would mean the row was
        // not stored, so the test stops here rather than miscounting later.
        assertTrue(AppDataUtils.insertReservation(cv, cfg, cfg.dbHelper) > 0);
    }

    /** Runs the screen's task to its end: the background part, then onPostExecute. */
    static void waitForTask(AppConfigActivity cfg) throws Exception {
        // The loop polls at most 200 times with 50 ms sleeps, about ten seconds in all. Each pass
        // first runs the queued main-looper work, so onPostExecute can hide the progress layout.
        // Any visibility other than VISIBLE counts as finished.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cfg.findViewById(R.id.running_circle_progress_rl).getVisibility() != android.view.View.VISIBLE) return;
            Thread.sleep(50);
        }
        throw new AssertionError("the backup/restore task did not end");
    }

    /** The restore button asks for a file; the picker answers with this one. */
    static void restoreFrom(AppConfigActivity cfg, File file) throws Exception {
        // the user allows the contacts access the restore asks for
        host.AppHost.allowManifestPermissions();
        cfg.findViewById(R.id.rst_btn).performClick();
        // Popping the pending request gives the exact Intent the screen started, which
        // receiveResult needs in order to route the answer to the right request.
        ShadowActivity.IntentForResult pick = shadowOf(cfg).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        // the document the picker hands back, served from the file as the documents provider would
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/" + file.getName());
        shadowOf(cfg.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new java.io.FileInputStream(file);
            } catch (java.io.FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        shadowOf(cfg).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitForTask(cfg);
    }

    @Test
    public void backupThenChangeThenRestoreBringsTheBackedUpDataBack() throws Exception {
        // Routes Android log output to standard output so a failing backup leaves its log lines in
        // the test report.
        ShadowLog.stream = System.out;
        CsAppMl21Activity main = AppConfigActivityTest.mainScreen();
        AppConfigActivity cfg = AppConfigActivityTest.openSettings(main).get();
        addAppointment(cfg, "kept");
        long before = appointments(cfg);

        // backup: the app asks for its folder first, then writes the backup
        cfg.findViewById(R.id.bcp_btn).performClick();
        // The backup first shows a confirmation dialog; pressing its positive button and idling is
        // what starts the folder picker.
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pickDir = shadowOf(cfg).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pickDir.intent.getAction());
        // A tree URI for a folder on primary storage. The read and write grant flags go with it,
        // as a real picker would set them.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AReservations");
        shadowOf(cfg).receiveResult(pickDir.intent, Activity.RESULT_OK,
                new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        waitForTask(cfg);
        // The screen records the path of the file it wrote; a null value means the task ended
        // without writing one.
        assertNotNull("no backup written", cfg.backupFileName);
        File backup = new File(cfg.backupFileName);
        assertTrue(backup.getPath(), backup.isFile());

        // a change after the backup
        addAppointment(cfg, "added after the backup");
        assertEquals(before + 1, appointments(cfg));

        // restore: the appointment added later is gone, the backed up one is back
        restoreFrom(cfg, backup);
        // The count drops back to the value taken before the backup, so the restore replaces the
        // table instead of merging into it.
        assertEquals(before, appointments(cfg));
        // The progress label shows text_ok only after a successful restore.
        assertEquals(cfg.getString(R.string.text_ok), ((TextView) cfg.findViewById(R.id.progress_spinner_tv)).getText().toString());
    }

    @Test
    public void saveToFileOnANewInstallWritesTheZipAndOffersToShareIt() throws Exception {
        CsAppMl21Activity main = AppConfigActivityTest.mainScreen();
        // the settings screen, which makes the backup folder, was never opened
        File folder = new File(ConfigStore.getValue(main, main.getString(R.string.app_cfg_param_bcp_path)));
        assertTrue(!folder.exists());
        main.findViewById(R.id.menu_btn).performClick();
        // Opens the main menu's popup and clicks its save-to-file item, which must create the
        // folder itself.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.app_opt_save2file).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // File.list returns null when the folder is missing, so the assertNotNull that follows
        // tells a missing folder apart from a missing zip.
        String[] zips = folder.list((dir, name) -> name.startsWith("bcp-") && name.endsWith(".zip"));
        assertNotNull("no backup folder", zips);
        assertEquals(1, zips.length);
        // The share is a chooser wrapping an ACTION_SEND Intent, which the next assertion unwraps
        // from EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void aFileThatIsNotABackupIsRefused() throws Exception {
        CsAppMl21Activity main = AppConfigActivityTest.mainScreen();
        AppConfigActivity cfg = AppConfigActivityTest.openSettings(main).get();
        addAppointment(cfg, "kept");
        long before = appointments(cfg);
        // A short text file in the app's files folder, with no backup structure in it.
        File notABackup = new File(cfg.getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notABackup)) {
            out.write("just some text\n".getBytes());
        }
        restoreFrom(cfg, notABackup);
        // An unchanged count shows the refused restore deleted nothing before it failed.
        assertEquals(before, appointments(cfg));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull("no message shown", shown);
        assertTrue(shown.isShowing());
        // The dialog's message is read from the platform message view and must equal the
        // text_failed string.
        assertEquals(cfg.getString(R.string.text_failed), ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
    }
}
