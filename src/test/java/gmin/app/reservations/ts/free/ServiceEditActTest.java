/*
 * Walks one service through the edit screen. Saving is refused with a dialog until a name and then
 * a duration are set. An unreadable price is stored as 0, and reopening by id shows and updates
 * the stored values. The delete button with its confirmation removes the row, and each step is
 * read back from the database through AppDataUtils.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceEditActTest {

    /**
     * Returns the message text of the newest AlertDialog, which holds the validation prompts.
     */
    private static String message() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void nameAndDurationAreRequiredThenEditAndDelete() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(app);
        // a new service, as the service list's add button opens it
        ServiceEditAct act = Robolectric.buildActivity(ServiceEditAct.class, new Intent(app, ServiceEditAct.class)).setup().get();
        // The name is checked before the duration, so an empty form reports the missing name
        // first.
        act.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Name !", message());
        ((EditText) act.findViewById(R.id.item_name)).setText("Haircut");
        act.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Duration !", message());
        assertFalse(act.isFinishing());
        act.findViewById(R.id.duration_btn).performClick();
        // Picking the eighth list item is what stores 90 in the default-duration column, as
        // checked below.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7); // 1 h 30 min
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) act.findViewById(R.id.price_et)).setText("abc"); // an unreadable price is 0
        act.findViewById(R.id.ok_btn).performClick();
        assertTrue(act.isFinishing());
        // The first service saved here gets row id 1, which the later screens are opened with.
        ContentValues stored = AppDataUtils.loadService(1, act, db);
        assertEquals(90, (int) stored.getAsInteger(app.getString(R.string.tc_srvc_def_dur_mins)));
        assertEquals(0.0, stored.getAsDouble(app.getString(R.string.tc_srvc_price)), 0.0);

        // the row click of the service list opens it with its id: it shows the stored values
        ServiceEditAct edit = Robolectric.buildActivity(ServiceEditAct.class,
                new Intent(app, ServiceEditAct.class).putExtra("id", 1L)).setup().get();
        assertEquals("Haircut", ((EditText) edit.findViewById(R.id.item_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.price_et)).setText("12,5");
        edit.findViewById(R.id.ok_btn).performClick();
        assertEquals(12.5, AppDataUtils.loadService(1, act, db).getAsDouble(app.getString(R.string.tc_srvc_price)), 0.0);

        ServiceEditAct del = Robolectric.buildActivity(ServiceEditAct.class,
                new Intent(app, ServiceEditAct.class).putExtra("id", 1L)).setup().get();
        del.findViewById(R.id.delete_btn).performClick();
        // The confirmation is its own dialog, and its ok_btn carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(del.isFinishing());
        ContentValues gone = AppDataUtils.loadService(1, act, db);
        // After deletion the loader gives back either null or empty values.
        assertTrue(gone == null || gone.size() == 0);
    }
}
