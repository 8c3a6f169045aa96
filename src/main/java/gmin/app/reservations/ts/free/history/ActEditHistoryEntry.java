/*
 * Edit screen for one history entry, chosen by the "id" extra. onCreate checks the id, opens the
 * DatabaseHelper that the later lifecycle methods use and that onDestroy closes, and wires four
 * views to EditEntryClickListener. Each onStart reloads the entry's stored values, shows the
 * completion date in the header and entry details, and fills the comment field once.
 */
package gmin.app.reservations.ts.free.history;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.reservations.ui.BaseActivity;

import gmin.app.reservations.ts.free.R;

import app.main.MainHelper;

import java.util.Calendar;

import app.reservations.HistoryEntryActions;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.MessageDispatcher;
import app.reservations.ui.ReservationUtil;

import ui.history.EditEntryClickListener;

public class ActEditHistoryEntry extends BaseActivity {
    public final ActEditHistoryEntry self = this;
    public DatabaseHelper dbHelper = null;
    /**
     * -1 means no id was passed, and onCreate then finishes the activity.
     */
    public long entryId = -1;
    private boolean fieldsLoaded = false;
    /**
     * -1 until first read from the stored entry. Once set, later onStart calls keep this value
     * instead of the stored timestamp, so a value assigned to this public field survives restarts.
     */
    public long completeTime = -1;

    public final MessageDispatcher refreshTask = new MessageDispatcher(20, this);

    @Override
    public final void onCreate(Bundle bd) {
        super.onCreate(bd); AppDataUtils.applyAppTheme(self); requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_edit_history_entry); AppDataUtils.applyStatusBarColor(this,R.id.act_layout);

        // A missing id cancels and finishes before any setup. Android then skips onStart, and
        // dbHelper stays null, which onDestroy checks for.
        if ((entryId = getIntent().getLongExtra("id", -1)) == -1) {setResult(RESULT_CANCELED);finish();return;}
        dbHelper = new DatabaseHelper(getApplicationContext()); final Handler handler = new Handler();
        // Codes 0 to 3 tell the shared listener which view was clicked.
        findViewById(R.id.cancel_btn).setOnClickListener(new EditEntryClickListener(this, 0));
        findViewById(R.id.top_right_btn).setOnClickListener(new EditEntryClickListener(this, 1));
        findViewById(R.id.ok_btn).setOnClickListener(new EditEntryClickListener(this, 2));
        findViewById(R.id.hdr_label).setOnClickListener(new EditEntryClickListener(this, 3));
        new ActivityUtils().init(self);
    }

    @Override
    public final void onDestroy() {if (null != dbHelper) {dbHelper.close();}super.onDestroy();}

    @Override
    public final void onPause() {super.onPause();}

    @Override
    public final void onResume() {super.onResume();new MainHelper().showWellaVia(109,entryId, self, dbHelper);}

    @Override
    public final void onStart() {
        super.onStart();
        // If no stored values come back, the header and comment are left as they are.
        ContentValues myhc = AppDataUtils.loadHistoryValues(entryId, self, dbHelper);
        if (myhc == null) return;
        final Calendar calendar = Calendar.getInstance();
        if (completeTime == -1) completeTime = myhc.getAsLong(getString(R.string.tc_hist_complete_ts));
        calendar.setTimeInMillis(completeTime);
        ((TextView) findViewById(R.id.hdr_label)).setText(ReservationUtil.formatDate(calendar));
        // The comment is filled on the first start only, so text typed here is kept.
        if (!fieldsLoaded) ((EditText) findViewById(R.id.comment_et)).setText(myhc.getAsString(getString(R.string.tc_hist_closing_comment)));
        // Set after the first fill, so returning to the screen does not overwrite a comment being
        // edited.
        fieldsLoaded = true;
        HistoryEntryActions.showEntryDetails(entryId, self, dbHelper);
        // Hides the soft keyboard only when an EditText holds focus, each time the screen becomes
        // visible.
        hideKeyboard();
    }

    public final void hideKeyboard() {
        if ((getCurrentFocus() != null) && (getCurrentFocus() instanceof EditText)) {
            ((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The activity is not recreated for changes it handles itself, so the status bar colour is
        // applied again here.
        AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
    }

}
