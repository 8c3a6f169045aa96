/*
 * Drives the date picker screen the way the vehicle screen opens it, and checks both its layout on
 * a 320dp-wide phone and the result it returns. The starting Intent carries the caller's button id
 * under "svi" plus "y", "m" and "d". After a day is tapped, the screen must be finishing. Its
 * result Intent must echo the same button id with the new date, so the caller can tell which of
 * its buttons to update.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DatePickerActTest {

    /**
     * Searches the view tree depth-first for a TextView whose trimmed text equals the given
     * string, and returns null if none does. The first match in child order wins.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = findText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void pickedDayComesBackWithTheCallersButton() {
        // the Intent the vehicle screen builds for its inspection date
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DatePickerAct.class)
                .putExtra("svi", R.id.tech_insp_date_btn).putExtra("y", 2030).putExtra("m", 2).putExtra("d", 12);
        DatePickerAct act = Robolectric.buildActivity(DatePickerAct.class, i).setup().get();
        // the whole week shows on a phone's width, Sunday too
        View sun = findText(act.getWindow().getDecorView(), act.getString(R.string.text_weekday_Sun));
        int[] at = new int[2];
        sun.getLocationInWindow(at);
        // The Sunday label must have a real width and must end inside the decor view. This shows
        // that the seventh weekday column still fits on the narrow screen.
        assertTrue(sun.getWidth() > 0 && at[0] + sun.getWidth() <= act.getWindow().getDecorView().getWidth());
        // Tapping day 14 keeps the month from the Intent, so 2030, 2 and 14 must come back as
        // "2030-2-14".
        findText(act.getWindow().getDecorView(), "14").performClick();
        assertTrue(act.isFinishing());
        Intent r = shadowOf(act).getResultIntent();
        assertEquals(R.id.tech_insp_date_btn, r.getIntExtra("svi", -1));
        assertEquals("2030-2-14", r.getIntExtra("y", -1) + "-" + r.getIntExtra("m", -1) + "-" + r.getIntExtra("d", -1));
    }
}
