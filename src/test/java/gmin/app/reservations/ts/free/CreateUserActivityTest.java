package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
        CreateUserActivity cu = Robolectric.buildActivity(CreateUserActivity.class, add).setup().get();
        ((EditText) cu.findViewById(R.id.tel_no)).setText("555123");
        // empty names, then one letter in each: the form stays open, silently, and nothing is stored
        cu.findViewById(R.id.ok_btn).performClick();
        ((EditText) cu.findViewById(R.id.first_name)).setText(" K ");
        ((EditText) cu.findViewById(R.id.name)).setText("J");
        cu.findViewById(R.id.ok_btn).performClick();
        assertFalse(cu.isFinishing());
        assertEquals(null, ShadowToast.getLatestToast());
        String users = cu.getString(R.string.db_tbl_user);
        assertEquals(0, DatabaseUtils.queryNumEntries(new DatabaseHelper(cu).getReadableDatabase(), users));

        // cancel on a new customer: RESULT_CANCELED and still nothing stored
        cu.findViewById(R.id.cancel_btn).performClick();
        assertTrue(cu.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cu).getResultCode());
        assertEquals(0, DatabaseUtils.queryNumEntries(new DatabaseHelper(cu).getReadableDatabase(), users));

        // two letters in one of the names are enough
        cu = Robolectric.buildActivity(CreateUserActivity.class, add).setup().get();
        ((EditText) cu.findViewById(R.id.name)).setText("Jo");
        cu.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cu).getResultCode());
        assertEquals(1, DatabaseUtils.queryNumEntries(new DatabaseHelper(cu).getReadableDatabase(), users));
    }
}
