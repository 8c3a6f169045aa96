/*
 * Sends taps on the PDF viewer screen's controls to one action, chosen by the mode fixed at
 * construction. Mode 0 pages forward and any unlisted mode pages back; the other modes share the
 * file, toggle the info panel, close the viewer, delete, edit the description or rename. Paging
 * reads and updates the viewer's pageIndex and renders through its showPage. Delete and rename
 * only open dialogs and leave the work to the deleteCallback and renameCallback held by the
 * viewer.
 */
package app.wellavia.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import gmin.app.reservations.ts.free.EditDescrTextAct;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.wellavia.PdfViewer;

import java.io.File;
import java.io.IOException;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ReservationUtil;

public final class PdfViewerClickListener implements View.OnClickListener {
    public final int mode;
    public final PdfViewer viewer;

    public PdfViewerClickListener(PdfViewer pdfViewer, int i) {
        this.mode = i;
        this.viewer = pdfViewer;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // next page
                PdfViewer pdfViewer = this.viewer;

                // Paging needs an open renderer and a file still on disk; if any of these checks
                // fails, the tap is ignored.
                if (pdfViewer.pdfRenderer == null) {
                    break;
                }
                if (pdfViewer.pdfFile == null) {
                    break;
                }
                if (!pdfViewer.pdfFile.exists()) {
                    break;
                }

                try {
                    // The last page index is getPageCount() - 1. On a 3-page file a tap at index 2
                    // does nothing, and a tap at index 1 moves to 2.
                    if (pdfViewer.pageIndex >= pdfViewer.pdfRenderer.getPageCount() - 1) {
                        break;
                    }

                    int page = ++pdfViewer.pageIndex;
                    pdfViewer.showPage(pdfViewer.pdfFile, page);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                // Shares dataFile through the FileProvider authority made of the package name plus
                // ".provider". The same content URI goes into both the data and EXTRA_STREAM, and
                // the read flag lets the receiving app open it.
                Intent intent = new Intent(Intent.ACTION_SEND);

                PdfViewer viewer = this.viewer;
                File file = new File(viewer.dataFile);
                intent.setDataAndType(
                        FileProvider.getUriForFile(
                            viewer.getApplicationContext(),
                                viewer.getApplicationContext().getPackageName() + ".provider", file)
                        , "application/pdf");

                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(viewer.getApplicationContext(),
                        viewer.getApplicationContext().getPackageName() + ".provider", file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                viewer.startActivity(Intent.createChooser(intent, viewer.getString(R.string.text_Send)));
                break;

            case 2:
                PdfViewer pdfViewer2 = this.viewer;
                Activity activity = pdfViewer2.self;

                // infoVisible mirrors the panel's visibility, so each tap flips both together.
                if (!pdfViewer2.infoVisible) {
                    activity.findViewById(R.id.info_views_ll).setVisibility(View.VISIBLE);
                    pdfViewer2.infoVisible = true;
                } else {
                    activity.findViewById(R.id.info_views_ll).setVisibility(View.GONE);
                    pdfViewer2.infoVisible = false;
                }
                break;

            case 3:
                this.viewer.finish();
                break;

            case 4:

                // Only the confirmation dialog is shown here; the deletion itself is done by the
                // viewer's deleteCallback.
                ReservationUtil.showConfirmDeleteDialog(view, "?", "",
                        this.viewer.deleteCallback, false);

                break;

            case 5:
                PdfViewer pdfViewer3 = this.viewer;
                Context context = pdfViewer3.self;
                ContentValues cv = AppDataUtils.loadCufile(pdfViewer3.contentId, context, pdfViewer3.dbHelper);
                // With no stored record for contentId there is nothing to edit, so the tap is
                // ignored.
                if (cv == null) 
                    break;
                
                Intent intent2 = new Intent(context, EditDescrTextAct.class);

                // The editor receives the record id, the file name as "tl", the table name as
                // "tn", and the title and description column names as "dcn1" and "dcn2".
                intent2.putExtra("rid", new Long(pdfViewer3.contentId));
                intent2.putExtra("tl", cv.getAsString(context.getString(R.string.tc_cufile_fname)));
                intent2.putExtra("tn", context.getString(R.string.db_tbl_cufile));
                intent2.putExtra("dcn1", context.getString(R.string.tc_cufile_title));
                intent2.putExtra("dcn2", context.getString(R.string.tc_cufile_descr));
                pdfViewer3.startActivity(intent2);
                break;

            case 6:
                PdfViewer dlg = this.viewer;
                // The dialog is prefilled with only the text after the last slash, so
                // "/docs/a.pdf" becomes "a.pdf". The chosen name goes to renameCallback.
                String str = ((TextView) dlg.findViewById(R.id.file_path_tv)).getText().toString();
                String str2 = str == null ? "" : str;
                if (str2.contains("/")) {
                    str2 = str2.substring(str2.lastIndexOf("/") + 1);
                }
                AppDataUtils.showNameEditDialog(dlg.self, view, dlg.getString(R.string.text_itemName),
                        str2, dlg.renameCallback);
                break;

            default:
                // previous page
                PdfViewer pdfViewer4 = this.viewer;

                if (pdfViewer4.pdfRenderer == null) 
                    return;
                
                if (pdfViewer4.pdfFile == null)
                    return;

                if (!pdfViewer4.pdfFile.exists())
                   return;

                try {
                    // Going back stops at index 0; from index 2, one tap shows page 1.
                    int a = pdfViewer4.pageIndex;
                    if (a <= 0) 
                        return;

                    int a2 = a - 1;
                    pdfViewer4.pageIndex = a2;
                    pdfViewer4.showPage(pdfViewer4.pdfFile, a2);
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
        }
    }
}
