/*
 * Robolectric tests for the start screen. The first test grants the contacts permission and checks
 * the version label. It then waits for the start screen to open the main screen, and checks that
 * the reminder table now exists in the database. The second test shows that refusing the
 * permission closes the start screen instead.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;
import app.reservations.ui.DatabaseHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CsAppStartActivityTest {

    @Test
    public void startShowsVersionPreparesDatabaseAndOpensMainScreen() throws Exception {
        // Granting READ_CONTACTS up front lets the screen go past its permission request; the
        // second test covers the refused case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        CsAppStartActivity start = Robolectric.buildActivity(CsAppStartActivity.class).setup().get();
        assertEquals("v1.0", ((TextView) start.findViewById(R.id.label2)).getText().toString());

        Intent next = null;
        // The next screen may be started only after work that completes later. Each pass runs what
        // is queued on the main looper and then sleeps 50 ms, so the wait is capped at about 5
        // seconds.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(start).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        assertNotNull("the start screen went on to no screen", next);
        assertEquals(CsAppMl21Activity.class.getName(), next.getComponent().getClassName());

        // the start task made the tables that DatabaseSchema adds on top of the base schema
        try (Cursor c = new DatabaseHelper(start).getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{start.getString(R.string.tbl_reminder)})) {
            // The table name comes from the same string resource the app uses, so a row here means
            // that table was created.
            assertTrue(c.moveToFirst());
        }
    }

    @Test
    public void refusedPermissionClosesTheStartScreen() {
        CsAppStartActivity start = Robolectric.buildActivity(CsAppStartActivity.class).setup().get();
        // The result is fed in directly with request code 0 and a single PERMISSION_DENIED entry.
        // No system dialog is involved.
        start.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(start.isFinishing());
    }
}
