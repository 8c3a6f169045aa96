/*
 * Click handler for the HTML viewer activity whose behavior depends on mode. Mode 0 cancels and
 * closes the viewer, mode 1 shares the HTML file named by the launching intent's fp extra, and any
 * other value loads that file into a new WebView. The share and load paths both read the file path
 * from the same extra.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import gmin.app.reservations.ts.free.ActHtmlViewer;
import gmin.app.reservations.ts.free.R;

import java.io.File;

public final class HtmlViewerClickListener implements View.OnClickListener {
    public final int mode;
    public final ActHtmlViewer viewer;

    public HtmlViewerClickListener(ActHtmlViewer V, int M) {
        this.mode = M;
        this.viewer = V;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                Activity V = this.viewer;
                V.setResult(Activity.RESULT_CANCELED);
                V.finish();
                break;
            }
            case 1: {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                ActHtmlViewer V = this.viewer;
                File descrFile = new File(V.getIntent().getStringExtra("fp"));
                // The file is exposed through a FileProvider whose authority is the package name
                // plus .provider; that authority must match a provider declared by the app, or
                // getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(
                        V.getApplicationContext(),
                        V.getApplicationContext().getPackageName() + ".provider",
                        descrFile);
                sendIntent.setDataAndType(uri, "text/html");
                sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                // Lets whichever app is picked in the chooser read the content URI.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                V.startActivity(Intent.createChooser(sendIntent, V.getResources().getText(R.string.text_Send)));
                break;
            }
            default: {
                ActHtmlViewer V = this.viewer;
                File descrFile = new File(V.getIntent().getStringExtra("fp"));
                // A missing or unreadable file closes the viewer instead of loading it.
                if (!descrFile.exists() || !descrFile.canRead()) {
                    V.finish();
                    return;
                }
                WebView webView = new WebView(V.getApplicationContext());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSaveFormData(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                // The client receives this listener and the file.
                webView.setWebViewClient(new HtmlWebViewClient(this, descrFile));
                webView.loadUrl("file:///" + descrFile.getPath());
                break;
            }
        }
        return;
    }
}
