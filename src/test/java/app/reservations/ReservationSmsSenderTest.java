/*
 * Checks that the appointment SMS sender builds its message from a saved template and hands it to
 * the SMS module as a started service. The test installs the module's package, turns SMS on in the
 * settings, and saves two templates through the templates screen. It then stores an employee, two
 * customers and one appointment directly in the database. Each send is read back by popping the
 * next started service from the application shadow, so every assertion sees only the latest send.
 * The test ends by showing that switching the setting off stops the next send.
 */
package app.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import app.reservations.ui.ConfigStore;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import gmin.app.reservations.ts.free.EditMessageTemplatesAct;
import gmin.app.reservations.ts.free.R;
import java.util.ArrayList;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReservationSmsSenderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Edits a template the way the templates screen opens it ("md" = pattern type) and saves it. */
    private void saveTemplate(int patternType, String text) {
        // setup() runs the activity through create, start and resume, so the template text box
        // exists before it is filled; the ok button then saves the text under the pattern type
        // given in the extra.
        EditMessageTemplatesAct edit = Robolectric.buildActivity(EditMessageTemplatesAct.class,
                new Intent(app, EditMessageTemplatesAct.class).putExtra("md", patternType)).setup().get();
        ((EditText) edit.findViewById(R.id.sms_text)).setText(text);
        edit.findViewById(R.id.ok_btn).performClick();
    }

    /**
     * Pairs alternate a column-name string resource id with a value, for example
     * (R.string.tc_emp_name, "Maria"). Each value is stored as text through String.valueOf, so
     * numbers such as the ids and the hour 10 arrive as strings. insertOrThrow raises on failure
     * instead of returning -1, and the row id it returns is used as a foreign key below. The
     * try-with-resources closes the helper after each row.
     */
    private long insert(int table, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) v.put(app.getString((Integer) pairs[i]), String.valueOf(pairs[i + 1]));
        try (DatabaseHelper db = new DatabaseHelper(app)) {
            return db.getWritableDatabase().insertOrThrow(app.getString(table), null, v);
        }
    }

    @Test
    public void createdAndCancelledAppointmentSendTheirTemplatesFilled() {
        // the SMS module the app hands its messages to is installed; SMS is switched on in the settings
        PackageInfo smsLib = new PackageInfo();
        // The sender looks for this package before sending, so an installed entry with only its
        // name set is enough to make the module count as present.
        smsLib.packageName = app.getString(R.string.libsms_pkg);
        shadowOf(app.getPackageManager()).installPackage(smsLib);
        ConfigStore.storeValue(app, app.getString(R.string.app_cfg_param_useGsm), "Y");
        ConfigStore.storeValue(app, app.getString(R.string.appCfg_autoSmsOnRsvCreated), "1");
        ConfigStore.storeValue(app, app.getString(R.string.appCfg_autoSmsOnRsvCancelled), "1");
        ConfigStore.storeValue(app, app.getString(R.string.app_cfg_param_sms_sign), "Salon Rosa");
        // Template 3 is used when the created event (kind 1) is sent and template 4 when the
        // cancelled event (kind 2) is sent, as the assertions below show. #SIGNATURE# is filled
        // from the sms_sign setting stored just above.
        saveTemplate(3, "Hello #FNAME# #NAME#, see you #DATE# with #EMPLOYEE#. #SIGNATURE#");
        saveTemplate(4, "#FNAME#, your visit #DATE# is cancelled.");

        // This helper is handed to the sender and stays open for the whole test, unlike the
        // short-lived ones used in insert.
        DatabaseHelper db = new DatabaseHelper(app);
        long emp = insert(R.string.tbl_employee, R.string.tc_emp_name, "Maria");
        long anna = insert(R.string.db_tbl_user, R.string.tc_user_name, "Anna", R.string.tc_user_surname, "Berg",
                R.string.tc_user_tel_no, "+4912345678");
        long noPhone = insert(R.string.db_tbl_user, R.string.tc_user_name, "Otto", R.string.tc_user_tel_no, "");
        // The appointment is three days ahead at 10:30:00. Its month field takes Calendar.MONTH as
        // it is, so it is zero-based.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DATE, 3);
        when.set(Calendar.HOUR_OF_DAY, 10);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        // The persons list holds both customer ids joined with a comma, so the sender has to skip
        // the one with an empty phone number.
        long rsv = insert(R.string.db_tbl_reservation, R.string.tc_rsv_year, when.get(Calendar.YEAR),
                R.string.tc_rsv_month, when.get(Calendar.MONTH), R.string.tc_rsv_day, when.get(Calendar.DATE),
                R.string.tc_rsv_hour, 10, R.string.tc_rsv_minute, 30, R.string.tc_rsv_end_hour, 11,
                R.string.tc_rsv_end_minute, 0, R.string.tc_rsv_emp_id, emp,
                R.string.tc_rsv_persons_list, anna + "," + noPhone, R.string.tc_rsv_state, 0);
        // The expected date comes from the app's own formatter, so the assertions do not depend on
        // the locale's date layout.
        String date = ReservationUtil.formatDateTime(app, when);

        ReservationSmsSender.sendAutoSms(1, rsv, app, db);
        // Each call pops one started service Intent, so each send below is checked against its own
        // Intent; "tn", "cn" and "ts" are parallel lists of numbers, names and texts.
        Intent sms = shadowOf(app).getNextStartedService();
        assertEquals("gmin.app.libsms.CsLibSmsSrvc", sms.getComponent().getClassName());
        // Otto has no usable number and gets no message
        assertEquals(1, sms.getStringArrayListExtra("tn").size());
        assertEquals("+4912345678", sms.getStringArrayListExtra("tn").get(0));
        assertEquals("Anna Berg", sms.getStringArrayListExtra("cn").get(0));
        ArrayList<String> texts = sms.getStringArrayListExtra("ts");
        // #FNAME# and #NAME# become the first name and surname, #DATE# the formatted start, and
        // #EMPLOYEE# the employee's name.
        assertEquals("Hello Anna Berg, see you " + date + " with Maria. Salon Rosa", texts.get(0));

        ReservationSmsSender.sendAutoSms(2, rsv, app, db);
        assertEquals("Anna, your visit " + date + " is cancelled.",
                shadowOf(app).getNextStartedService().getStringArrayListExtra("ts").get(0));

        // the day's appointments moved on the grid: the batch fills the employee too
        ReservationSmsSender.sendReservationSms(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DATE), 1, app, db, -1);
        // The batch for that day with argument 1 and -1 must produce exactly the text of the
        // created message, including the employee.
        assertEquals(texts.get(0), shadowOf(app).getNextStartedService().getStringArrayListExtra("ts").get(0));

        // switched off in the settings: nothing leaves
        ConfigStore.storeValue(app, app.getString(R.string.appCfg_autoSmsOnRsvCreated), "0");
        ReservationSmsSender.sendAutoSms(1, rsv, app, db);
        // The queue is already empty after the earlier pops, so null here means this call started
        // no service once the created flag was "0".
        assertNull(shadowOf(app).getNextStartedService());
    }
}
