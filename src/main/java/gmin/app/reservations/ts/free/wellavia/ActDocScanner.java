/*
 * Captures a document photo in two steps. onCreate checks the owner extras and a camera, creates
 * an empty temporary jpg in the app's pictures folder, shares it through FileProvider and starts
 * the camera. onActivityResult checks the captured file, copies it into the target folder under a
 * timestamped name, deletes the temporary file and adds the copy through CuFileImporter.
 * captureFile links the two steps and is saved in the instance state, so the result still finds
 * the file if the activity was recreated while the camera was open.
 */
package gmin.app.reservations.ts.free.wellavia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.reservations.ui.DatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * Scans a document for the files of a customer or vehicle: the camera takes a picture of it, the
 * picture is kept in the folder given in "pp" and added to the owner's files ("pid" owner id, "pt"
 * owner type). Ends with RESULT_OK once the file is added; RESULT_CANCELED when there is no camera,
 * the capture is cancelled or the copy fails.
 */
public class ActDocScanner extends Activity {

    /**
     * The request code lets onActivityResult ignore results that are not from the camera.
     */
    static final int REQUEST_CAPTURE = 1;

    public long ownerId;
    public int ownerType;
    public String targetDir;
    /**
     * This is the absolute path of the temporary capture file, kept across recreation under "cf".
     */
    public String captureFile;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ownerId = getIntent().getLongExtra("pid", -1);
        ownerType = getIntent().getIntExtra("pt", -1);
        targetDir = getIntent().getStringExtra("pp");
        // On recreation the camera has already been started, so only the path is restored and the
        // result is awaited. The extras are read again above.
        if (savedInstanceState != null) {
            captureFile = savedInstanceState.getString("cf");
            return;
        }
        // The -1 and null defaults above mark a missing extra.
        if (ownerId == -1 || ownerType == -1 || targetDir == null
                || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            File picturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // createTempFile inserts a unique part between "doc-" and ".jpg", so repeated scans do
            // not share a temporary file.
            File file = File.createTempFile("doc-", ".jpg", picturesDir);
            captureFile = file.getAbsolutePath();
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths, and the RuntimeException catch turns that into RESULT_CANCELED.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The grant flags let the camera app write the picture through the content URI.
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cf", captureFile);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        File captured = captureFile == null ? null : new File(captureFile);
        // A RESULT_OK with a missing or empty file also counts as a cancel. The temporary file is
        // deleted on every failing path.
        if (resultCode != RESULT_OK || captured == null || !captured.isFile() || captured.length() == 0) {
            if (captured != null) {
                captured.delete();
            }
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Calendar now = Calendar.getInstance();
        File dir = new File(targetDir);
        // The result of mkdirs is not checked. If the folder cannot be made, the copy fails and
        // the screen ends with RESULT_CANCELED.
        dir.mkdirs();
        // The name takes a four-digit year and two-digit month, day, hour (24-hour), minute and
        // second, in the form doc-YYYYMMDD-HHMMSS.jpg.
        File document = new File(dir, String.format(Locale.ROOT, "doc-%tY%tm%td-%tH%tM%tS.jpg", now, now, now, now, now, now));
        if (!copy(captured, document)) {
            captured.delete();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The temporary file is removed only after the copy succeeded, so the picture always
        // exists in at least one place.
        captured.delete();
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // The helper is closed in the finally block whether or not addCuFile throws.
        try {
            CuFileImporter importer = new CuFileImporter();
            importer.activity = this;
            importer.store = dbHelper;
            importer.addCuFile(ownerType, ownerId, document.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        } finally {
            dbHelper.close();
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Copies in 8 KB chunks until read returns -1 at end of file, and try-with-resources closes
     * both streams. Any IOException is printed and reported as false.
     */
    private static boolean copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
