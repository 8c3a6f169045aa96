package gmin.app.reservations.ts.free.wellavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import app.reservations.DatabaseSchema;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import gmin.app.reservations.ts.free.CreateUserActivity;
import gmin.app.reservations.ts.free.EditDescrTextAct;
import gmin.app.reservations.ts.free.PhotoViewAct;
import gmin.app.reservations.ts.free.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Under the graphics the start command (host.AppHost) runs with, a customer's photo decodes in the viewer,
 * and its description is edited from there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerPhotoViewTest {

    @Test
    public void aPhotoTakenForACustomerShowsInThePhotoViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host.AppHost.allowManifestPermissions();
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY, true);
        DatabaseHelper db = new DatabaseHelper(app);
        DatabaseSchema.createAllTables(app, db); // as the start screen does
        ContentValues u = new ContentValues();
        u.put(app.getString(R.string.tc_user_name), "Anna");
        // Only the first name is set; the surname column stays unset.
        long uid = db.getWritableDatabase().insert(app.getString(R.string.db_tbl_user), null, u);

        // the camera writes a 64x48 JPEG where the customer's files screen asked for it
        ActWellaVia files = Robolectric.buildActivity(ActWellaVia.class,
                new Intent(app, ActWellaVia.class).putExtra("pid", uid).putExtra("pt", 101)).setup().get();
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        // Under native graphics, createBitmap and compress produce real JPEG bytes at quality 90,
        // so the viewer has something it can decode.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ActWellaViaTest.takePhoto(files, jpeg.toByteArray());

        // the customer screen's file header opens the viewer, which shows the photo
        CreateUserActivity cu = Robolectric.buildActivity(CreateUserActivity.class,
                new Intent(app, CreateUserActivity.class).putExtra("user_db_id", uid)).setup().get();
        android.view.ViewGroup strip = cu.findViewById(R.id.cu_files_ll);
        strip.getChildAt(0).findViewById(R.id.row_hdr_ll).performClick();
        PhotoViewAct viewer = Robolectric.buildActivity(PhotoViewAct.class, shadowOf(cu).getNextStartedActivity()).setup().get();
        // idleFor moves the looper clock forward 200 ms, so tasks posted with a delay up to then
        // also run before the image is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ImageView photo = viewer.findViewById(R.id.photo_iv);
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        // A width of 64 matches the bitmap that was compressed into the JPEG.
        assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // the viewer's description icon: the text typed survives a trip to another app and is saved
        viewer.findViewById(R.id.ico_edit_desc).performClick();
        org.robolectric.android.controller.ActivityController<EditDescrTextAct> descr =
                Robolectric.buildActivity(EditDescrTextAct.class, shadowOf(viewer).getNextStartedActivity()).setup();
        ((EditText) descr.get().findViewById(R.id.title_etv)).setText("Before");
        ((EditText) descr.get().findViewById(R.id.descr_etv)).setText("Left side");
        // Pausing, stopping, restarting, starting and resuming go through the same calls as
        // leaving for another app and coming back; the typed text must survive them.
        descr.pause().stop().restart().start().resume();
        descr.get().findViewById(R.id.ok_btn).performClick();
        // viewer.contentId names the cufile row the viewer shows, so the saved title and
        // description are read from it.
        ContentValues file = AppDataUtils.loadCufile(viewer.contentId, app, db);
        assertEquals("Before", file.getAsString(app.getString(R.string.tc_cufile_title)));
        assertEquals("Left side", file.getAsString(app.getString(R.string.tc_cufile_descr)));
    }

    @Test
    public void theDescriptionEditorShowsAndSavesARowOfAnotherTable() {
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(app);
        DatabaseSchema.createAllTables(app, db);
        // Column names come from string resources, the same names the editor receives in its
        // extras.
        String title = app.getString(R.string.tc_todotask_title), desc = app.getString(R.string.tc_todotask_desc);
        ContentValues task = new ContentValues();
        task.put(title, "Order oil");
        task.put(desc, "5 litres");
        long id = db.getWritableDatabase().insert(app.getString(R.string.db_tbl_todotask), null, task);
        // rid carries the row id, tn the table name, and dcn1 and dcn2 the title and description
        // column names.
        EditDescrTextAct descr = Robolectric.buildActivity(EditDescrTextAct.class, new Intent(app, EditDescrTextAct.class)
                .putExtra("rid", id).putExtra("tn", app.getString(R.string.db_tbl_todotask))
                .putExtra("dcn1", title).putExtra("dcn2", desc)).setup().get();
        assertEquals("Order oil", ((EditText) descr.findViewById(R.id.title_etv)).getText().toString());
        ((EditText) descr.findViewById(R.id.descr_etv)).setText("10 litres");
        descr.findViewById(R.id.ok_btn).performClick();
        // The row is read straight from the database by _id, with the id bound as a string
        // argument.
        android.database.Cursor c = db.getReadableDatabase().query(app.getString(R.string.db_tbl_todotask),
                new String[]{title, desc}, "_id = ?", new String[]{"" + id}, null, null, null);
        assertTrue(c.moveToFirst());
        // The title was not edited, so it must keep its stored value.
        assertEquals("Order oil", c.getString(0));
        assertEquals("10 litres", c.getString(1));
        c.close();
    }
}
