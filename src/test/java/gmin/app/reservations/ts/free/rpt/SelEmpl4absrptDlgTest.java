/*
 * Tests the per-employee absence report. Before each test, the schema, timestamp table and
 * triggers are built, then two employees get whole-day absences two, three and sixty days ahead.
 * The test opens the selection dialog from the absences screen's report button and checks that OK
 * depends on a chosen employee. It then feeds back a folder-pick result, waits for the report to
 * be written, and reads the HTML file under the configured backup path. Finally it points that
 * path at a plain file and waits for the not-saved toast.
 */
package gmin.app.reservations.ts.free.rpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import app.reservations.DatabaseSchema;
import app.reservations.ui.ConfigStore;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import gmin.app.reservations.ts.free.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelEmpl4absrptDlgTest {
    Context ctx;
    /**
     * Employee row ids set in prepare; the test matches them against the checkbox ids.
     */
    long anna, bert;

    long employee(SQLiteDatabase db, String name) {
        ContentValues cv = new ContentValues();
        cv.put(ctx.getString(R.string.tc_emp_name), name);
        return db.insertOrThrow(ctx.getString(R.string.tbl_employee), null, cv);
    }

    /**
     * Stores one absence on the day inDays from today, from 00:01 to 23:59 local time; e.g. inDays
     * 2 is the day after tomorrow. The same Calendar is reused, so only the hour and minute differ
     * between the two timestamps.
     */
    void absence(SQLiteDatabase db, long emp, int inDays, String descr) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, inDays);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 1);
        ContentValues cv = new ContentValues();
        cv.put(ctx.getString(R.string.tc_absence_employee_id), emp);
        cv.put(ctx.getString(R.string.tc_absence_from_ts), c.getTimeInMillis());
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        cv.put(ctx.getString(R.string.tc_absence_to_ts), c.getTimeInMillis());
        cv.put(ctx.getString(R.string.tc_absence_descr), descr);
        db.insertOrThrow(ctx.getString(R.string.tbl_absence_cal), null, cv);
    }

    /** The start screen's database steps, then two employees with absences in and out of the default period. */
    @Before
    public void prepare() {
        ctx = RuntimeEnvironment.getApplication();
        DatabaseSchema.createAllTables(ctx, new DatabaseHelper(ctx));
        ReservationUtil.createTimestampTable(ctx);
        ReservationUtil.createTriggers(ctx);
        SQLiteDatabase db = new DatabaseHelper(ctx).getWritableDatabase();
        anna = employee(db, "Anna");
        bert = employee(db, "Bert");
        absence(db, anna, 2, "Anna holiday");
        // Sixty days ahead, outside the default period; the report must not contain it.
        absence(db, anna, 60, "Anna later");
        absence(db, bert, 3, "Bert sick");
    }

    @Test
    public void absenceReportOfOneEmployeeForThePeriod() throws Exception {
        // opened by the report button of the absences screen
        gmin.app.reservations.ts.free.EmployeeAbsencesAct abs =
                Robolectric.buildActivity(gmin.app.reservations.ts.free.EmployeeAbsencesAct.class).setup().get();
        abs.findViewById(R.id.htm_btn).performClick();
        Intent open = shadowOf(abs).getNextStartedActivity();
        assertEquals(SelEmpl4absrptDlg.class.getName(), open.getComponent().getClassName());
        // The dialog is built from the intent the report button started, so whatever the button
        // put in it reaches the dialog.
        SelEmpl4absrptDlg dlg = Robolectric.buildActivity(SelEmpl4absrptDlg.class, open).setup().get();
        LinearLayout rows = dlg.findViewById(R.id.html_items_dialog1);
        // One row per stored employee.
        assertEquals(2, rows.getChildCount());

        // no employee chosen: OK stays disabled and does nothing
        assertFalse(dlg.findViewById(R.id.ok_btn).isEnabled());
        // The listener is called directly although the button is disabled, so this checks the
        // click handler's own guard: no activity may start.
        dlg.findViewById(R.id.ok_btn).callOnClick();
        assertNull(shadowOf(dlg).getNextStartedActivity());

        // choose Anna
        ReportCheckBox annaBox = (ReportCheckBox) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
        assertEquals(anna, annaBox.id);
        annaBox.setChecked(true);
        assertTrue(dlg.findViewById(R.id.ok_btn).isEnabled());

        // no folder picked yet: OK asks for one, and the picked folder's answer goes on with the report
        dlg.findViewById(R.id.ok_btn).performClick();
        // No folder is stored yet, so OK starts the system folder picker instead of writing.
        Intent pick = shadowOf(dlg).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AReports");
        // The picked tree goes back through the activity-result path, and the report goes on from
        // there without a second press.
        shadowOf(dlg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        Calendar from = Calendar.getInstance();
        // The period is read from the dialog after the result. Its bounds name the file
        // absences-<from as yyyyMMdd>-<to as yyyyMMdd>.html in the HTML subfolder of the backup
        // path.
        from.setTimeInMillis(dlg.fromMillis);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(dlg.toMillis);
        File report = new File(new File(ConfigStore.getValue(ctx, ctx.getString(R.string.app_cfg_param_bcp_path)), "HTML"),
                "absences-" + String.format(Locale.US, "%tY%tm%td", from, from, from)
                        + "-" + String.format(Locale.US, "%tY%tm%td", to, to, to) + ".html");
        // OK is expected to come back enabled when the report ends. Each of at most 100 rounds
        // runs posted main-looper work, then sleeps 30 ms.
        for (int i = 0; i < 100 && !dlg.findViewById(R.id.ok_btn).isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(dlg.findViewById(R.id.ok_btn).isEnabled());
        String html = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<h4>Anna</h4>") && html.contains("Anna holiday"));
        // The sixty-day absence and anything of the unchosen employee must be left out.
        assertFalse(html, html.contains("Anna later") || html.contains("Bert"));

        // a report folder that can't be made (its path runs through a file): the user is told
        File blocker = new File(ctx.getFilesDir(), "not-a-folder");
        blocker.createNewFile();
        ConfigStore.storeValue(ctx, ctx.getString(R.string.app_cfg_param_bcp_path), blocker.getPath());
        dlg.findViewById(R.id.ok_btn).performClick();
        // Polls the same way as above until any toast has been shown.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertEquals(ctx.getString(R.string.text_file_not_saved), ShadowToast.getTextOfLatestToast());
    }
}
