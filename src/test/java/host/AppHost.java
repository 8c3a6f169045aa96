/*
 * Launches the app as the device would and walks through its screens, saving a picture of each. It
 * resolves the manifest's LAUNCHER activity, builds it, and then polls the activity and the
 * application for the next started intent. Each screen is saved as a PNG after the wait, and an
 * intent with no component is resolved to the first activity that matches it. The walk stops when
 * nothing is started or after ten screens. allowManifestPermissions is public static and is also
 * called by other tests.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program the way Android would, with Robolectric as the host: it resolves the
 * manifest's LAUNCHER activity, starts it, follows every activity that a shown screen starts and
 * writes a PNG of each screen to target/screens/. It does the host's part only.
 * Run: mvn test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        // Robolectric's log output goes to standard output, next to the screen lines printed
        // below.
        ShadowLog.stream = System.out;
        File dir = new File("target/screens");
        // The result of mkdirs is ignored; a folder that already exists is fine.
        dir.mkdirs();
        allowManifestPermissions();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) throw new AssertionError("no LAUNCHER activity in the manifest");
        // The first match gives the launch intent an explicit class, which the loop needs in order
        // to build it.
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Intent next = launch;
        // The walk covers at most ten screens and ends early when a screen starts nothing.
        for (int screen = 1; next != null && screen <= 10; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("screen " + screen + ": " + activity.getClass().getName());
            next = null;
            // Up to 100 rounds of idle, check and a 50 ms sleep, so a screen waits about five
            // seconds at most for work that finishes later.
            for (int round = 0; round < 100 && next == null; round++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                // Activities started through the application context are caught here too.
                if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) Thread.sleep(50);
            }
            // Saving after the wait shows the screen after its posted work; a name looks like
            // "3-SomeActivity.png".
            save(activity, new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            // An intent with no component is resolved to the first matching activity; when none
            // matches, next becomes null and the walk ends.
            if (next != null && next.getComponent() == null) {
                List<ResolveInfo> target = activity.getPackageManager().queryIntentActivities(next, 0);
                next = target.isEmpty() ? null : next.setClassName(target.get(0).activityInfo.packageName, target.get(0).activityInfo.name);
            }
        }
    }

    /** Like a user who taps "Allow" on every permission the manifest asks for (Android refuses the others). */
    public static void allowManifestPermissions() throws Exception {
        String[] asked = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // requestedPermissions is null when the manifest asks for no permissions, so nothing is
        // granted then.
        if (asked != null) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that hasn't been laid out has zero size, so 480x800 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Drawing the root draws the whole view tree into the bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + file);
    }
}
