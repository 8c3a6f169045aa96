/*
 * Robolectric test of the customer files screen ActWellaVia. takePhoto clicks the camera button
 * and then the popup's raw-photo button, and catches the ACTION_IMAGE_CAPTURE intent. It writes
 * the given bytes to the path the screen stored in pendingFileName, doing the camera app's part,
 * and returns RESULT_OK. The test creates a customer and takes two photos. It checks that both
 * rows are laid out, renames the first through its edit dialog, then checks the record and the
 * file on disk. Last, it opens the customer screen, where both files are listed and a header
 * starts the photo viewer; CustomerPhotoViewTest reuses takePhoto.
 */
package gmin.app.reservations.ts.free.wellavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.reservations.DatabaseSchema;
import app.main.MainHelper;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.wellavia.ui.WellaViaAdapter;
import gmin.app.reservations.ts.free.R;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActWellaViaTest {

    /** FileProvider keeps the roots of the first test's files folder in a static cache. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private and static, so it is read by reflection with setAccessible and
        // get(null).
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }


    /** The screen's camera button, then a camera that writes these bytes where the screen asked. */
    static void takePhoto(ActWellaVia files, byte[] picture) throws Exception {
        files.findViewById(R.id.create_btn).performClick();
        // The raw-photo button sits in the popup that the create button opens.
        shadowOf(files.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.raw_photo_btn).performClick();
        // Idling first lets any posted launch of the camera intent happen before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(files).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The file is written before the result arrives, because the screen reads the picture from
        // this path, not from the result intent.
        try (FileOutputStream out = new FileOutputStream(files.pendingFileName)) {
            out.write(picture);
        }
        // The result carries no data intent, so the screen must rely on the file it named itself.
        shadowOf(files).receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void photoAddedForACustomerIsListedAndRenamed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the manifest's permissions and reports a camera, so the camera path is open to
        // the screen.
        host.AppHost.allowManifestPermissions();
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        DatabaseHelper db = new DatabaseHelper(app);
        DatabaseSchema.createAllTables(app, db); // as the start screen does
        ContentValues u = new ContentValues();
        u.put(app.getString(R.string.tc_user_name), "Anna");
        u.put(app.getString(R.string.tc_user_surname), "Nowak");
        // insert returns the new row id, which the intent below passes as pid.
        long uid = db.getWritableDatabase().insert(app.getString(R.string.db_tbl_user), null, u);

        // opened from the customer screen as CreateUserClickListener does
        Intent open = new Intent(app, ActWellaVia.class).putExtra("pid", uid).putExtra("pt", 101);
        ActWellaVia files = Robolectric.buildActivity(ActWellaVia.class, open).setup().get();
        // The header shows the surname first, then the name.
        assertEquals("Nowak Anna", ((TextView) files.findViewById(R.id.hdr_label)).getText().toString());

        // Both photos hold the same three bytes, yet each must become its own row.
        for (int photo = 0; photo < 2; photo++) takePhoto(files, new byte[]{1, 2, 3});

        RecyclerView rows = files.findViewById(R.id.rows_recycler_view);
        assertEquals(2, rows.getAdapter().getItemCount());
        // a phone-size screen shows both, one below the other
        assertEquals(2, rows.getChildCount());
        assertTrue(rows.getChildAt(0).getBottom() <= rows.getChildAt(1).getTop() && rows.getChildAt(1).getBottom() <= rows.getHeight());
        // Each click is followed by a fresh measure and layout, so the next lookup in row 0 sees
        // the views as they are after the click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).findViewById(R.id.row_hdr_ll).performClick();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).findViewById(R.id.row_edit_ico).performClick();
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's content view is the EditText that holds the new name.
        EditText name = (EditText) shadowOf(dlg).getView();
        name.setText("contract.jpg");
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the rename work queued by the positive button finish before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // the rename changes the file's name, in the photo folder and in its record
        assertEquals("contract.jpg", AppDataUtils.loadCufile(((CuFileRow) WellaViaAdapter.rows.get(0)).recordId, files, db)
                .getAsString(app.getString(R.string.tc_cufile_fname)));
        // The file must exist on disk under the new name in the folder MainHelper.getPhotoDir
        // reports.
        assertTrue(new java.io.File(MainHelper.getPhotoDir(null, files), "contract.jpg").exists());

        // the customer screen lists it; its header opens the photo viewer
        gmin.app.reservations.ts.free.CreateUserActivity cu = Robolectric.buildActivity(
                gmin.app.reservations.ts.free.CreateUserActivity.class,
                new Intent(app, gmin.app.reservations.ts.free.CreateUserActivity.class).putExtra("user_db_id", uid)).setup().get();
        android.view.ViewGroup strip = cu.findViewById(R.id.cu_files_ll);
        // The customer screen's strip holds one child for each of the two photos.
        assertEquals(2, strip.getChildCount());
        strip.getChildAt(0).findViewById(R.id.row_hdr_ll).performClick();
        Intent view = shadowOf(cu).getNextStartedActivity();
        assertEquals(gmin.app.reservations.ts.free.PhotoViewAct.class.getName(), view.getComponent().getClassName());
        // Building the viewer from that intent checks that it starts without throwing.
        Robolectric.buildActivity(gmin.app.reservations.ts.free.PhotoViewAct.class, view).setup();
    }
}
