/*
 * Reaches the groups screen the way a user does, from the main menu to settings to the groups
 * button, then works through its three pager pages. It renames a group and switches one off on the
 * first page, drags a group to the top of the order on the second, and moves the colour seek bar
 * on the third. After each step it reads the groups back from the database through AppDataUtils
 * and checks the visible buttons.
 */
package gmin.app.reservations.ts.free.grps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.DragEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import app.reservations.ui.PendingUpdate;
import androidx.fragment.app.Fragment;
import app.groupcolor.GroupColorFragment;
import app.groupcolor.ItemListFragment;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import gmin.app.reservations.ts.free.UpdateServantActivity;
import org.robolectric.android.controller.ActivityController;
import android.os.Looper;
import android.widget.PopupWindow;
import androidx.viewpager2.widget.ViewPager2;
import gmin.app.reservations.ts.free.AppConfigActivity;
import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.EditEmployeeActTest;
import gmin.app.reservations.ts.free.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActGrpsTest {

    /** Settings from the main menu, then its groups button. */
    static Intent openGroups() throws Exception {
        // The main screen comes from the EditEmployeeActTest helper. Its menu button shows a
        // PopupWindow, and the looper is idled after the settings click so the launch is recorded
        // before it is read.
        CsAppMl21Activity main = EditEmployeeActTest.mainScreen();
        main.findViewById(R.id.menu_btn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.app_opt_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppConfigActivity config = Robolectric.buildActivity(AppConfigActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        config.findViewById(R.id.enable_groups_btn).performClick();
        Intent intent = shadowOf(config).getNextStartedActivity();
        assertEquals(ActGrps.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Idles the main looper five times with 20 ms sleeps, about 100 ms in all, so background
     * loading can post its results.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void renameReorderAndColourTheGroups() throws Exception {
        ActivityController<ActGrps> controller = Robolectric.buildActivity(ActGrps.class, openGroups()).setup();
        ActGrps grps = controller.get();
        idle();
        ViewPager2 pager = grps.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getItemCount());
        // the tab mediator labels the three pages
        com.google.android.material.tabs.TabLayout tabs = grps.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        // The first tab's label is the groups string with two leading spaces.
        assertEquals("  " + grps.getString(R.string.text_Groups), tabs.getTabAt(0).getText().toString());
        // The host fragment holds the pager. Its pages are child fragments that ViewPager2's
        // fragment adapter tags f0, f1 and f2, and the tags are used below to reach each page.
        Fragment host = grps.getSupportFragmentManager().getFragments().get(0);

        // rename: the group's button on the first page opens its edit screen
        EditEmployeeActTest.find(grps.getWindow().getDecorView(), grps.getString(R.string.text_Group) + " 1").performClick();
        Intent editIntent = shadowOf(grps).getNextStartedActivity();
        UpdateServantActivity edit = Robolectric.buildActivity(UpdateServantActivity.class, editIntent).setup().get();
        assertEquals(grps.getString(R.string.text_Group) + " 1", edit.groupNameEdit.getText().toString());
        edit.groupNameEdit.setText("VIP");
        edit.findViewById(R.id.ok_btn).performClick();
        assertTrue(edit.isFinishing());
        // Pausing and resuming the activity, then idling, is what lets page 0 show the new name
        // checked next.
        controller.pause().resume();
        idle();
        View page0 = host.getChildFragmentManager().findFragmentByTag("f0").getView();
        assertTrue(EditEmployeeActTest.shows(page0, "VIP"));
        // rows follow the names, so the first row is now Group 2: its box switches Group 2 off
        assertEquals(grps.getString(R.string.text_Group) + " 2", ((Button) page0.findViewWithTag("btn_0")).getText().toString());
        ((CheckBox) page0.findViewWithTag("cb_0")).performClick();
        DatabaseHelper db = new DatabaseHelper(grps);
        // Every group stays available (1) except Group 2, which the checkbox click set to 0; the
        // renamed VIP is still 1.
        for (PendingUpdate g : AppDataUtils.loadCugrpGroups(grps, db))
            assertEquals(g.values.getAsString(grps.getString(R.string.tc_cugrp_name)).endsWith(" 2") ? 0 : 1,
                    (int) g.values.getAsInteger(grps.getString(R.string.tc_cugrp_available)));

        // reorder: the third group dropped on the first place of the second page
        pager.setCurrentItem(1, false);
        idle();
        ItemListFragment items = (ItemListFragment) host.getChildFragmentManager().findFragmentByTag("f1");
        // itemIds holds the page's group ids in list order, so index 2 is the third group, as the
        // checks after the drop confirm.
        long third = items.itemIds[2];
        View first = items.rootView.findViewById(1800);
        // The drop payload is the dragged view's tag as plain text. ACTION_DROP is dispatched
        // straight to the target view with result true, without any drag start.
        ClipData clip = ClipData.newPlainText("", (CharSequence) items.rootView.findViewById(1802).getTag());
        first.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 0, 0, 0, 0, 0, null, null, clip, null, null, true));
        // The third group now sorts first, and the top button (id 1800) shows its name.
        assertEquals(third, AppDataUtils.loadSortedGroups(grps, db).get(0).id);
        assertEquals(grps.getString(R.string.text_Group) + " 3", ((Button) items.rootView.findViewById(1800)).getText().toString());

        // colour: the colour page's factor, used by every group button
        pager.setCurrentItem(2, false);
        idle();
        GroupColorFragment colours = (GroupColorFragment) host.getChildFragmentManager().findFragmentByTag("f2");
        // Sampling the group's colour before and after moving the seek bar shows the factor
        // changed it.
        int before = AppDataUtils.groupColor(grps, third);
        colours.colorSeekBar.setProgress(10);
        int after = AppDataUtils.groupColor(grps, third);
        assertTrue(before != after);
        // The button's GradientDrawable fill matches the new group colour.
        assertEquals(after, ((GradientDrawable) colours.rootView.findViewById(1800).getBackground()).getColor().getDefaultColor());
        db.close();
    }
}
