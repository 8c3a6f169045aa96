/*
 * Handles taps on the file list screen. Mode 0 opens a popup for choosing between a raw photo and
 * a document scan, and any other mode closes the activity. Each of the popup's two buttons gets an
 * OptionClickListener. All of them share one MenuPresenter, the PopupWindow and a single
 * MessageDispatcher built with mode 18 and this listener.
 */
package app.wellavia.ui;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.content.Context;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.wellavia.ActWellaVia;

import app.reservations.ui.PopupBuilder;

import app.util.MenuPresenter;

import app.reservations.ui.MessageDispatcher;


public final class WellaViaClickListener implements View.OnClickListener {
    public final int mode;
    public final ActWellaVia files;

    public WellaViaClickListener(ActWellaVia act, int i) {
        this.mode = i;
        this.files = act;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // popup that lets the user pick a raw photo or a document scan
                MenuPresenter dialogPresenter = new MenuPresenter();
                ActWellaVia act = this.files.self;
                MessageDispatcher dialogTakePhotoHandler =
                    new MessageDispatcher(18, this);

                PopupBuilder popupBuilder = new PopupBuilder(16, false);
                popupBuilder.inflate(act, R.layout.dlg_take_photo);

                View contentView = (View) popupBuilder.contentView;
                PopupWindow popupWindow = (PopupWindow) popupBuilder.popupWindow;

                final int[] selectorBtnIds = {R.id.raw_photo_btn, R.id.doc_scan_btn};
                for (int id : selectorBtnIds) {
                    View selectorBtn = contentView.findViewById(id);
                    selectorBtn.setOnClickListener(
                            new OptionClickListener(dialogPresenter, id, popupWindow, dialogTakePhotoHandler));
                }

                popupWindow.setAnimationStyle(R.style.dialogAnimation3);

                // The popup is first shown centred on create_btn. popupBuilder.show then receives
                // the same button and the stored theme index.
                popupWindow.showAtLocation((View) act.findViewById(R.id.create_btn), Gravity.CENTER, 0, 0);

                View createBtn = act.findViewById(R.id.create_btn);
                // The theme index comes from the "ati" entry of the "athp" preferences and
                // defaults to 0 when absent. It stays -1 only if reading the preferences throws.
                int themeIndex = -1;
                try {
                    SharedPreferences sprefs = act.getSharedPreferences("athp", Context.MODE_PRIVATE);
                    themeIndex = sprefs.getInt("ati", 0);
                } catch(Exception ignored){}
                popupBuilder.show(act, createBtn, themeIndex);
                break;

            default:
                this.files.finish();
                return;
        }
    }
}
