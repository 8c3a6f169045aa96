/*
 * Shows history records from the reservations database as a vertical timeline list. onCreate
 * builds the screen, hides the ad view when the license check passes, and sets a default window
 * from midnight 20 days back to 23:59:50 twenty days ahead. onStart, and a successful result for
 * request 9301, then call loadRows. loadRows queries the history table against that window, turns
 * each row into an RsvTimelineItem and refills the shared rows list that the adapter displays. The
 * date buttons show the window through updateDateButtons, and dbHelper stays open until onDestroy
 * closes it.
 */
package gmin.app.reservations.ts.free.timeline_rsv;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import app.reservations.ui.BaseActivity;

import gmin.app.reservations.ts.free.timeline_rsv.AnimationListener;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;

import gmin.app.reservations.ts.free.R;

import gmin.app.reservations.ts.free.timeline_rsv.AddClickListener;
import app.gardanor.RsvDateButtonListener;
import app.gardanor.RsvTimelineAdapter;
import app.gardanor.RsvTimelineItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//
// Activity displaying a timeline of history records.
//
public class ActGardaNor extends BaseActivity{

    // activity self reference
    public final ActGardaNor        self              = this;

    // database helper
    public DatabaseHelper              dbHelper;
    // main list records
    public final ArrayList < RsvTimelineItem > rows          = new ArrayList<>();
    /**
     * Set up at the end of onCreate; loadRows attaches the adapter to it on its first run, which
     * is in onStart, after onCreate has finished.
     */
    public RecyclerView                recyclerView;
    public LinearLayoutManager         layoutManager;
    // row adapter
    public RsvTimelineAdapter          adapter;

    // timeline date range
    public Calendar fromDate, toDate;
    /**
     * Assigned only when the license check fails in onCreate, so every lifecycle call on it is
     * guarded by a null check and is skipped for licensed users.
     */
    public AdView adView;

//region > (Android events) ---------------------------------------------------
    @Override
    public final void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        AppDataUtils.applyAppTheme(self);
        // requestWindowFeature must run before setContentView; the framework throws if it is
        // called after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.timeline_act );
        AppDataUtils.applyStatusBarColor(self, R.id.act_layout);

        final View footer = findViewById(R.id.footer_layout );
        // The footer row is never shown on this screen.
        footer.setVisibility(View.GONE);

        // setup ads
        if(!ReservationUtil.isLicenseValid(self)) {
            // Ads are loaded only when the license is not valid; with a valid license the view is
            // hidden and adView stays null.
            adView = (AdView) findViewById(R.id.adView);
            adView.b(AppDataUtils.buildAdRequest(self));
            findViewById(R.id.adView).setVisibility(View.VISIBLE );
        } else {
            findViewById(R.id.adView).setVisibility(View.GONE );
        }

        // init database helper
        this.dbHelper          = new DatabaseHelper(getApplicationContext());

        new Handler();


        if(getIntent() != null) {
            getIntent().hasExtra("md");
        }

        // set default from/to date -+20 days
        this.fromDate = Calendar.getInstance();
        // fromDate is today at 00:00:00.000 moved back 20 days; for example, from day 30 of a
        // month it lands on day 10 at midnight.
        this.fromDate.set(Calendar.MILLISECOND, 0);
        this.fromDate.set(Calendar.SECOND, 0);
        this.fromDate.set(Calendar.MINUTE, 0);
        this.fromDate.set(Calendar.HOUR_OF_DAY, 00);
        this.fromDate.add( Calendar.DATE, -20);
        // toDate is today at 23:59:50 moved forward 20 days, so the default window covers 41
        // calendar days including today.
        this.toDate   = Calendar.getInstance();
        this.toDate.set(Calendar.MILLISECOND, 0);
        this.toDate.set(Calendar.SECOND, 50);
        this.toDate.set(Calendar.MINUTE, 59);
        this.toDate.set(Calendar.HOUR_OF_DAY, 23);
        this.toDate.add(   Calendar.DATE,  20);

        // The filter row and the header title are hidden, which leaves the two date buttons as the
        // header controls.
        findViewById(R.id.filter_row_rl   ).setVisibility(View.GONE );
        findViewById(R.id.hdr_title_tv    ).setVisibility(View.GONE );
        // The buttons must show the default window before their listeners are attached.
        // RsvDateButtonListener gets the activity and an index: 0 for the from button and 1 for
        // the to button.
        updateDateButtons();
        findViewById(R.id.hdr_from_date_btn).setOnClickListener(new RsvDateButtonListener(this, 0));
        findViewById(R.id.hdr_to_date_btn  ).setOnClickListener(new RsvDateButtonListener(this, 1));

        // The add button's listener is built with code 0 and does not receive the activity.
        findViewById(R.id.add_new_btn).setOnClickListener(new AddClickListener(0));

        // Vertical and not reversed, so rows appear in the order of the rows list, with the
        // largest sort key at the top.
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView = (RecyclerView) findViewById(R.id.rows_recycler_view);
        this.recyclerView.setLayoutManager(this.layoutManager);

    }

    @Override
    public final void onResume() {
        super.onResume();

        // Skipped when no ad view was set up, which is the licensed case.
        if(adView != null) { adView.d(); }
    }

    @Override
    public final void onPause(){
        if(adView != null) {adView.c();}

        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // onStart runs on the first show and each time the activity comes back from the stopped
        // state, so the list is rebuilt each time. loadRows also clears the list itself.
        this.rows.clear();
        loadRows();
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 9301 reloads the list; any other result leaves
        // the rows as they are.
        if( resultCode == Activity.RESULT_OK && requestCode == 9301 ) {
            loadRows();
        }
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The status bar colour is applied again on each configuration change the activity
        // receives.
        AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
    }

    @Override
    public final void onDestroy() {
        if(adView != null) {adView.a();}
        // Closing the helper also closes the database handle that loadRows opened with
        // getWritableDatabase.
        if(dbHelper != null) {dbHelper.close();}
        super.onDestroy();
    }
//endregion

//region > (load data) --------------------------------------------------------
    //
    // Load timeline rows.
    //
    public final void   loadRows(){
        // clear list
        rows.clear();

        // read history records
        SQLiteOpenHelper  sqLiteOpenHelper;
        SQLiteDatabase db;
        String            tableName;
        String[]          columns;
        String            selection;
        String[]          selectionArgs;
        String            orderBy;
        String            groupBy = null;
        String            having  = null;
        List< RsvTimelineItem > resultRows;
        Cursor            cursor;

        // The window bounds are read as epoch milliseconds and bound to the query as decimal text.
        final long fromTs = this.fromDate.getTimeInMillis();
        final long toTs   = this.toDate.getTimeInMillis();

        resultRows    = new ArrayList< RsvTimelineItem >();
        sqLiteOpenHelper      = this.dbHelper;
        tableName     = self.getString(R.string.db_tbl_history);
        columns       = new String[]{
                "_id",
                self.getString(R.string.tc_hist_complete_ts),
                self.getString(R.string.tc_hist_rsv_id),
                self.getString(R.string.tc_hist_td_due_ts),
                self.getString(R.string.tc_hist_rsv_from_ts),
                self.getString(R.string.tc_hist_closing_comment)
        };
        // Both timestamp columns are tested against the window with strict comparisons, so a value
        // exactly equal to fromTs or toTs does not match. The four placeholders are filled in
        // order from selectionArgs.
        selection     =
                "  ("+ self.getString(R.string.tc_hist_rsv_from_ts)+" > ? " +
                " AND " +
                self.getString(R.string.tc_hist_rsv_from_ts)+" < ? " +
                " ) | ( "+
                self.getString(R.string.tc_hist_td_due_ts)+" > ? " +
                " AND " +
                self.getString(R.string.tc_hist_td_due_ts)+" < ? " +
                " )"
        ;

        // The argument order must match the placeholders: from and to for the reservation start,
        // then from and to for the due time.
        selectionArgs = new String[]{
                "" + fromTs,
                "" + toTs,
                "" + fromTs,
                "" + toTs
        };
        // Rows are sorted by the sum of the two timestamp columns, largest first. For example, a
        // row with start 5000 and due -1 sorts with key 4999.
        orderBy       =   self.getString(R.string.tc_hist_rsv_from_ts)+
                " + " +
                self.getString(R.string.tc_hist_td_due_ts)+
                " DESC";
        // The handle is not closed here because it belongs to dbHelper, which onDestroy closes.
        db            =  sqLiteOpenHelper.getWritableDatabase();
        cursor        =  db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, null);

        // convert cursor rows to timeline rows
        if(cursor != null && cursor.moveToFirst() ) {
            int i = 0;
            do{
                RsvTimelineItem item;
                Long id = cursor.getLong(cursor.getColumnIndex( self.getString(R.string.tc_id)));
                Long dueDate = 0L;
                boolean isReservationRecord = false;

                // A reservation start of -1 marks a record that is not a reservation. In that case
                // the due time becomes the item timestamp and isReservation is false.
                if(cursor.getLong( cursor.getColumnIndex( self.getString(R.string.tc_hist_rsv_from_ts) ) ) != -1){
                    dueDate = cursor.getLong( cursor.getColumnIndex( self.getString(R.string.tc_hist_rsv_from_ts) ) );
                    isReservationRecord = true;
                } else {
                    dueDate = cursor.getLong( cursor.getColumnIndex( self.getString(R.string.tc_hist_td_due_ts) ) );
                    isReservationRecord = false;
                }

                // Timeline items are always created read-only with editable set to false.
                item = new RsvTimelineItem();
                item.historyId = id;
                item.timestamp = dueDate;
                item.editable = false;
                item.isReservation = isReservationRecord;

                // i always equals the current size, so each add appends and keeps the cursor
                // order.
                resultRows.add(i, item);
                i++;
            } while (cursor.moveToNext() );
        }
        // The cursor is closed even when it returned no rows.
        if(cursor != null) { cursor.close(); }

        // The results are copied into the shared rows list in the same order. rows is final and
        // already held by the adapter, so it must be refilled and never replaced.
        int pos = 0;
        for ( RsvTimelineItem item : resultRows ) {
            this.rows.add( pos, item );
            pos++;
        }

        // The adapter is created only on the first load and then reused; it keeps references to
        // the activity, dbHelper and the rows list.
        if(this.adapter == null) {
            final RsvTimelineAdapter newAdapter = new RsvTimelineAdapter();
            // -1 means that no row starts out expanded.
            newAdapter.expandedPosition = -1;
            newAdapter.activity = this;
            newAdapter.data = this.dbHelper;
            newAdapter.items = this.rows;
            // row fade in / fade out animations
            final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            newAdapter.expandAnimation = fadeIn;
            fadeIn.setDuration(300L);
            // The expand animation fades in over 300 ms, and the collapse animation below fades
            // out over 120 ms.
            fadeIn.setAnimationListener(new AnimationListener(3));
            (newAdapter.collapseAnimation = new AlphaAnimation(1.0f, 0.0f)).setDuration(120L);
            this.adapter = newAdapter;
            this.recyclerView.setAdapter(newAdapter);
        }
        // Every load ends with a full refresh, including the first one, right after the adapter is
        // attached.
        adapter.notifyDataSetChanged();
    }
//endregion

//region > (Update GUI) -------------------------------------------------------
    //
    // Update From and To date buttons text.
    //
    public final void updateDateButtons(){
        // Both buttons show ReservationUtil.formatDate output. Call this after changing fromDate
        // or toDate so the labels match the window that loadRows queries.
        final Calendar from = this.fromDate;

        ((TextView) findViewById(R.id.hdr_from_date_btn)).setText(ReservationUtil.formatDate(from));
        ((TextView) findViewById(R.id.hdr_to_date_btn)).setText(ReservationUtil.formatDate(this.toDate));
    }
//endregion
}
