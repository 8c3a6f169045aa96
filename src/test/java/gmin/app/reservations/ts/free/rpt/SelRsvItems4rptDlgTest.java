/*
 * Tests the appointment report over the default period. The schema is built as the start screen
 * does, and four appointments go straight into the table. The dialog is opened with the employee
 * list switched off, and the folder-pick result is fed back so the report gets written. The HTML
 * file is then read from the backup path and checked for which titles appear, in what order, and
 * where the employee name sits in each row.
 */
package gmin.app.reservations.ts.free.rpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelRsvItems4rptDlgTest {

    /**
     * Static so that it only works through the context and database it is given.
     */
    static long employee(Context ctx, SQLiteDatabase db, String name) {
        ContentValues cv = new ContentValues();
        cv.put(ctx.getString(R.string.tc_emp_name), name);
        return db.insertOrThrow(ctx.getString(R.string.tbl_employee), null, cv);
    }

    /**
     * Stores one appointment inDays from today, from 10:30 to 11:15, for the given employee and
     * state. The month is Calendar's zero-based value, stored as is.
     */
    static void appointment(Context ctx, SQLiteDatabase db, long emp, int inDays, String title, int state) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, inDays);
        ContentValues cv = new ContentValues();
        cv.put(ctx.getString(R.string.tc_rsv_year), c.get(Calendar.YEAR));
        cv.put(ctx.getString(R.string.tc_rsv_month), c.get(Calendar.MONTH));
        cv.put(ctx.getString(R.string.tc_rsv_day), c.get(Calendar.DAY_OF_MONTH));
        cv.put(ctx.getString(R.string.tc_rsv_hour), 10);
        cv.put(ctx.getString(R.string.tc_rsv_minute), 30);
        cv.put(ctx.getString(R.string.tc_rsv_end_hour), 11);
        cv.put(ctx.getString(R.string.tc_rsv_end_minute), 15);
        cv.put(ctx.getString(R.string.tc_rsv_emp_id), emp);
        cv.put(ctx.getString(R.string.tc_rsv_title), title);
        cv.put(ctx.getString(R.string.tc_rsv_state), state);
        db.insertOrThrow(ctx.getString(R.string.db_tbl_reservation), null, cv);
    }

    @Test
    public void appointmentReportForThePeriod() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseSchema.createAllTables(ctx, new DatabaseHelper(ctx));
        ReservationUtil.createTimestampTable(ctx);
        ReservationUtil.createTriggers(ctx);
        SQLiteDatabase db = new DatabaseHelper(ctx).getWritableDatabase();
        long anna = employee(ctx, db, "Anna");
        long bert = employee(ctx, db, "Bert");
        // Appointments two and three days ahead in state 0 are expected in the report. The
        // sixty-day one and the one in the cache state are not.
        appointment(ctx, db, anna, 2, "Cut for Anna", 0);
        appointment(ctx, db, bert, 3, "Colour by Bert", 0);
        appointment(ctx, db, anna, 60, "Too late", 0);
        appointment(ctx, db, bert, 4, "Held in cache", ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE));

        // Started with no extras, so the dialog uses its default period.
        SelRsvItems4rptDlg dlg = Robolectric.buildActivity(SelRsvItems4rptDlg.class).setup().get();
        // leave out the list of employees
        ((android.widget.CheckBox) dlg.findViewById(R.id.employees_cb)).setChecked(false);
        // no folder picked yet: OK asks for one, and the picked folder's answer goes on with the report
        dlg.findViewById(R.id.ok_btn).performClick();
        Intent pick = shadowOf(dlg).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        shadowOf(dlg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AReports")));
        // The report is treated as done once OK is enabled again; each of at most 100 rounds runs
        // main-looper work and sleeps 30 ms.
        for (int i = 0; i < 100 && !dlg.findViewById(R.id.ok_btn).isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        Calendar from = Calendar.getInstance();
        // Here the period bounds are static fields of the dialog class; they give the
        // report-<yyyyMMdd>-<yyyyMMdd>.html file name.
        from.setTimeInMillis(SelRsvItems4rptDlg.fromMillis);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(SelRsvItems4rptDlg.toMillis);
        File report = new File(new File(ConfigStore.getValue(ctx, ctx.getString(R.string.app_cfg_param_bcp_path)), "HTML"),
                "report-" + String.format(Locale.US, "%tY%tm%td", from, from, from)
                        + "-" + String.format(Locale.US, "%tY%tm%td", to, to, to) + ".html");
        String html = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Cut for Anna") && html.contains("Colour by Bert"));
        // The two-day appointment must come before the three-day one.
        assertTrue(html, html.indexOf("Cut for Anna") < html.indexOf("Colour by Bert"));
        assertFalse(html, html.contains("Too late") || html.contains("Held in cache"));
        // The employee name is expected as a cell right before the title, but never as the first
        // cell of a row.
        assertTrue(html, html.contains("<td>Anna</td><td>Cut for Anna"));
        assertFalse(html, html.contains("<tr><td>Anna</td>"));
    }
}
