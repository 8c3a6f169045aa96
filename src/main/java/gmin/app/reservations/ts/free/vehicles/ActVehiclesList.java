/*
 * Lists the vehicles stored in the vehicle table in a vertical RecyclerView and lets the user
 * narrow the list by registration number or see only one owner's vehicles. onCreate reads the
 * optional "md" mode and "oid" owner extras and wires up the views. Each onResume runs
 * loadVehicles, which queries every vehicle, filters the rows by the current searchText and
 * ownerId, and installs a fresh adapter. A footer info bar starts hidden; both loadVehicles and
 * the back key slide it out of view when it is showing.
 */
package gmin.app.reservations.ts.free.vehicles;

import gmin.app.reservations.ts.free.vehicles.OkClickListener;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reservations.DisplayUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.PendingUpdate;
import app.vehicles.AnimationEndListener;
import app.vehicles.FocusChangeListener;
import app.vehicles.VehicleItem;
import app.vehicles.VehicleListAdapter;

import app.reservations.ui.BaseActivity;

import gmin.app.reservations.ts.free.R;

import gmin.app.reservations.ts.free.timeline.SearchTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class ActVehiclesList extends BaseActivity {

    /**
     * Initial value of mode; an "md" intent extra replaces it in onCreate.
     */
    public static final int DEFAULT_VALUE = 0;
    public final ActVehiclesList activity = this;
    public DatabaseHelper dbHelper;
    public RecyclerView rowsRecyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * A null or empty value disables the text filter; otherwise only registration numbers
     * containing this exact, case-sensitive text are kept.
     */
    public String searchText = null;
    /**
     * Passed to each new adapter in loadVehicles.
     */
    public int mode = DEFAULT_VALUE;
    // -2 means the list is not filtered by owner
    public long ownerId = -2;


    /**
     * Sets the list's minimum width to the screen width minus the dialog margin on both sides,
     * e.g. 1080 px with a 24 px margin gives 1032 px. Widths of 10 px or less are skipped, so an
     * unmeasured screen never yields a negative width.
     */
    public final void updateRowsWidth() {
        int w = DisplayUtils.getScreenWidth(activity);
        if (w > 10) {
            View listView = findViewById(R.id.rows_recycler_view);
            int actMrgnSpace = getResources().getDimensionPixelSize(R.dimen.dialog_layout_margin);
            listView.setMinimumWidth((w - actMrgnSpace * 2));
        }
    }

    /**
     * Hides the footer bar, then builds the visible list from scratch on every call. It reads the
     * table into PendingUpdate rows, filters them in memory and hands the result to a new
     * VehicleListAdapter, so filtering again only needs another call.
     */
    public final void loadVehicles() {
        hideFooterInfobar(activity);
        final ArrayList<VehicleItem> vehicleItems = new ArrayList<>();
        List<PendingUpdate> rawVehicleRows;
        SQLiteOpenHelper dataSource = dbHelper;
        {

            String tableName = getResources().getString(R.string.tbl_vehicle);
            List<PendingUpdate> updates = new ArrayList<>();
            String columns[] = {
                    getString(R.string.tc_id),
                    getString(R.string.tc_veh_type),
                    getString(R.string.tc_veh_registration_no),
                    getString(R.string.tc_veh_owner_id)
            };

            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            // Rows come back sorted ascending by registration number. The filter loop keeps that
            // order, so the displayed list is sorted the same way.
            String orderBy = getResources().getString(R.string.tc_veh_registration_no) + " ASC";
            String limit = null;

            long id;
            PendingUpdate update;
            ContentValues values;
            Cursor cursor;
            SQLiteDatabase db = dataSource.getWritableDatabase();
            cursor = db.query(
                    tableName,
                    columns,
                    selection,
                    selectionArgs,
                    groupBy,
                    having,
                    orderBy,
                    limit);
            // An empty table makes moveToFirst false. Then no rows are read and the adapter is
            // still set, with an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                int i = 0;
                do {
                    id = cursor.getLong(cursor.getColumnIndex(getResources().getString(R.string.tc_id)));
                    values = new ContentValues();
                    values.put(getResources().getString(R.string.tc_veh_owner_id), cursor.getLong(cursor.getColumnIndex(getResources().getString(R.string.tc_veh_owner_id))));
                    values.put(getResources().getString(R.string.tc_veh_type), cursor.getInt(cursor.getColumnIndex(getResources().getString(R.string.tc_veh_type))));
                    values.put(getResources().getString(R.string.tc_veh_registration_no), cursor.getString(cursor.getColumnIndex(getResources().getString(R.string.tc_veh_registration_no))));
                    update = new PendingUpdate(id, values);
                    // i matches the list size, so each row is appended in cursor order.
                    updates.add(i++, update);
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
            rawVehicleRows = updates;
        }
        // Vehicles from a query
        String searchBy;
        int cId = 0;
        for (PendingUpdate update : rawVehicleRows) {
            searchBy = this.searchText;
            boolean searchByContain = true;
            // With search text "AB", "XAB12" is kept but "ab12" is dropped. A row with no
            // registration number is dropped whenever a search text is set.
            if (searchBy != null && !searchBy.isEmpty() && (update.values.getAsString(getString(R.string.tc_veh_registration_no)) == null ||
                    !update.values.getAsString(getString(R.string.tc_veh_registration_no)).contains(this.searchText))) {
                searchByContain = false;
            }
            boolean isMatchingFilter = true;
            // The sentinel -2 lets every owner through. Any other value keeps only the rows whose
            // owner id equals it.
            if (this.ownerId != -2 && this.ownerId != update.values.getAsLong(getString(R.string.tc_veh_owner_id))) {
                isMatchingFilter = false;
            }
            if (!searchByContain || !isMatchingFilter) {
                continue;
            }
            ContentValues v = update.values;
            String historyComment = v.getAsString(getString(R.string.tc_hist_closing_comment));
            if (historyComment != null && historyComment.length() > 50) {
                historyComment = historyComment.substring(0, 47);
            }
            long historyId = update.id;
            long ownerId = v.getAsLong(getString(R.string.tc_veh_owner_id));
            int type = v.getAsInteger(getString(R.string.tc_veh_type));
            String registrationNo = v.getAsString(getString(R.string.tc_veh_registration_no));
            VehicleItem item = new VehicleItem();
            item.id = historyId;
            item.ownerId = ownerId;
            item.vehicleType = type;
            item.registNumber = registrationNo;
            // cId also follows the list size, so matching items are appended in sorted order.
            vehicleItems.add(cId++, item);
        }

        // Show rows
        VehicleListAdapter rowsAdapter = new VehicleListAdapter();
        rowsAdapter.activity = this;
        rowsAdapter.dataSource = dbHelper;
        // items is a static field, so every VehicleListAdapter instance shares this list. It is
        // assigned before setAdapter so the adapter has the new rows when the RecyclerView asks
        // for them.
        VehicleListAdapter.items = vehicleItems;
        rowsAdapter.mode = mode;
        rowsRecyclerView.setAdapter(rowsAdapter);
    }

    /**
     * Starts the hide animation only while the bar is visible, so repeated calls do nothing once
     * it is hidden. The end of the animation is handed to AnimationEndListener.
     */
    public final void hideFooterInfobar(ActVehiclesList activity) {
        if (findViewById(R.id.fotter_infobar).getVisibility() == View.VISIBLE) {
            Animation mSlideUpAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.anim_hide_fotter_infobar);
            mSlideUpAnimation.setAnimationListener(new AnimationEndListener(activity, 0));
            activity.findViewById(R.id.fotter_infobar).startAnimation(mSlideUpAnimation);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActVehiclesList activity = this.activity;
        AppDataUtils.applyStatusBarColor(activity, R.id.act_layout);
        updateRowsWidth();
        // Scale info bars
        int height = DisplayUtils.getScreenHeight(activity);
        // The footer area is sized to 40% of the screen height, e.g. 2000 px gives 800 px. The
        // value is set both as the minimum height and as the layout height, and heights of 20 px
        // or less are ignored.
        if (height > 20) {
            findViewById(R.id.fotter_infobar_rl).setMinimumHeight((int) (height * 0.4f));
        }
        if (height > 20) {
            findViewById(R.id.fotter_infobar_rl).getLayoutParams().height = (int) (height * 0.4f);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActVehiclesList activity = this.activity;
        AppDataUtils.applyAppTheme(activity);

        // Window features must be requested before setContentView, or the call fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_vehicles_list);
        AppDataUtils.applyStatusBarColor(activity, R.id.act_layout);
        // The footer starts gone, so the first back press closes the screen instead of hiding the
        // bar.
        findViewById(R.id.fotter_infobar).setVisibility(View.GONE);
        dbHelper = new DatabaseHelper(this.getApplicationContext());
        Handler handler = new Handler();
        // Without the extra, mode stays DEFAULT_VALUE and ownerId stays -2, so the list is
        // unfiltered by owner.
        if (getIntent() != null && getIntent().hasExtra("md")) {
            mode = getIntent().getIntExtra("md", 0);
        }
        if (getIntent() != null && getIntent().hasExtra("oid")) {
            ownerId = getIntent().getLongExtra("oid", -2);
        }
        // For a fixed owner, the filter icons are hidden and the search field is disabled. The
        // field then shows the owner's formatted name instead of editable search text.
        if (ownerId != -2) {
            findViewById(R.id.cu_filter_icoL).setVisibility(View.GONE);
            findViewById(R.id.cu_filter_icoR).setVisibility(View.GONE);
            findViewById(R.id.search_etv).setEnabled(false);
            ((EditText) findViewById(R.id.search_etv)).setText(AppDataUtils.formatUserName(2, ownerId, activity, dbHelper));
        }
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rowsRecyclerView = findViewById(R.id.rows_recycler_view);
        rowsRecyclerView.setLayoutManager(layoutManager);
        // Search filter
        EditText searchView = findViewById(R.id.search_etv);
        // Text typed here goes to SearchTextWatcher, created with this activity and the argument
        // 2.
        searchView.addTextChangedListener(new SearchTextWatcher(this, 2));
        (findViewById(R.id.search_etv)).setOnFocusChangeListener(new FocusChangeListener(this, 0));
        // Add btn
        findViewById(R.id.main_add_round_btn).setOnClickListener(new OkClickListener(5, this));
    }

    @Override
    public final void onDestroy() {
        // dbHelper is created in onCreate and is released here before the activity is torn down.
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press only hides a visible footer bar and keeps the screen open.
        // Otherwise the activity finishes with RESULT_OK, and the super call still runs
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById(R.id.fotter_infobar).getVisibility() == View.VISIBLE) {
                hideFooterInfobar(activity);
                return false;
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onKeyDown(keyCode, event);
        // False is returned for every key, including a back press that has been handled.
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloading on each resume shows the current search text and any changes to the table made
        // while the screen was in the background.
        loadVehicles();
        updateRowsWidth();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
