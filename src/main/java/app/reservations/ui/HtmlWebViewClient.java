package app.reservations.ui;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gmin.app.reservations.ts.free.R;

import java.io.File;

/**
 * Prints the HTML file of the viewer once its page has loaded into the off-screen WebView. The job
 * is named after the app and the file.
 */
public final class HtmlWebViewClient extends WebViewClient {
    public final HtmlViewerClickListener listener;
    public final File file;

    public HtmlWebViewClient(HtmlViewerClickListener listener, File file) {
        this.listener = listener;
        this.file = file;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // links inside the printed page are not followed
        return false;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        PrintManager printManager = (PrintManager) this.listener.viewer.getSystemService(Context.PRINT_SERVICE);
        if (printManager == null) {
            return;
        }
        String jobName = this.listener.viewer.getString(R.string.app_name) + " - " + this.file.getName();
        PrintDocumentAdapter adapter = view.createPrintDocumentAdapter(jobName);
        printManager.print(jobName, adapter, new PrintAttributes.Builder().build());
    }
}
