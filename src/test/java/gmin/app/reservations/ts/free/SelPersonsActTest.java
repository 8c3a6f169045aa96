/*
 * Creates two customers through the customer form, then drives the person picker. A preselected id
 * arrives checked, the filter narrows the list, and a row click checks another person. OK then
 * returns the chosen ids along with the svi extra it was given.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelPersonsActTest {

    private static long addCustomer(String surname, String name) {
        // A user_db_id of -1 opens the form for a new customer. The surname goes into the
        // first_name field and the given name into name. The saved customer's row id comes back in
        // the result intent, or -1 if it is missing.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), CreateUserActivity.class).putExtra("user_db_id", -1L);
        CreateUserActivity cu = Robolectric.buildActivity(CreateUserActivity.class, add).setup().get();
        ((EditText) cu.findViewById(R.id.first_name)).setText(surname);
        ((EditText) cu.findViewById(R.id.name)).setText(name);
        cu.findViewById(R.id.ok_btn).performClick();
        return shadowOf(cu).getResultIntent().getLongExtra("user_db_id", -1);
    }

    @Test
    public void picksCustomersForAnAppointment() {
        long jan = addCustomer("Kowalski", "Jan");
        long anna = addCustomer("Nowak", "Anna");
        // the appointment already lists Jan
        SelPersonsAct sel = Robolectric.buildActivity(SelPersonsAct.class, new Intent(RuntimeEnvironment.getApplication(),
                SelPersonsAct.class).putExtra("idss", "" + jan).putExtra("svi", 2)).setup().get();
        LinearLayout rows = sel.findViewById(R.id.data_rows_ll);
        // the check-all row, then the customers by surname
        assertEquals(3, rows.getChildCount());
        // Kowalski sorts before Nowak, so row 1 is Jan, already checked because his id was in
        // idss.
        assertTrue(((CheckBox) ((LinearLayout) rows.getChildAt(1)).getChildAt(0)).isChecked());

        ((EditText) sel.findViewById(R.id.filter_edit)).setText("nowa");
        // The lowercase filter "nowa" still matches Nowak, which leaves the check-all row and
        // Anna.
        assertEquals(2, rows.getChildCount());
        LinearLayout row = (LinearLayout) rows.getChildAt(1);
        // The label shows the given name first, then the surname.
        assertEquals("Anna Nowak", ((TextView) row.getChildAt(1)).getText().toString());
        row.performClick();
        assertTrue(((CheckBox) row.getChildAt(0)).isChecked());

        sel.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
        // The result joins the ids with commas, Jan's first and then Anna's.
        assertEquals(jan + "," + anna, shadowOf(sel).getResultIntent().getStringExtra("idss"));
        assertEquals(2, shadowOf(sel).getResultIntent().getIntExtra("svi", -1));
    }
}
