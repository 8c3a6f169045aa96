/*
 * Types a three-line note into the customer form, follows its search icon to SearchTextAct, and
 * checks that the note is carried over and that typing a pattern updates the match count.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTextActTest {

    @Test
    public void customerNoteSearchCountsMatchingLinesAndSaysZeroWhenNothingMatches() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        CreateUserActivity customer = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        ((EditText) customer.findViewById(R.id.note)).setText("colour in May\nhaircut\nColour again in June");
        customer.findViewById(R.id.ico_search_text).performClick();
        Intent started = shadowOf(customer).getNextStartedActivity();
        assertEquals(SearchTextAct.class.getName(), started.getComponent().getClassName());

        SearchTextAct search = Robolectric.buildActivity(SearchTextAct.class, started).setup().get();
        assertEquals("colour in May\nhaircut\nColour again in June",
                ((TextView) search.findViewById(R.id.main_text_tv)).getText().toString());
        EditText pattern = search.findViewById(R.id.pattern_etv);
        TextView count = search.findViewById(R.id.match_cnt_tv);

        // "colour" matches both "colour in May" and "Colour again in June", so case is ignored;
        // the shown count and the stored match offsets both come to 2.
        pattern.setText("colour");
        // Idling runs the update triggered by the text change before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", count.getText().toString());
        assertEquals(2, search.matchOffsets.size());

        // "perm" appears nowhere, and the count drops to 0 rather than keeping the previous 2.
        pattern.setText("perm");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", count.getText().toString());
    }
}
