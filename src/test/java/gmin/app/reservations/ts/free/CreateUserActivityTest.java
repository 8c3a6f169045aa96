/*
 * Exercises the customer form through Robolectric. The first test covers name validation, cancel,
 * and the customer group popup, reading results from the result Intent and counting rows of the
 * user table through DatabaseHelper. The second test registers PhoneBook as the contacts provider,
 * ticks the phone book copy box, and checks which inserts and deletes reach it. PhoneBook keeps
 * every insert and delete in a static list that query also consults, so what it returns depends on
 * the calls made before.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import app.reservations.ui.AppDataUtils;
import java.util.ArrayList;
import java.util.List;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.EditText;
import app.reservations.ui.DatabaseHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateUserActivityTest {

    @Test
    public void saveNeedsANameOfTwoLettersAndCancelSavesNothing() {
        // the Intent of the customers list's "add" button
        Intent add = new Intent(RuntimeEnvironment.getApplication(), CreateUserActivity.class).putExtra("user_db_id", (int) -1);
        // The Intent puts user_db_id as an int -1 for a new customer. The same Intent builds a
        // second form further down.
        CreateUserActivity cu = Robolectric.buildActivity(CreateUserActivity.class, add).setup().get();
        ((EditText) cu.findViewById(R.id.tel_no)).setText("555123");
        // empty names, then one letter in each: the form stays open, silently, and nothing is stored
        cu.findViewById(R.id.ok_btn).performClick();
        ((EditText) cu.findViewById(R.id.first_name)).setText(" K ");
        ((EditText) cu.findViewById(R.id.name)).setText("J");
        // The first press has both names empty. The second has " K " and "J", one letter each, and
        // both presses must leave the form open.
        cu.findViewById(R.id.ok_btn).performClick();
        assertFalse(cu.isFinishing());
        // No toast appears for the rejected names; the form refuses them silently.
        assertEquals(null, ShadowToast.getLatestToast());
        String users = cu.getString(R.string.db_tbl_user);
        // queryNumEntries counts the rows of the table named by db_tbl_user. Zero proves
        // validation stopped before any insert.
        assertEquals(0, DatabaseUtils.queryNumEntries(new DatabaseHelper(cu).getReadableDatabase(), users));

        // cancel on a new customer: RESULT_CANCELED and still nothing stored
        cu.findViewById(R.id.cancel_btn).performClick();
        // Cancel on a new customer finishes with RESULT_CANCELED and must not insert anything, as
        // the second count shows.
        assertTrue(cu.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cu).getResultCode());
        assertEquals(0, DatabaseUtils.queryNumEntries(new DatabaseHelper(cu).getReadableDatabase(), users));

        // two letters in one of the names are enough; the group picked in the group popup is stored
        cu = Robolectric.buildActivity(CreateUserActivity.class, add).setup().get();
        // A fresh form starts on "Group 1". In the group popup, row index 1 is "Group 2".
        assertEquals("Group 1", ((Button) cu.findViewById(R.id.customer_group_sel_btn)).getText().toString());
        ((EditText) cu.findViewById(R.id.name)).setText("Jo");
        cu.findViewById(R.id.customer_group_sel_btn).performClick();
        ((LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.items_list_ll)).getChildAt(1).performClick();
        // Idling lets the popup's click update the group button's text before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Group 2", ((Button) cu.findViewById(R.id.customer_group_sel_btn)).getText().toString());
        cu.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cu).getResultCode());
        assertEquals(1, DatabaseUtils.queryNumEntries(new DatabaseHelper(cu).getReadableDatabase(), users));
        // The new row id comes back as a long extra, under the same key the form was opened with
        // as an int.
        long id = shadowOf(cu).getResultIntent().getLongExtra("user_db_id", -1);
        // The stored tc_user_group_id has to be 2, matching the group picked in the popup.
        assertEquals(2, AppDataUtils.loadUser(id, cu, new DatabaseHelper(cu)).getAsInteger(cu.getString(R.string.tc_user_group_id)).intValue());
    }

    /** The phone book: a new raw contact gets id 5 and belongs to contact 9. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static and never cleared, so the list persists across instances. query returns its row
         * only once at least one call is recorded, so the phone book looks empty until something
         * has been inserted.
         */
        static final List<String> calls = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", ContactsContract.Data.CONTACT_ID,
                    ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            // After any recorded call, each query on Data.CONTENT_URI returns one row: _id 1,
            // CONTACT_ID 9, RAW_CONTACT_ID 5, the name, and the number.
            if (uri.equals(ContactsContract.Data.CONTENT_URI) && calls.size() > 0) c.addRow(new Object[]{1, 9, 5, "Kowalski Jan", "555123"});
            return c;
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // Records DATA1 of each insert: the name row gives "insert Kowalski Jan" and the phone
            // row gives "insert 555123". Every insert answers with the given URI plus "5".
            calls.add("insert " + v.getAsString(ContactsContract.Data.DATA1));
            return Uri.withAppendedPath(uri, "5");
        }
        /**
         * Records the first selection argument, which the test expects to be the contact id 9, and
         * reports one deleted row.
         */
        @Override public int delete(Uri uri, String s, String[] a) { calls.add("delete " + a[0]); return 1; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    @Test
    public void copyToPhoneBookAddsAContactAndUncheckingRemovesIt() {
        // Registers PhoneBook under the contacts authority, so the form's contacts calls reach it.
        // Both contact permissions are granted before the form is built.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Intent add = new Intent(RuntimeEnvironment.getApplication(), CreateUserActivity.class).putExtra("user_db_id", (int) -1);
        CreateUserActivity cu = Robolectric.buildActivity(CreateUserActivity.class, add).setup().get();
        ((EditText) cu.findViewById(R.id.first_name)).setText("Kowalski");
        ((EditText) cu.findViewById(R.id.name)).setText("Jan");
        ((EditText) cu.findViewById(R.id.tel_no)).setText("555123");
        ((CheckBox) cu.findViewById(R.id.chk_cp_to_phone)).setChecked(true);
        cu.findViewById(R.id.ok_btn).performClick();
        // The display name is first_name and name joined by one space.
        assertTrue(PhoneBook.calls.contains("insert Kowalski Jan"));
        assertTrue(PhoneBook.calls.contains("insert 555123"));
        long id = shadowOf(cu).getResultIntent().getLongExtra("user_db_id", -1);
        // The stored phonebook id must be 9, the CONTACT_ID from query, and not the raw id 5 that
        // insert returned.
        assertEquals(9, AppDataUtils.loadUser(id, cu, new DatabaseHelper(cu)).getAsInteger(cu.getString(R.string.tc_user_phonebook_id)).intValue());

        // the customers list's "edit": the box shows the link; unticking it removes the phone book entry
        cu = Robolectric.buildActivity(CreateUserActivity.class, new Intent(add).putExtra("user_db_id", id)).setup().get();
        // Reopening with the saved id shows the box ticked, because the customer now has a phone
        // book link.
        assertTrue(((CheckBox) cu.findViewById(R.id.chk_cp_to_phone)).isChecked());
        ((CheckBox) cu.findViewById(R.id.chk_cp_to_phone)).setChecked(false);
        cu.findViewById(R.id.ok_btn).performClick();
        // Unticking must delete by contact id 9, and the stored link then falls back to -1.
        assertTrue(PhoneBook.calls.contains("delete 9"));
        assertEquals(-1, AppDataUtils.loadUser(id, cu, new DatabaseHelper(cu)).getAsInteger(cu.getString(R.string.tc_user_phonebook_id)).intValue());
    }
}
