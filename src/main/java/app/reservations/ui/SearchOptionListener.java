/*
 * Persists a search option checkbox to the app's private shared preferences and then notifies the
 * PopupController. optionKind picks the key: 0 stores search-in-title, 1 stores
 * search-in-description, and any other value stores text highlighting. After each write, the
 * static handleOptionChange receives the owner, the popup window and the callback.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import gmin.app.reservations.ts.free.R;
import app.reservations.ui.PopupController;

public final class SearchOptionListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Fixed at construction, so one listener instance always writes the same preference key.
     */
    public final int optionKind;
    public final PopupController owner;
    public final Activity activity;
    public final PopupWindow window;
    public final Handler.Callback callback;

    public SearchOptionListener(PopupController Z, Activity A, PopupWindow P, Handler.Callback CB, int K) {
        this.optionKind = K;
        this.owner = Z;
        this.activity = A;
        this.window = P;
        this.callback = CB;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.optionKind) {
            case 0: {
                Activity A = this.activity;
                // The preferences file is named after the package, and each branch writes to that
                // same file.
                SharedPreferences.Editor editor = A.getSharedPreferences(A.getPackageName(), Context.MODE_PRIVATE).edit();
                editor.putBoolean(A.getString(R.string.appShPref_searchInTitle), isChecked);
                // commit writes synchronously, so the new value is stored before
                // handleOptionChange runs and can read it.
                editor.commit();
                // Every branch passes opt_title_cb as the id, whichever option changed.
                PopupController.handleOptionChange(this.owner, R.id.opt_title_cb, this.window, this.callback);
                break;
            }
            case 1: {
                Activity A = this.activity;
                SharedPreferences.Editor editor = A.getSharedPreferences(A.getPackageName(), Context.MODE_PRIVATE).edit();
                editor.putBoolean(A.getString(R.string.appShPref_searchInDescr), isChecked);
                editor.commit();
                PopupController.handleOptionChange(this.owner, R.id.opt_title_cb, this.window, this.callback);
                break;
            }
            default: {
                Activity A = this.activity;
                SharedPreferences.Editor editor = A.getSharedPreferences(A.getPackageName(), Context.MODE_PRIVATE).edit();
                editor.putBoolean(A.getString(R.string.appShPref_highlightText), isChecked);
                editor.commit();
                PopupController.handleOptionChange(this.owner, R.id.opt_title_cb, this.window, this.callback);
                break;
            }
        }
    }
}
