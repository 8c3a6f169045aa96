/*
 * Seeds a customer group and three customers straight into the database, then opens the
 * mass-message screen and checks that group. It checks that sending builds one SENDTO Intent
 * addressed to every customer in the group who has a number. The smsto: URI joins the numbers with
 * ";" in insertion order. The body is the typed text with its trailing space removed.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.LongKeyCheckBox;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MassMessageActivity2Test {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The arguments alternate between a column-name resource id and a value. Each value is stored
     * as String.valueOf, so 1 becomes "1". The method returns the new row id, and insertOrThrow
     * throws if the insert fails.
     */
    private long insert(int table, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) v.put(app.getString((Integer) pairs[i]), String.valueOf(pairs[i + 1]));
        try (DatabaseHelper db = new DatabaseHelper(app)) {
            return db.getWritableDatabase().insertOrThrow(app.getString(table), null, v);
        }
    }

    @Test
    public void oneTextGoesToEveryCustomerOfTheCheckedGroup() {
        long grp = insert(R.string.db_tbl_cugrp, R.string.tc_cugrp_name, "Regulars", R.string.tc_cugrp_available, 1);
        insert(R.string.db_tbl_user, R.string.tc_user_name, "Anna", R.string.tc_user_tel_no, "+49111111", R.string.tc_user_group_id, grp);
        insert(R.string.db_tbl_user, R.string.tc_user_name, "Ben", R.string.tc_user_tel_no, "+49222222", R.string.tc_user_group_id, grp);
        // a customer with no number is left out
        insert(R.string.db_tbl_user, R.string.tc_user_name, "Otto", R.string.tc_user_tel_no, "", R.string.tc_user_group_id, grp);

        MassMessageActivity2 act = Robolectric.buildActivity(MassMessageActivity2.class,
                new Intent(app, MassMessageActivity2.class)).setup().get();
        // Drains the looper so the group rows are built before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = act.findViewById(R.id.cb_rows_ll);
        LongKeyCheckBox groupBox = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's first child is a LongKeyCheckBox whose key is compared with the group's
            // row id.
            LongKeyCheckBox box = (LongKeyCheckBox) ((LinearLayout) rows.getChildAt(i)).getChildAt(0);
            if (box.key == grp) groupBox = box;
        }

        groupBox.setChecked(true);
        // Three customers are in the group, but the one with an empty number is skipped, so the
        // count is "2".
        assertEquals("2", ((TextView) act.findViewById(R.id.msgsnum_tv)).getText().toString());
        ((EditText) act.findViewById(R.id.msg_text)).setText("We are closed on Monday ");
        act.findViewById(R.id.send_btn).performClick();

        Intent sms = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The two numbers appear in insertion order, separated by ";".
        assertEquals("smsto:+49111111;+49222222", sms.getData().toString());
        assertEquals("We are closed on Monday", sms.getStringExtra("sms_body"));
    }
}
