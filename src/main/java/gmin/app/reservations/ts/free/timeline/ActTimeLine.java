/*
 * Lists the timeline entries of one parent record, given by the "pi" extra, in a RecyclerView,
 * limited to a date window and to text typed in the filter box. onCreate reads the parent id and
 * sets the default window from twenty days ago to the end of today. It also wires the two date
 * buttons, the add button and the filter watcher. onStart, date results and request 9301 call
 * refreshEntries, which queries the timeline table and refills the shared entries list newest
 * first. The adapter is built on the first pass and reused after that. The list object is never
 * replaced, because the adapter is handed the same instance through the static
 * TimelineAdapter.entries field.
 */
package gmin.app.reservations.ts.free.timeline;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import app.reservations.ui.BaseActivity;

import gmin.app.reservations.ts.free.R;

import gmin.app.reservations.ts.free.timeline_rsv.AnimationListener;
import gmin.app.reservations.ts.free.timeline.SearchTextWatcher;

import app.timeline.TimelineAdapter;
import app.timeline.TimelineItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.PendingUpdate;
import app.reservations.ui.ReservationUtil;

public class ActTimeLine
    extends BaseActivity
{
  /**
   * Zero, used in onCreate to clear the time-of-day fields of the default dates.
   */
  public static final int DEFAULT_VALUE = 0;
  public final ActTimeLine self = this;
  public DatabaseHelper dbHelper;
  public long parentId;
  public Calendar fromDate;
  public Calendar toDate;
  public RecyclerView recyclerView;
  public LinearLayoutManager layoutManager;
  public TimelineAdapter adapter;
  /**
   * Refilled in place by refreshEntries, since the adapter keeps a reference to this same object.
   */
  public final ArrayList entries = new ArrayList();
  public AdView adView;

  /**
   * Builds one SQL selection from the parent id, the optional date window and the optional filter
   * text. It copies each row's timestamp, title and note into PendingUpdate holders, then turns
   * those into TimelineItems. Finally it creates the adapter or refreshes the existing one.
   */
  public final void refreshEntries() {
    String filterText = ((AutoCompleteTextView) this.findViewById(R.id.filter_input))
        .getText().toString();
    // Escape LIKE wildcards so they are matched literally
    String escapedFilter;
    if (filterText != null && !filterText.isEmpty()) {
      // Backslash is escaped first, so the backslashes added for % and _ are not doubled again.
      // Example: 50%_a\b becomes 50\%\_a\\b.
      escapedFilter = filterText.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    } else {
      escapedFilter = "";
    }
    ArrayList entriesLinked = entries;
    // Cleared rather than replaced, so the adapter, which holds this list, sees the new rows.
    entriesLinked.clear();

    SQLiteOpenHelper dbHelper1 = dbHelper;
    long parentId1 = parentId;
    long fromDateTs = fromDate.getTimeInMillis();
    long toDateTs = toDate.getTimeInMillis();
    ArrayList<PendingUpdate> entryHashMaps = new ArrayList<>();
    Context context = self;
    String table = context.getResources().getString(R.string.tbl_timeline);
    String[] columns = {"*"};
    String selection;
    String[] selectionArgs;
    // The window applies only when both bounds are positive, and both comparisons are strict. With
    // a window the query takes three arguments: parent id, from and to in milliseconds.
    if (fromDateTs > 0L && toDateTs > 0L) {
      selection = context.getString(R.string.tc_tmln_parent_id) + " = ? AND "
          + context.getString(R.string.tc_tmln_ts) + " > ? AND "
          + context.getString(R.string.tc_tmln_ts) + " < ?";
      selectionArgs = new String[]{"" + parentId1, "" + fromDateTs, "" + toDateTs};
    } else {
      selection = context.getString(R.string.tc_tmln_parent_id) + " = ?";
      selectionArgs = new String[]{"" + parentId1};
    }
    if (!escapedFilter.isEmpty()) {
      selection = selection + " AND ( " + context.getString(R.string.tc_tmln_title) + " LIKE ? ESCAPE '\\'"
          + "  OR " + context.getString(R.string.tc_tmln_note) + " LIKE ? ESCAPE '\\' )";
      String pattern = "%" + escapedFilter + "%";
      // Grows the argument array by two slots for the two LIKE placeholders. Example: three range
      // arguments become five, and the same %text% pattern fills the title and note slots.
      selectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 2);
      selectionArgs[selectionArgs.length - 2] = pattern;
      selectionArgs[selectionArgs.length - 1] = pattern;
    }
    String orderBy = context.getResources().getString(R.string.tc_tmln_ts) + " ASC";
    // Rows come back oldest first.
    Cursor cursor = dbHelper1.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy, null);
    // moveToFirst is false on an empty result, so no holders are made and the list stays empty.
    if (cursor != null && cursor.moveToFirst()) {
      do {
        long rowId = cursor.getLong(cursor.getColumnIndex(context.getResources().getString(R.string.tc_id)));
        ContentValues rowValues = new ContentValues();
        rowValues.put(context.getResources().getString(R.string.tc_tmln_ts),
            cursor.getLong(cursor.getColumnIndex(context.getResources().getString(R.string.tc_tmln_ts))));
        rowValues.put(context.getResources().getString(R.string.tc_tmln_title),
            cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.tc_tmln_title))));
        rowValues.put(context.getResources().getString(R.string.tc_tmln_note),
            cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.tc_tmln_note))));
        entryHashMaps.add(new PendingUpdate(rowId, rowValues));
      } while (cursor.moveToNext());
    }
    if (cursor != null) {
      cursor.close();
    }

    String filterText1 = filterText;
    ArrayList entries1 = entriesLinked;

    // Inserting each item at index 0 reverses the ascending query order, so the list is newest
    // first. Example: timestamps 100, 200, 300 end up as 300, 200, 100.
    for (PendingUpdate upda1 : entryHashMaps) {
      long id = upda1.id;
      ContentValues upda = upda1.values;
      long timeStampVal = upda.getAsLong(getString(R.string.tc_tmln_ts));
      String title = upda.getAsString(getString(R.string.tc_tmln_title));
      String note = upda.getAsString(getString(R.string.tc_tmln_note));

      TimelineItem entry = new TimelineItem();
      entry.id = id;
      entry.timestamp = timeStampVal;
      entry.title = title;
      entry.note = note;
      entry.expanded = false;
      entries1.add(0, entry);
    }

    ArrayList entriesLinked1 = entries1;
    TimelineAdapter adapter1 = adapter;
    // Only the first call builds the adapter and attaches it to the RecyclerView. Later calls just
    // pass the new filter text, since the list they refill is already the adapter's.
    if (adapter1 == null) {
      // The adapter's timestamp field receives the parent id, not a time.
      long timestamp = parentId;
      adapter = new TimelineAdapter();
      adapter.expandedPosition = -1;
      adapter.activity = self;
      TimelineAdapter.entries = entriesLinked1;
      adapter.timestamp = timestamp;
      adapter.searchText = null;

      // Items fade in over 300 ms and fade out over 120 ms.
      AlphaAnimation itemExpandAnimation = new AlphaAnimation(0f, 1f);
      adapter.expandAnimation = itemExpandAnimation;
      itemExpandAnimation.setDuration(300);

      itemExpandAnimation.setAnimationListener(new AnimationListener(2));

      AlphaAnimation itemCollapseAnimation = new AlphaAnimation(1f, 0f);
      adapter.collapseAnimation = itemCollapseAnimation;
      itemCollapseAnimation.setDuration(120);
      adapter.searchText = filterText1;
      recyclerView.setAdapter(adapter);
    } else {
      adapter1.searchText = filterText1;
    }
    // Runs on both paths because the list contents were rebuilt.
    adapter.notifyDataSetChanged();
  }

  public final void updateDateLabels() {
    ((TextView) findViewById(R.id.hdr_from_date_btn)).setText(ReservationUtil.formatDate(fromDate));
    ((TextView) findViewById(R.id.hdr_to_date_btn)).setText(ReservationUtil.formatDate(toDate));
  }

  /**
   * A result carrying y, m and d extras is a picked date. The svi extra names the button that
   * asked for it, and m goes straight into Calendar.MONTH. Any other OK result with request code
   * 9301 only reloads the list. Results that are not RESULT_OK change nothing.
   */
  @Override
  public final void onActivityResult(int reqCode, int resCode, Intent data) {
    super.onActivityResult(reqCode, resCode, data);
    if (resCode == Activity.RESULT_OK) {
      if (data != null && data.hasExtra("y") && data.hasExtra("m") && data.hasExtra("d")) {
        int svi = data.getIntExtra("svi", -1);
        // Any other svi, including the -1 default, changes the end date.
        if (svi == R.id.hdr_from_date_btn) {
          fromDate.set(Calendar.YEAR, data.getExtras().getInt("y"));
          fromDate.set(Calendar.MONTH, data.getExtras().getInt("m"));
          fromDate.set(Calendar.DAY_OF_MONTH, data.getExtras().getInt("d"));
          fromDate.set(Calendar.HOUR_OF_DAY, 0);
          fromDate.set(Calendar.MINUTE, 0);
          // fromDate's milliseconds are not touched here and stay at the 0 set in onCreate.
          fromDate.set(Calendar.SECOND, 0);
        } else {
          toDate.set(Calendar.YEAR, data.getExtras().getInt("y"));
          toDate.set(Calendar.MONTH, data.getExtras().getInt("m"));
          toDate.set(Calendar.DAY_OF_MONTH, data.getExtras().getInt("d"));
          // toDate moves to 23:59:59.999 of the chosen day.
          toDate.set(Calendar.HOUR_OF_DAY, 23);
          toDate.set(Calendar.MINUTE, 59);
          toDate.set(Calendar.SECOND, 59);
          toDate.set(Calendar.MILLISECOND, 999);
        }
        updateDateLabels();
        refreshEntries();
      } else if (reqCode == 9301) {
        refreshEntries();
      }
    }
  }

  @Override
  public final void onConfigurationChanged(Configuration config)
  {
    super.onConfigurationChanged(config);
    // The status bar colour is applied again after a configuration change.
    AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
  }

  @Override
  public final void onCreate(Bundle cIS) {
    super.onCreate(cIS);
    AppDataUtils.applyAppTheme(self);
    // Must come before setContentView, because Android rejects window feature requests once
    // content is set.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.timeline_act);
    AppDataUtils.applyStatusBarColor(self, R.id.act_layout);

    // Ads load and show only when the license check fails; otherwise the ad view is hidden and
    // adView stays null.
    boolean isFullVersion = ReservationUtil.isLicenseValid(self);
    if (!isFullVersion) {
      this.adView = (AdView) this.findViewById(R.id.adView);
      adView.b(AppDataUtils.buildAdRequest(self));
      findViewById(R.id.adView).setVisibility(View.VISIBLE);
    } else findViewById(R.id.adView).setVisibility(View.GONE);

    // Without "pi" the activity finishes, and the return skips the rest of setup.
    if (getIntent().hasExtra("pi")) {
      parentId = getIntent().getLongExtra("pi", -1);
    } else {
      finish();
      return;
    }

    dbHelper = new DatabaseHelper(getApplicationContext());

    Handler handler = new Handler();
    if (getIntent()!=null)
    if (getIntent().hasExtra("md")) {
    }

    // Start of the default window: midnight twenty days before today. Example: on the 25th it is
    // the 5th at 00:00:00.000.
    fromDate = Calendar.getInstance();
    fromDate.set(Calendar.MILLISECOND, DEFAULT_VALUE);
    fromDate.set(Calendar.SECOND, DEFAULT_VALUE);
    fromDate.set(Calendar.MINUTE, DEFAULT_VALUE);
    fromDate.set(Calendar.HOUR_OF_DAY, DEFAULT_VALUE);
    fromDate.add(Calendar.DATE, -20);

    // End of the default window: today at 23:59:50.000.
    toDate = Calendar.getInstance();
    toDate.set(Calendar.MILLISECOND, DEFAULT_VALUE);
    toDate.set(Calendar.SECOND, 50);
    toDate.set(Calendar.MINUTE, 59);
    toDate.set(Calendar.HOUR_OF_DAY, 23);

    ((TextView) findViewById(R.id.hdr_title_tv)).setText(ReservationUtil.getVehicleLabel(parentId, self, dbHelper));
    updateDateLabels();
    // All three buttons use the same listener class, told apart only by the integer argument.
    findViewById(R.id.hdr_from_date_btn).setOnClickListener(new TimelineHeaderClickListener(self, 0));
    findViewById(R.id.hdr_to_date_btn).setOnClickListener(new TimelineHeaderClickListener(self, 1));
    ((AutoCompleteTextView) findViewById(R.id.filter_input)).addTextChangedListener(new SearchTextWatcher(self, 1));
    findViewById(R.id.add_new_btn).setOnClickListener(new TimelineHeaderClickListener(self, 2));

    // Orientation 1 is a vertical list, not reversed.
    layoutManager = new LinearLayoutManager(self, 1, false);
    recyclerView = (RecyclerView) findViewById(R.id.rows_recycler_view);
    recyclerView.setLayoutManager(layoutManager);

  }

  @Override
  public final void onDestroy() {
    // adView is assigned only on the unlicensed path of onCreate, so with a valid license these
    // lifecycle calls are skipped.
    if (adView != null) {
      adView.a();
    }
    if (dbHelper != null) {
      dbHelper.close();
    }
    super.onDestroy();
  }

  @Override
  public final void onPause() {
    if (adView != null) {
      adView.c();
    }
    super.onPause();
  }

  @Override
  public final void onResume() {
    super.onResume();
    if (adView != null) {
      adView.d();
    }
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Each start reloads from the database, so changes made while the activity was in the
    // background appear.
    entries.clear();
    refreshEntries();
  }

}
