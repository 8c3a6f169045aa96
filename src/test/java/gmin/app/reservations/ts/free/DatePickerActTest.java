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

@RunWith(RobolectricTestRunner.class)
public class DatePickerActTest {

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
    public void pickedDayComesBackWithTheCallersButton() {
        // the Intent the vehicle screen builds for its inspection date
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DatePickerAct.class)
                .putExtra("svi", R.id.tech_insp_date_btn).putExtra("y", 2030).putExtra("m", 2).putExtra("d", 12);
        DatePickerAct act = Robolectric.buildActivity(DatePickerAct.class, i).setup().get();
        findText(act.getWindow().getDecorView(), "14").performClick();
        assertTrue(act.isFinishing());
        Intent r = shadowOf(act).getResultIntent();
        assertEquals(R.id.tech_insp_date_btn, r.getIntExtra("svi", -1));
        assertEquals("2030-2-14", r.getIntExtra("y", -1) + "-" + r.getIntExtra("m", -1) + "-" + r.getIntExtra("d", -1));
    }
}
