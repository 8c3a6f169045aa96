/*
 * Robolectric tests for the customer list screen. They cover adding, filtering, editing and
 * deleting customers through the customer form, importing a phone contact from a fake contacts
 * provider, and the row popup's call, SMS and WhatsApp actions. They also cover picker mode, where
 * tapping a row returns that customer. Each activity is built on its own, so the helpers take the
 * Intent the list started, build the form from it, and hand the form's result code and Intent back
 * to the list with receiveResult. Before each test, the database is set up with the tables,
 * timestamp table and triggers the start screen's task would create.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import app.reservations.DatabaseSchema;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CustomersActivityTest {

    /** The database as the start screen's task leaves it. */
    @Before
    public void prepareDatabase() {
        // Tables, the timestamp table and triggers are created in that order, against the
        // application context shared by every activity the test builds.
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        DatabaseSchema.createAllTables(ctx, new DatabaseHelper(ctx));
        ReservationUtil.createTimestampTable(ctx);
        ReservationUtil.createTriggers(ctx);
    }

    /** Fills the customer form the caller's Intent opened, taps save and hands the result back to the list. */
    static CreateUserActivity save(CustomersActivity list, Intent intent, String surname, String name, String tel) {
        // The form is a separate activity built from the Intent; in edit mode that Intent is what
        // makes it show a stored row.
        CreateUserActivity cu = Robolectric.buildActivity(CreateUserActivity.class, intent).setup().get();
        ((EditText) cu.findViewById(R.id.first_name)).setText(surname);
        ((EditText) cu.findViewById(R.id.name)).setText(name);
        ((EditText) cu.findViewById(R.id.tel_no)).setText(tel);
        // Saving sets the form's result; idling the looper runs anything the click posted before
        // the result is read.
        cu.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This calls the list's onActivityResult as if the form had returned to it; the row counts
        // checked after a save depend on this step.
        shadowOf(list).receiveResult(intent, shadowOf(cu).getResultCode(), shadowOf(cu).getResultIntent());
        return cu;
    }

    /**
     * Returns the surnames of all stored customers joined with commas, for example
     * "Kowalska,Nowak". With no rows, group_concat yields NULL.
     */
    static String names(CustomersActivity list) {
        return list.dbHelper.getReadableDatabase().compileStatement("select group_concat("
                + list.getString(R.string.tc_user_surname) + ") from " + list.getString(R.string.db_tbl_user)).simpleQueryForString();
    }

    /** The row's "Edit" popup entry: the Intent it starts. */
    static Intent editRow(CustomersActivity list, int row) {
        ((LinearLayout) list.findViewById(R.id.customerRows_layout)).getChildAt(row).performClick();
        // Tapping a row opens a popup window; the latest one Robolectric saw is the one for this
        // row.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.edit_btn).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateUserActivity.class.getName(), edit.getComponent().getClassName());
        return edit;
    }

    @Test
    public void addFindEditAndDeleteCustomers() {
        // Sends Android log output to the console while this test runs.
        ShadowLog.stream = System.out;
        // the main screen's "Customers" menu entry
        CustomersActivity list = Robolectric.buildActivity(CustomersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomersActivity.class)).setup().get();
        LinearLayout rows = list.findViewById(R.id.customerRows_layout);

        list.findViewById(R.id.add_new_btn).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateUserActivity.class.getName(), add.getComponent().getClassName());
        // The same add Intent is reused for both customers; each call builds a fresh form from it.
        save(list, add, "Kowalski", "Jan", "555123");
        save(list, add, "Nowak", "Anna", "555999");
        // One row per saved customer shows that each save's result reached the list.
        assertEquals(2, rows.getChildCount());

        // typing part of a name keeps only that customer
        ((EditText) list.findViewById(R.id.cu_filter_input)).setText("owal");
        assertEquals(1, rows.getChildCount());
        // The row's second child holds the text, in the form surname, name, two spaces, slash, two
        // spaces, phone.
        assertEquals("Kowalski Jan  /  555123", ((TextView) ((LinearLayout) rows.getChildAt(0)).getChildAt(1)).getText().toString());

        // edit it: the form shows the stored row, the change is saved in place
        CreateUserActivity cu = save(list, editRow(list, 0), "Kowalska", "", "");
        // Still two surnames and no third one, so the edit replaced Kowalski instead of adding a
        // customer.
        assertEquals("Kowalska,Nowak", names(list));

        // delete the other one through its form's delete button and the confirmation
        ((EditText) list.findViewById(R.id.cu_filter_input)).setText("");
        assertEquals(2, rows.getChildCount());
        // With both rows shown, row 1 is Nowak, as the form's surname field confirms below.
        Intent edit = editRow(list, 1);
        // The form is built here rather than through save so its delete button can be pressed
        // instead of ok.
        cu = Robolectric.buildActivity(CreateUserActivity.class, edit).setup().get();
        assertEquals("Nowak", ((EditText) cu.findViewById(R.id.first_name)).getText().toString());
        cu.findViewById(R.id.delete_btn).performClick();
        // Delete asks for confirmation in a dialog; its ok button does the deletion.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the confirmed delete the form finishes itself, and its result is then handed back
        // to the list.
        assertTrue(cu.isFinishing());
        shadowOf(list).receiveResult(edit, shadowOf(cu).getResultCode(), shadowOf(cu).getResultIntent());
        assertEquals("Kowalska", names(list));
        assertEquals(1, rows.getChildCount());
    }

    /** The phone's contacts: one contact, "Lis Ewa", with a phone number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{"42", "Lis Ewa"});
                return c;
            }
            // Data rows of contact 42: its name and its phone
            MatrixCursor c = new MatrixCursor(cols);
            // Only contact id "42", passed as the first selection argument, has data; any other id
            // gets an empty cursor.
            if (!"42".equals(args[0])) return c;
            // The row type is picked by finding a mimetype in the selection text. Each row has two
            // values, so the caller's projection must have exactly two columns, or MatrixCursor
            // rejects the row.
            if (sel.contains(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) c.addRow(new Object[]{1, "Lis Ewa"});
            if (sel.contains(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) c.addRow(new Object[]{2, "600700800"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void importsAContactFromThePhone() throws Exception {
        // Registers the fake provider under the contacts authority, so the app's contact queries
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        CustomersActivity list = Robolectric.buildActivity(CustomersActivity.class).setup().get();
        list.findViewById(R.id.import_btn).performClick();
        Intent imp = shadowOf(list).getNextStartedActivity();
        assertEquals(PhoneContactsListAct.class.getName(), imp.getComponent().getClassName());

        PhoneContactsListAct act = Robolectric.buildActivity(PhoneContactsListAct.class, imp).setup().get();
        LinearLayout rows = act.findViewById(R.id.data_rows_ll);
        // The contact list fills in later, so the loop sleeps and idles up to 60 times, about 3
        // seconds, until both rows are there.
        for (int i = 0; i < 60 && rows.getChildCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the "select all" row, then the contact
        assertEquals(2, rows.getChildCount());
        LinearLayout row = (LinearLayout) rows.getChildAt(1);
        assertEquals("Lis Ewa", ((TextView) row.getChildAt(1)).getText().toString());
        // "select all" ticks the contact; only the contact is imported
        ((CheckBox) ((LinearLayout) rows.getChildAt(0)).getChildAt(0)).setChecked(true);
        assertTrue(((CheckBox) row.getChildAt(0)).isChecked());
        act.findViewById(R.id.ok_btn).performClick();
        assertTrue(act.isFinishing());

        try (Cursor c = list.dbHelper.getReadableDatabase().rawQuery("select "
                + list.getString(R.string.tc_user_surname) + "," + list.getString(R.string.tc_user_name) + ","
                + list.getString(R.string.tc_user_tel_no) + "," + list.getString(R.string.tc_user_phonebook_id)
                + " from " + list.getString(R.string.db_tbl_user), null)) {
            assertTrue(c.moveToFirst());
            // The display name "Lis Ewa" is stored as surname Lis and name Ewa, together with the
            // phone number from the data row and phonebook id 42.
            assertEquals("Lis|Ewa|600700800|42", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3));
            // A single row means the "select all" row was not imported as a customer.
            assertEquals(1, c.getCount());
        }
        // an imported contact is not offered again
        act = Robolectric.buildActivity(PhoneContactsListAct.class, imp).setup().get();
        rows = act.findViewById(R.id.data_rows_ll);
        for (int i = 0; i < 60 && rows.getChildCount() < 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the "select all" row remains, so contact 42 is filtered out once it is a customer.
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void rowPopupCallsTextsAndOpensWhatsApp() {
        // Installing a package named com.whatsapp is what this test relies on for the popup's
        // WhatsApp section to be visible.
        PackageInfo wa = new PackageInfo();
        wa.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wa);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "Dialer";
        // Registers an activity for the dial Intent of 555123, so the package manager can resolve
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:555123")), dialer);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        CustomersActivity list = Robolectric.buildActivity(CustomersActivity.class).setup().get();
        list.findViewById(R.id.add_new_btn).performClick();
        save(list, shadowOf(list).getNextStartedActivity(), "Kowalski", "Jan", "555123");

        LinearLayout row = (LinearLayout) ((LinearLayout) list.findViewById(R.id.customerRows_layout)).getChildAt(0);
        // The row is tapped again before each action, and the latest popup window is fetched each
        // time.
        row.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.call_btn).performClick();
        Intent call = shadowOf(list).getNextStartedActivity();
        // Calling opens the dialer with the number rather than placing the call.
        assertEquals(Intent.ACTION_DIAL + " tel:555123", call.getAction() + " " + call.getData());

        row.performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.sms_btn).performClick();
        Intent sms = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " smsto:555123", sms.getAction() + " " + sms.getData());

        row.performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.whatsapp_ll).getVisibility());
        popup.findViewById(R.id.whatsapp_btn).performClick();
        // The WhatsApp entry opens a dialog first; its message button starts the Intent aimed at
        // the WhatsApp package.
        Dialog whatsApp = ShadowDialog.getLatestDialog();
        assertTrue(whatsApp.isShowing());
        whatsApp.findViewById(R.id.msg_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent msg = shadowOf(list).getNextStartedActivity();
        assertEquals("com.whatsapp", msg.getPackage());
        // The phone number is carried in the Intent's data URI.
        assertTrue(msg.getData().toString().contains("555123"));
    }

    @Test
    public void pickerModeReturnsTheTappedCustomer() {
        CustomersActivity list = Robolectric.buildActivity(CustomersActivity.class).setup().get();
        list.findViewById(R.id.add_new_btn).performClick();
        CreateUserActivity cu = save(list, shadowOf(list).getNextStartedActivity(), "Kowalski", "Jan", "");
        // The form returns the new customer's database id under user_db_id; -1 would mean the
        // extra is missing.
        long id = shadowOf(cu).getResultIntent().getLongExtra("user_db_id", -1);
        // the appointment form opens the list to pick its customer
        CustomersActivity picker = Robolectric.buildActivity(CustomersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomersActivity.class).putExtra("ppm", Boolean.TRUE)).setup().get();
        assertEquals(View.GONE, picker.findViewById(R.id.import_btn).getVisibility());
        ((LinearLayout) picker.findViewById(R.id.customerRows_layout)).getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // In picker mode, tapping a row finishes the list with RESULT_OK and puts that customer's
        // id in the pid extra.
        assertEquals(id, shadowOf(picker).getResultIntent().getLongExtra("pid", -1));
    }
}
