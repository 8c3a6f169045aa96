/*
 * Covers the screens reached from the settings screen, plus the log, help and file screens. Each
 * test builds the main screen through AppConfigActivityTest's helpers, or builds a screen directly
 * from an Intent. The theme test walks ActThemes2's pager, feeds its result back to the settings
 * screen, and checks that both the settings screen and the main screen restart. The purchase test
 * checks that nothing is unlocked when no product comes back. The file tests first write files
 * into the backup folder taken from ConfigStore, and the screens then read them.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.reservations.ui.ConfigStore;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The screens the settings screen leads to, and the log, help and file screens. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigScreensTest {

    /**
     * Runs the main looper's queued tasks so posted UI work finishes before the next check.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first Button whose text equals the given string exactly. It
     * checks the view itself before its children and returns null when nothing matches.
     */
    static Button findButton(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    @Test
    public void anotherThemeIsPickedAndShown() throws Exception {
        ShadowLog.stream = System.out;
        CsAppMl21Activity main = AppConfigActivityTest.mainScreen();
        AppConfigActivity cfg = AppConfigActivityTest.openSettings(main).get();
        // The theme button starts ActThemes2 for a result. The recorded start is kept because its
        // Intent is replayed later through receiveResult.
        cfg.findViewById(R.id.uiThemeSel_btn).performClick();
        ShadowActivity.IntentForResult toThemes = shadowOf(cfg).getNextStartedActivityForResult();
        assertEquals(gmin.app.reservations.ts.free.thm2.ActThemes2.class.getName(), toThemes.intent.getComponent().getClassName());

        Activity themes = Robolectric.buildActivity(gmin.app.reservations.ts.free.thm2.ActThemes2.class, toThemes.intent).setup().get();
        idle();
        ViewPager2 pager = null;
        // The loop over a one-element array only scopes the search. The last child of act_layout
        // is taken as the pager's parent, and because the assignment overwrites, the last
        // ViewPager2 among its children wins.
        for (View v : new View[]{themes.findViewById(R.id.act_layout)}) {
            ViewGroup root = (ViewGroup) ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
            for (int i = 0; i < root.getChildCount(); i++)
                if (root.getChildAt(i) instanceof ViewPager2) pager = (ViewPager2) root.getChildAt(i);
        }
        assertNotNull(pager);
        // Selects page index 2 without animation, so after idle() that page is laid out and can be
        // searched.
        pager.setCurrentItem(2, false);
        idle();
        // ViewPager2's first child is its inner RecyclerView. Several pages can be attached at
        // once, so the OK button is searched only in the child whose adapter position is 2.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        Button ok = null;
        for (int i = 0; i < pages.getChildCount() && ok == null; i++) {
            View page = pages.getChildAt(i);
            if (pages.getChildAdapterPosition(page) == 2) ok = findButton(page, themes.getString(android.R.string.ok));
        }
        assertNotNull("no OK on the theme page", ok);
        ok.performClick();
        assertTrue(themes.isFinishing());
        // Picking the theme must store its index, 2, under "ati" in the "athp" preferences. The -1
        // default makes a missing write fail.
        assertEquals(2, cfg.getSharedPreferences("athp", 0).getInt("ati", -1));

        // the settings screen restarts in the new theme and names it
        shadowOf(cfg).receiveResult(toThemes.intent, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        // Idles 400 ms of simulated time, so delayed posts run before the settings screen is
        // checked for finishing and for the restart Intent.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(cfg.isFinishing());
        Intent restart = shadowOf(cfg).getNextStartedActivity();
        assertEquals(AppConfigActivity.class.getName(), restart.getComponent().getClassName());
        // The restarted settings screen is built from the Intent the old one started, so it reads
        // the newly stored theme.
        AppConfigActivity again = Robolectric.buildActivity(AppConfigActivity.class, restart).setup().get();
        assertEquals(again.getString(R.string.text_uiTheme2_name), ((Button) again.findViewById(R.id.uiThemeSel_btn)).getText().toString());
        // Wraps the app context in AppTheme2 to resolve the expected windowBackground, which is
        // then compared with what the restarted screen resolves.
        android.content.Context theme2 = new android.view.ContextThemeWrapper(again.getApplicationContext(), R.style.AppTheme2);
        assertEquals(app.reservations.ui.AppDataUtils.getThemeResourceId(theme2, android.R.attr.windowBackground),
                app.reservations.ui.AppDataUtils.getThemeResourceId(again, android.R.attr.windowBackground));

        // back on the main screen, which restarts itself in the new theme
        main.onActivityResult(main.getResources().getInteger(R.integer.APP_CONFIG_ACTIVITY_ID), Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
        assertEquals(CsAppMl21Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void purchaseScreenShowsNothingBoughtAndPaidFeaturesStayLocked() throws Exception {
        CsAppMl21Activity main = AppConfigActivityTest.mainScreen();
        AppConfigActivity cfg = AppConfigActivityTest.openSettings(main).get();
        // The purchase button starts PurchaseProdAct with a plain start, not for a result, so
        // getNextStartedActivity finds it.
        cfg.findViewById(R.id.paid_info_btn).performClick();
        Intent toPurchase = shadowOf(cfg).getNextStartedActivity();
        assertEquals(PurchaseProdAct.class.getName(), toPurchase.getComponent().getClassName());
        PurchaseProdAct buy = Robolectric.buildActivity(PurchaseProdAct.class, toPurchase).setup().get();
        idle();
        // the billing stand-in has no store: the query fails, no product is offered, none is bought
        buy.findViewById(R.id.reload_btn).performClick();
        // Reloading finds no store answering, so the spinner text becomes text_failed and
        // products_ll gets no rows.
        idle();
        assertEquals(buy.getString(R.string.text_failed), ((TextView) buy.findViewById(R.id.progress_spinner_tv)).getText().toString());
        assertEquals(0, ((LinearLayout) buy.findViewById(R.id.products_ll)).getChildCount());
        assertTrue(!app.reservations.ui.ReservationUtil.isNtbcpValid(buy));
        // The -1 default shows that "css.6m" was never written to the package-named preferences.
        assertEquals(-1L, buy.getSharedPreferences(buy.getPackageName(), 0).getLong("css.6m", -1L));

        // the cloud backup is not bought: ticking it is refused with the code's message
        android.widget.CheckBox cloud = cfg.findViewById(R.id.cloud_cb);
        // Setting the checkbox from code runs its change listener. The listener must undo the
        // tick, leave "ntbcp" false, and show an AlertDialog titled text_PurchaseRenewalRquiredEx.
        cloud.setChecked(true);
        idle();
        assertTrue(!cloud.isChecked());
        assertTrue(!cfg.getSharedPreferences(cfg.getPackageName(), 0).getBoolean("ntbcp", false));
        android.app.Dialog hint = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(cfg.getString(R.string.text_PurchaseRenewalRquiredEx), shadowOf((android.app.AlertDialog) hint).getTitle().toString());

        // the scheduled Drive backup, signed out, does its work without uploading anything
        androidx.work.WorkerParameters params = new androidx.work.WorkerParameters(java.util.UUID.randomUUID(), androidx.work.Data.EMPTY,
                java.util.Collections.emptyList(), new androidx.work.WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
        // WorkerParameters is built by hand with empty input data, no tags, zero counts, and an
        // executor that runs tasks on the calling thread. doWork is then called directly and must
        // return success with no account signed in.
        assertEquals(androidx.work.ListenableWorker.Result.success(),
                new gmin.app.reservations.ts.free.ntbcp.BgWorkerDrive(cfg.getApplicationContext(), params).doWork());
    }

    @Test
    public void logAndHelpPagesShowTheirFiles() throws Exception {
        CsAppMl21Activity main = AppConfigActivityTest.mainScreen();
        // The log screen reads its file from the configured backup folder, so the test creates
        // that folder and writes the file there.
        String folder = ConfigStore.getValue(main, main.getString(R.string.app_cfg_param_bcp_path));
        new File(folder).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, main.getString(R.string.text_smsLogFileName)))) {
            out.write("2026-12-17\tAnn\tsent\n".getBytes());
        }
        LogViewActivity log = Robolectric.buildActivity(LogViewActivity.class).setup().get();
        idle();
        // Each tab in the written line must be shown as six spaces.
        assertTrue(((TextView) log.findViewById(R.id.textView)).getText().toString().contains("2026-12-17      Ann      sent"));
        log.findViewById(R.id.cancel_btn).performClick();
        assertTrue(log.isFinishing());

        // The help page is a file the test writes itself, and its path travels in the "fp" extra.
        File page = new File(folder, "help.html");
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write("<html><body>Help</body></html>".getBytes());
        }
        Intent intent = new Intent(main, ActHtmlViewer.class).putExtra("fp", page.getPath());
        ActHtmlViewer viewer = Robolectric.buildActivity(ActHtmlViewer.class, intent).setup().get();
        // Idles 300 ms of simulated time so delayed posts have run before the WebView's last
        // loaded URL is read.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("file:///" + page.getPath(), shadowOf((WebView) viewer.findViewById(R.id.html_wv)).getLastLoadedUrl());
        viewer.findViewById(R.id.cancel_btn).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void fileManagerPicksABackupFile() throws Exception {
        CsAppMl21Activity main = AppConfigActivityTest.mainScreen();
        String folder = ConfigStore.getValue(main, main.getString(R.string.app_cfg_param_bcp_path));
        new File(folder).mkdirs();
        // One file with the zip suffix and one without it show the suffix filter at work.
        new File(folder, "bcp-1.zip").createNewFile();
        new File(folder, "notes.txt").createNewFile();
        // The extras carry the folder under the bcp_path key, "md" with the value 2, and "sf" with
        // the zip suffix that names the files to list.
        Intent intent = new Intent(main, FileManagerActivity.class)
                .putExtra(main.getString(R.string.app_cfg_param_bcp_path), folder)
                .putExtra("md", 2).putExtra("sf", main.getString(R.string.text_bcp_zipFileSuffix));
        FileManagerActivity fm = Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
        View zipRow = null;
        // Each row's content description holds a file's full path, which is how rows are told
        // apart. No row may carry notes.txt, and the zip file's row is kept for the click.
        for (int i = 0; i < fm.rowsContainer.getChildCount(); i++) {
            View row = fm.rowsContainer.getChildAt(i);
            assertTrue(!new File(folder, "notes.txt").getPath().equals(row.getContentDescription()));
            if (new File(folder, "bcp-1.zip").getPath().equals(row.getContentDescription())) zipRow = row;
        }
        assertNotNull("the backup is not listed", zipRow);
        // Clicking the zip row must finish the screen with RESULT_OK and return the full path
        // under the same bcp_path key.
        zipRow.performClick();
        assertTrue(fm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fm).getResultCode());
        assertEquals(new File(folder, "bcp-1.zip").getPath(),
                shadowOf(fm).getResultIntent().getStringExtra(main.getString(R.string.app_cfg_param_bcp_path)));
    }
}
