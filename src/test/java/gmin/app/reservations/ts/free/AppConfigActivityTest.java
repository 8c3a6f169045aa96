/*
 * Drives the settings screen the way a user reaches it, through Robolectric. mainScreen runs the
 * start screen, waits for the Intent it starts, and builds the main screen from that Intent.
 * openSettings sends the main screen's settings menu message and builds the settings screen from
 * the started Intent, and pickTime works the time popup. The test sets working hours and Saturday,
 * saves, checks what ConfigStore holds, reopens the screen to see the values read back, and then
 * checks day stepping on a rebuilt main screen. AppConfigScreensTest reuses mainScreen and
 * openSettings.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import app.reservations.ui.ConfigStore;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppConfigActivityTest {

    /**
     * Runs the tasks queued on the main looper, so posted UI work is done before the next
     * assertion reads the screen.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen as the start screen opens it. */
    public static CsAppMl21Activity mainScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        CsAppStartActivity start = Robolectric.buildActivity(CsAppStartActivity.class).setup().get();
        Intent next = null;
        // Polls at most 100 times, idling and then sleeping 50 ms while nothing has started, which
        // gives the start screen about five seconds to open its next screen before assertNotNull
        // fails.
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(start).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
        }
        assertNotNull(next);
        // The main screen is built from the exact Intent the start screen produced, so every extra
        // it carries reaches it.
        CsAppMl21Activity main = Robolectric.buildActivity(CsAppMl21Activity.class, next).setup().get();
        idle();
        return main;
    }

    /** The settings screen opened from the main screen's menu entry. */
    public static ActivityController<AppConfigActivity> openSettings(CsAppMl21Activity main) {
        // Skips the menu popup: menuCallback gets a Message whose arg1 holds the menu item id.
        Message m = new Message();
        m.arg1 = R.id.app_opt_settings;
        main.menuCallback.handleMessage(m);
        // getNextStartedActivityForResult pops the recorded start, so a second openSettings call
        // on the same main screen sees only its own start.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppConfigActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request code has to be APP_CONFIG_ACTIVITY_ID, because the main screen's
        // onActivityResult is later called with that code.
        assertEquals(main.getResources().getInteger(R.integer.APP_CONFIG_ACTIVITY_ID), started.requestCode);
        ActivityController<AppConfigActivity> c = Robolectric.buildActivity(AppConfigActivity.class, started.intent).setup();
        idle();
        return c;
    }

    /**
     * Clicks the time button, takes the newest popup, clicks the hour and minute buttons whose
     * trimmed text equals the numbers, and then presses OK. For example, minute 0 matches the text
     * "0" and not "00", because the target is built as "" + minute.
     */
    static void pickTime(AppConfigActivity cfg, int buttonId, int hour, int minute) {
        cfg.findViewById(buttonId).performClick();
        idle();
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no time picker shown", pw);
        View v = pw.getContentView();
        LinearLayout hours = v.findViewById(R.id.hr_ll), mins = v.findViewById(R.id.mins_ll);
        // When no button matches, nothing is clicked and the picker keeps what it showed, so a
        // wrong label surfaces only in the stored-value assertions.
        for (int i = 0; i < hours.getChildCount(); i++)
            if (((Button) hours.getChildAt(i)).getText().toString().trim().equals("" + hour)) hours.getChildAt(i).performClick();
        for (int i = 0; i < mins.getChildCount(); i++)
            if (((Button) mins.getChildAt(i)).getText().toString().trim().equals("" + minute)) mins.getChildAt(i).performClick();
        v.findViewById(R.id.dlg_ok_btn).performClick();
        idle();
    }

    @Test
    public void workingHoursAndDaysAreSavedAndReadBack() throws Exception {
        // Sends Robolectric's log output to standard output, so the activities' log lines appear
        // in the test output.
        ShadowLog.stream = System.out;
        CsAppMl21Activity main = mainScreen();
        AppConfigActivity cfg = openSettings(main).get();

        pickTime(cfg, R.id.from_btn, 7, 30);
        pickTime(cfg, R.id.to_btn, 20, 0);
        ((CheckBox) cfg.findViewById(R.id.chk_saturday)).setChecked(true);
        // OK must finish the screen with RESULT_OK and write to ConfigStore before the stored
        // values are read below.
        cfg.findViewById(R.id.ok_btn).performClick();
        assertTrue(cfg.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cfg).getResultCode());

        // Times are stored as hour:minute with an unpadded hour and a two-digit minute: 7 and 30
        // give "7:30", and 20 and 0 give "20:00".
        assertEquals("7:30", ConfigStore.getValue(cfg, cfg.getString(R.string.app_cfg_param_show_from_hour)));
        assertEquals("20:00", ConfigStore.getValue(cfg, cfg.getString(R.string.app_cfg_param_show_to_hour)));
        // Ticking Saturday on top of the default days yields "1,2,3,4,5,6". The other tests store
        // "1,2,3,4,5,6,7" to make every day a work day.
        assertEquals("1,2,3,4,5,6", ConfigStore.getValue(cfg, cfg.getString(R.string.app_cfg_param_show_days)));

        // come back: the screen shows what was saved
        AppConfigActivity again = openSettings(main).get();
        assertTrue(((CheckBox) again.findViewById(R.id.chk_saturday)).isChecked());
        assertTrue(!((CheckBox) again.findViewById(R.id.chk_sunday)).isChecked());
        // showFromHour and its siblings are static fields, so they hold what the most recently
        // created settings screen loaded, here the reopened one.
        assertEquals(7, AppConfigActivity.showFromHour);
        assertEquals(30, AppConfigActivity.showFromMinute);
        assertEquals(20, AppConfigActivity.showToHour);

        // the main screen follows: in day view, from a Friday the next day shown is now the Saturday
        main = Robolectric.buildActivity(CsAppMl21Activity.class, main.getIntent()).setup().get();
        idle();
        Message dayView = new Message();
        dayView.arg1 = R.id.app_opt_dayWeekSwitch;
        main.menuCallback.handleMessage(dayView);
        idle();
        // viewDays equal to 1 confirms that the switch put the grid into one-day view.
        assertEquals(1, main.viewDays);
        Calendar fri = Calendar.getInstance();
        while (fri.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) fri.add(Calendar.DAY_OF_MONTH, 1);
        // The date is forced to the nearest Friday, which is today if today is a Friday, before
        // the right arrow is pressed.
        main.curYear = fri.get(Calendar.YEAR);
        main.curMonth = fri.get(Calendar.MONTH);
        main.curDay = fri.get(Calendar.DAY_OF_MONTH);
        main.findViewById(R.id.date_arr_right).performClick();
        idle();
        fri.add(Calendar.DAY_OF_MONTH, 1);
        // Only the day of the month is compared, so a Friday at the end of a month rolls over
        // correctly: Friday 31 must give curDay 1.
        assertEquals(fri.get(Calendar.DAY_OF_MONTH), main.curDay);
    }
}
