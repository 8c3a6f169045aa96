/*
 * Opens the message templates screen and checks its tabs. It confirms there are six distinct
 * labels and that the signature on tab 0 is saved to ConfigStore when its button is pressed. It
 * also checks that the edit button on tab 4 starts EditMessageTemplatesAct with 3 in the md extra.
 * Views are found by walking the layout, and the first EditText and Button in tree order are the
 * signature field and its save button.
 */
package gmin.app.reservations.ts.free.msgtpl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import app.reservations.ui.ConfigStore;
import com.google.android.material.tabs.TabLayout;
import gmin.app.reservations.ts.free.EditMessageTemplatesAct;
import gmin.app.reservations.ts.free.R;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActMsgTemplatesTest {

    /**
     * Collects every view of the given type under v, v included, depth-first in child order. It
     * returns the same list it was given.
     */
    private static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    @Test
    public void signatureIsSavedAndEditOpensTheTemplateEditor() {
        ActMsgTemplates act = Robolectric.buildActivity(ActMsgTemplates.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabFragment tabs = (TabFragment) act.getSupportFragmentManager().getFragments().get(0);
        View root = act.findViewById(R.id.act_layout);
        // each of the six tabs has a word of its own
        TabLayout bar = find(root, TabLayout.class, new ArrayList<>()).get(0);
        Set<String> words = new HashSet<>();
        for (int i = 0; i < bar.getTabCount(); i++) words.add(bar.getTabAt(i).getText().toString());
        // Putting the labels in a set shows the six tabs have no duplicate words.
        assertEquals(6, words.size());

        // tab 0: the signature, saved in place
        find(root, EditText.class, new ArrayList<>()).get(0).setText("Salon Rosa ");
        find(root, Button.class, new ArrayList<>()).get(0).performClick();
        // The trailing space typed into the field is gone from the stored value.
        assertEquals("Salon Rosa", ConfigStore.getValue(act, act.getString(R.string.app_cfg_param_sms_sign)));

        // tab 4: the created-appointment template opens EditMessageTemplatesAct with "md" 3
        tabs.viewPager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        // After page 4 is shown, the first button labelled lbl_edit in tree order is the one
        // clicked.
        for (Button b : find(root, Button.class, new ArrayList<>())) {
            if (b.getText().toString().equals(act.getString(R.string.lbl_edit))) {
                b.performClick();
                break;
            }
        }
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(EditMessageTemplatesAct.class.getName(), edit.getComponent().getClassName());
        assertEquals(3, edit.getIntExtra("md", -1));
    }
}
