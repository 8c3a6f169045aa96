/*
 * Renders one page of a PDF at a time into the layout's image view and keeps the file record's
 * title and description in sync with that view. onCreate reads the extras, finds the page image,
 * adds the navigation bar, wires the buttons to PdfViewerClickListener codes and draws page 0.
 * showPage opens the renderer lazily and keeps it open across page changes; closeRenderer releases
 * it. renameFile closes the renderer, renames the file on disk and in its record, then redraws the
 * current page from the new path. Because of this order, the renderer and descriptor fields must
 * be null whenever the file changes, so that showPage reopens it.
 */
package gmin.app.reservations.ts.free.wellavia;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.BaseActivity;
import app.reservations.ui.DatabaseHelper;
import app.wellavia.ui.PdfViewerClickListener;
import app.wellavia.ui.PdfViewerMessageHandler;
import gmin.app.reservations.ts.free.R;

/**
 * Shows a stored PDF document page by page (android.graphics.pdf.PdfRenderer). Extras: "id" the file
 * record, "pfd" its folder, "pp" the full path. Uses the photo viewer layout with a page navigation
 * bar added below the page; the info panel offers title/description editing and renaming, the
 * footer info, share, delete and close.
 */
public class PdfViewer extends BaseActivity {
    public final PdfViewer self = this;
    /**
     * Stays -1 when the intent has no "id" extra; onResume passes it to loadCufile either way.
     */
    public long contentId = -1;
    public String folderPath;
    /** Full path of the shown PDF. */
    public String dataFile;
    public File pdfFile;
    public PdfRenderer pdfRenderer;
    public ParcelFileDescriptor fileDescriptor;
    /**
     * Index of the page on screen, updated only after a successful render; renameFile redraws this
     * page.
     */
    public int pageIndex = 0;
    public boolean infoVisible = false;
    public DatabaseHelper dbHelper;
    public ImageView pageView;

    /**
     * The three callbacks share this activity and differ only in their code (0, 1, 2); the page
     * tap sends to the one with code 0.
     */
    public final PdfViewerMessageHandler navCallback = new PdfViewerMessageHandler(this, 0);
    public final PdfViewerMessageHandler deleteCallback = new PdfViewerMessageHandler(this, 1);
    public final PdfViewerMessageHandler renameCallback = new PdfViewerMessageHandler(this, 2);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDataUtils.applyAppTheme(self);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_view_dialog);
        AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
        dbHelper = new DatabaseHelper(getApplicationContext());
        contentId = getIntent().getLongExtra("id", -1);
        folderPath = getIntent().getStringExtra("pfd");
        dataFile = getIntent().getStringExtra("pp");

        // The layout's page image is the first view of the first column.
        ViewGroup column = (ViewGroup) ((ViewGroup) findViewById(R.id.act_layout)).getChildAt(0);
        // Takes the first ImageView among the column's children, even if other views come before
        // it.
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i) instanceof ImageView) {
                pageView = (ImageView) column.getChildAt(i);
                break;
            }
        }
        pageView.setBackgroundColor(Color.WHITE);
        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message m = new Message();
                // arg1 is 1 when the navigation bar is showing and 0 when it is not, so the
                // handler can tell which way to toggle.
                m.arg1 = findViewById(R.id.page_nav_ll).getVisibility() == View.VISIBLE ? 1 : 0;
                new Handler(navCallback).sendMessage(m);
            }
        });

        // Page navigation bar: previous and next page.
        LinearLayout nav = new LinearLayout(self);
        nav.setId(R.id.page_nav_ll);
        nav.setOrientation(LinearLayout.HORIZONTAL);
        ImageButton prev = new ImageButton(self);
        prev.setImageResource(android.R.drawable.ic_media_previous);
        prev.setOnClickListener(new PdfViewerClickListener(this, 7));
        ImageButton next = new ImageButton(self);
        next.setImageResource(android.R.drawable.ic_media_next);
        next.setOnClickListener(new PdfViewerClickListener(this, 0));
        nav.addView(prev, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        nav.addView(next, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // Inserted right after the page image, so the bar sits directly below the page.
        column.addView(nav, column.indexOfChild(pageView) + 1,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        findViewById(R.id.info_views_ll).setVisibility(View.GONE);
        findViewById(R.id.info_btn).setOnClickListener(new PdfViewerClickListener(this, 2));
        findViewById(R.id.ico_edit_desc).setOnClickListener(new PdfViewerClickListener(this, 5));
        findViewById(R.id.edit_filename_iv).setOnClickListener(new PdfViewerClickListener(this, 6));
        findViewById(R.id.ok_btn).setOnClickListener(new PdfViewerClickListener(this, 3));
        findViewById(R.id.delete_btn).setOnClickListener(new PdfViewerClickListener(this, 4));
        findViewById(R.id.share_btn).setOnClickListener(new PdfViewerClickListener(this, 1));
        findViewById(R.id.running_circle_progress_rl).setVisibility(View.GONE);

        // With no "pp" extra the screen stays up with a blank page and no renderer is opened.
        if (dataFile == null) {
            return;
        }
        pdfFile = new File(dataFile);
        ((TextView) findViewById(R.id.file_path_tv)).setText(dataFile);
        try {
            showPage(pdfFile, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Opens the renderer on first use and shows page index of the file. */
    public final void showPage(File file, int index) throws IOException {
        // The file argument is only read here, when no renderer is open; a different file is shown
        // only after closeRenderer.
        if (pdfRenderer == null) {
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
        }
        // An out-of-range index, for example next on the last page, returns without a change, and
        // pageIndex keeps its value.
        if (index < 0 || index >= pdfRenderer.getPageCount()) {
            return;
        }
        PdfRenderer.Page page = pdfRenderer.openPage(index);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The page is scaled to the screen width with its aspect ratio kept: a 612x792 page on a
        // 1080-pixel screen gives 1080*792/612 = 1397 (integer division). The Math.max calls keep
        // the divisor and height at least 1.
        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // PdfRenderer draws only the page content, so the bitmap is filled white first to give the
        // page a solid background.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // The page is closed before the next openPage, because PdfRenderer allows only one open
        // page at a time.
        page.close();
        pageIndex = index;
        pageView.setImageBitmap(bitmap);
    }

    /**
     * Closes the renderer before its descriptor and swallows close errors. The fields are always
     * nulled so the next showPage reopens the file.
     */
    private void closeRenderer() {
        try {
            if (pdfRenderer != null) {
                pdfRenderer.close();
            }
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
        } catch (IOException ignored) {
        }
        pdfRenderer = null;
        fileDescriptor = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so the title and description shown follow edits made elsewhere.
        ContentValues cv = AppDataUtils.loadCufile(contentId, self, dbHelper);
        if (cv != null) {
            ((TextView) findViewById(R.id.title_tv)).setText(cv.getAsString(getString(R.string.tc_cufile_title)));
            ((TextView) findViewById(R.id.info_tv)).setText(cv.getAsString(getString(R.string.tc_cufile_descr)));
        }
    }

    @Override
    public void onDestroy() {
        // Releases the open file descriptor and the database when the activity goes away.
        closeRenderer();
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

    /** Renames the file on disk and in its record, then shows the new path. */
    public static void renameFile(PdfViewer viewer, String newFileName) {
        // Uses the folder of the current file, or the "pfd" folder when no file was opened.
        File dir = viewer.pdfFile != null ? viewer.pdfFile.getParentFile() : new File(viewer.folderPath);
        File renamed = new File(dir, newFileName);
        // Closed before the rename so that the next showPage opens the file under its new path.
        viewer.closeRenderer();
        // On failure pdfFile and dataFile keep the old path; renameCufile is called either way.
        if (viewer.pdfFile != null && viewer.pdfFile.renameTo(renamed)) {
            viewer.pdfFile = renamed;
            viewer.dataFile = renamed.getPath();
        }
        AppDataUtils.renameCufile(viewer.contentId, newFileName, viewer.self, viewer.dbHelper);
        ((TextView) viewer.findViewById(R.id.file_path_tv)).setText(viewer.dataFile);
        try {
            // Redraws the page that was showing, reopening the renderer on the new file.
            viewer.showPage(viewer.pdfFile, viewer.pageIndex);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
