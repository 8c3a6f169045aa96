/*
 * Runs a text search of reservations and lets the user delete found ones. onCreate reads the
 * optional "cid" employee id, opens the database helper, swaps the group/employee picker for a
 * text field and wires the four buttons to SearchReservationClickListener kinds 0 to 3.
 * onSearchClick keeps at most one SearchHolder task alive by cancelling the previous one before
 * starting the next. A confirmed delete runs through deleteCallback, which ends by searching
 * again. onDestroy cancels the task and closes the database helper.
 */
package gmin.app.reservations.ts.free;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.SearchHolder;
import app.reservations.ui.SearchReservationClickListener;

/**
 * Text search of reservations: finds the reservations whose title or note contain the typed text,
 * only those of the employee given in the "cid" extra when there is one. Results are listed as text
 * rows, with check box rows for deleting.
 */
public class SearchReservationActivity extends Activity {
    /** 1 while the screen is limited to one employee, else 0. */
    public static int mode;

    /**
     * activity and hostActivity both refer to this same activity.
     */
    public final Activity activity = this;
    public final Activity hostActivity = this;
    public final Handler uiHandler = new Handler();
    public View contentView;
    public EditText searchInput;
    public DatabaseHelper dbHelper;
    /**
     * Stays -1 when the intent has no "cid" extra, which means all employees are searched.
     */
    public long employeeId = -1;
    public SearchHolder searchTask;

    /** Result of the delete confirmation: OK deletes the checked reservations and searches again. */
    public final Handler.Callback deleteCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any answer other than OK leaves the checked rows and the selection mode as they are.
            if (msg.arg1 != R.id.ok_btn) {
                return false;
            }
            ReservationUtil.countCheckedSlots(hostActivity, dbHelper, false);
            ReservationUtil.toggleSelectionMode(hostActivity);
            // Passes the search button itself so that the id check in onSearchClick lets the new
            // search through.
            onSearchClick(findViewById(R.id.search_btn));
            return true;
        }
    };

    public final void onSearchClick(View view) {
        if (view.getId() != R.id.search_btn) {
            return;
        }
        // Cancelling first keeps an older, slower search from writing its rows after the newer
        // one.
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
        }
        searchTask = new SearchHolder(this, uiHandler, employeeId, 1);
        searchTask.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDataUtils.applyAppTheme(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_group_reservations_layout);
        contentView = findViewById(R.id.act_layout);
        dbHelper = new DatabaseHelper(getApplicationContext());
        employeeId = getIntent().getLongExtra("cid", -1);
        // For example, "cid" 42 gives mode 1, and no extra gives -1 and mode 0.
        mode = employeeId != -1 ? 1 : 0;
        findViewById(R.id.adView).setVisibility(View.GONE);

        // The text field takes the place of the group/employee button.
        View selectButton = findViewById(R.id.srchPerSrvc_service_spinner_btn);
        ViewGroup parent = (ViewGroup) selectButton.getParent();
        searchInput = new EditText(this);
        searchInput.setSingleLine(true);
        // Inserting at the button's own index with its layout params puts the field exactly where
        // the button was.
        parent.addView(searchInput, parent.indexOfChild(selectButton), selectButton.getLayoutParams());
        selectButton.setVisibility(View.GONE);

        // Delete controls start hidden, and only the OK button shows.
        findViewById(R.id.allCboxRow_ll).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.cb_rows_ll)).setVisibility(View.GONE);
        findViewById(R.id.delBtn_btn).setVisibility(View.GONE);
        findViewById(R.id.ok_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.search_btn).setOnClickListener(new SearchReservationClickListener(this, 0));
        findViewById(R.id.delBtn_btn).setOnClickListener(new SearchReservationClickListener(this, 1));
        findViewById(R.id.ok_btn).setOnClickListener(new SearchReservationClickListener(this, 2));
        findViewById(R.id.menu_btn).setOnClickListener(new SearchReservationClickListener(this, 3));
    }

    @Override
    public void onDestroy() {
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
        }
        searchTask = null;
        // The null check covers an onCreate that stopped before it created the helper.
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }
}
