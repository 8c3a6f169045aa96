/*
 * Checks that, with no valid licence, each listed screen shows an ad banner that is visible and
 * has no content. The database, timestamp table and triggers are set up as the start task would. A
 * preference value then makes isLicenseValid return false. Each screen is built with the same "pi"
 * extra, and its banner is looked for either directly or inside a container. The main screen is
 * also checked for closing on Back.
 */
package gmin.app.reservations.ts.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import app.reservations.ui.DatabaseHelper;
import app.reservations.DatabaseSchema;
import app.reservations.ui.ReservationUtil;
import com.google.android.gms.ads.AdView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    /** Without a licence (the remote ad count set) every screen with a banner shows it, empty. */
    @Test
    public void everyBannerScreenShowsTheEmptyBannerWithoutLicence() {
        Context app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(app);
        DatabaseSchema.createAllTables(app, db);
        ReservationUtil.createTimestampTable(app);
        ReservationUtil.createTriggers(app);
        // The preference file named after the package receives the value 1 under this key;
        // commit() writes synchronously, so the licence check on the next line sees it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putLong(app.getString(R.string.FCMRC_CMTX_7013), 1L).commit();
        assertTrue(!ReservationUtil.isLicenseValid(app));

        Class<?>[] screens = {CsAppMl21Activity.class, AddAppointmentActivity.class, CreateUserActivity.class,
                SearchGroupReservationActivity.class, EditAbsenceAct.class,
                gmin.app.reservations.ts.free.tdl.CreateTaskActivity.class,
                gmin.app.reservations.ts.free.srch2.SearchResourceRsv_v2.class,
                gmin.app.reservations.ts.free.timeline.ActTimeLine.class,
                gmin.app.reservations.ts.free.timeline_rsv.ActGardaNor.class,
                gmin.app.reservations.ts.free.vehicles.ActVehicle.class};
        for (Class<?> screen : screens) {
            // Every screen gets "pi" as 7L whether or not it reads it. The raw Class cast is
            // needed because buildActivity wants a Class of an Activity type.
            Activity act = (Activity) Robolectric.buildActivity((Class) screen, new Intent(app, screen).putExtra("pi", 7L)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View banner = act.findViewById(R.id.adView);
            // Some screens place the AdView directly under R.id.adView. Others place it as the
            // first child of adViewContainer, which must then be visible itself.
            if (banner == null) {
                ViewGroup container = act.findViewById(R.id.adViewContainer);
                assertEquals(screen.getName(), View.VISIBLE, container.getVisibility());
                banner = container.getChildAt(0);
            }
            assertTrue(screen.getName(), banner instanceof AdView && banner.getVisibility() == View.VISIBLE);
            // An AdView with no children has loaded no ad, which is what "empty" means here.
            assertEquals(screen.getName(), 0, ((AdView) banner).getChildCount());
            if (act instanceof CsAppMl21Activity) {
                // Back: no interstitial came, so the main screen closes
                act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                assertTrue(act.isFinishing());
            }
        }
    }
}
