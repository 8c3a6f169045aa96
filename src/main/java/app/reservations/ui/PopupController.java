package app.reservations.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import gmin.app.reservations.ts.free.R;

/**
 * The options popup of the search screens (kind 14). Its entries "Delete" and "Save to file" close
 * the popup and report R.id.srch_opt_del or R.id.srch_opt_save in arg1 to the screen's callback.
 * The text search options (search in title, in description, highlight the found text) are check
 * boxes, stored in the shared preferences at once by SearchOptionListener; the popup stays open
 * while they are changed.
 */
public final class PopupController {
    /** The entries by position, as ReservationPopupClickListener reports them. */
    public static final int[] ITEM_IDS = {R.id.srch_opt_del, R.id.srch_opt_save};

    public final int kind;

    public PopupController(int kind) {
        this.kind = kind;
    }

    /**
     * Opens the popup at the screen's menu button; textOptions also shows the text search check
     * boxes.
     */
    public final void show(Activity activity, Handler.Callback callback, boolean textOptions) {
        View anchor = activity.findViewById(R.id.menu_btn);
        if (anchor == null) {
            anchor = activity.getWindow().getDecorView();
        }
        open(activity, anchor, callback, textOptions);
    }

    public final void showPopup(Activity activity, Handler.Callback callback, boolean textOptions) {
        show(activity, callback, textOptions);
    }

    /**
     * Opens the popup at anchor for a screen that takes no callback: the entries that report to
     * the screen are left out, so the popup holds the text search check boxes whatever textOptions
     * says.
     */
    public final void show(Activity activity, View anchor, boolean textOptions) {
        open(activity, anchor == null ? activity.getWindow().getDecorView() : anchor, null, true);
    }

    private void open(Activity activity, View anchor, Handler.Callback callback, boolean textOptions) {
        PopupBuilder builder = new PopupBuilder(16, false);
        builder.inflate(activity, R.layout.search_options_popup);
        View content = (View) builder.contentView;
        PopupWindow window = (PopupWindow) builder.popupWindow;

        for (int position = 0; position < ITEM_IDS.length; position++) {
            View item = content.findViewById(ITEM_IDS[position]);
            if (callback == null) {
                item.setVisibility(View.GONE);
            } else {
                item.setOnClickListener(new ReservationPopupClickListener(this, position, window, callback));
            }
        }

        if (textOptions) {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            int[] boxIds = {R.id.opt_title_cb, R.id.opt_descr_cb, R.id.opt_highlight_cb};
            int[] keys = {R.string.appShPref_searchInTitle, R.string.appShPref_searchInDescr, R.string.appShPref_highlightText};
            for (int i = 0; i < boxIds.length; i++) {
                CheckBox box = (CheckBox) content.findViewById(boxIds[i]);
                // Unset options count as on, as where the searches read them. The listener is set
                // after the state, so showing the popup stores nothing.
                box.setChecked(prefs.getBoolean(activity.getString(keys[i]), true));
                box.setOnCheckedChangeListener(new SearchOptionListener(this, activity, window, callback, i));
            }
        } else {
            content.findViewById(R.id.srch_opts_ll).setVisibility(View.GONE);
        }

        builder.show(activity, anchor, AppDataUtils.readStoredIndex(activity));
    }

    /** An entry was clicked: the popup closes and the entry's id goes to the callback in arg1. */
    public static void onItemSelected(PopupController controller, int position, PopupWindow window, Handler.Callback callback) {
        window.dismiss();
        if (callback == null || position < 0 || position >= ITEM_IDS.length) {
            return;
        }
        Message message = new Message();
        message.arg1 = ITEM_IDS[position];
        new Handler(callback).sendMessage(message);
    }

    /**
     * A text search option was changed and stored: the screen is told (viewId in arg1), so it can
     * search again; the popup stays open.
     */
    public static void handleOptionChange(PopupController controller, int viewId, PopupWindow window, Handler.Callback callback) {
        if (callback == null) {
            return;
        }
        Message message = new Message();
        message.arg1 = viewId;
        new Handler(callback).sendMessage(message);
    }
}
