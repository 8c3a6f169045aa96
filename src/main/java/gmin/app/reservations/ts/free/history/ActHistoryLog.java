package gmin.app.reservations.ts.free.history;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.HistoryClickListener;
import app.reservations.ui.PendingUpdate;
import app.reservations.ui.ReservationUtil;
import app.reservations.DisplayUtils;
import app.reservations.HistoryEntryActions;
import app.vehicles.AnimationEndListener;
import app.vehicles.FocusChangeListener;
import gmin.app.reservations.ts.free.timeline.SearchTextWatcher;

import gmin.app.reservations.ts.free.R;

import java.util.ArrayList;
import java.util.Calendar;

import ui.history.HistoryAdapter;
import gmin.app.reservations.ts.free.history.HistoryItem;
import ui.history.HistoryMessageCallback;
import ui.history.HistoryToolbarClickListener;

//journal log completed reservations
public class ActHistoryLog extends Activity
{
	public static final int DEFAULT_VALUE = 0;

	public final ActHistoryLog activity = this;

	public DatabaseHelper dbHelper;

	public RecyclerView recyclerView;
	public LinearLayoutManager layoutManager;
	public HistoryAdapter adapter;

	public String searchText = null;
	public int historyLength = 3;
	public int viewMode = 3;

	public final HistoryMessageCallback primaryListener = new HistoryMessageCallback(this, 0);
	public final HistoryMessageCallback secondaryListener = new HistoryMessageCallback(this, 1);

	/**
	 * Builds the screen and reads the filter mode and list length. The list itself is filled in
	 * onResume, not here.
	 */
	@Override public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//apply current theme (must be called before calling setContentView()):
		AppDataUtils.applyAppTheme(activity);

		//disable title bar on the top of the activity:
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//show this view:
		this.setContentView(R.layout.act_history_log);

		// The footer starts hidden, so the back key finishes the activity until an entry's footer
		// is opened.
		findViewById(R.id.fotter_infobar).setVisibility(View.GONE); //initial state

		//initialise database handler:
		dbHelper = new DatabaseHelper(getApplicationContext());
		Handler h = new Handler(); //no need post() to anything here

		//possible filter mode
		if(this.getIntent()!=null && this.getIntent().hasExtra("md"))
			viewMode = this.getIntent().getIntExtra("md", 3);

		//read previously selected setting
		try {
			// Any failure reading the preference keeps historyLength at 3, the last week.
			SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
			historyLength = prefs.getInt(
					getString(R.string.appShPref_viewHistoryLogLen),
					3);
		}catch(Exception e){
		}

		//top-right button:
		updateTopRightButton();

		//init recycler view : dedicated list view for tasks
		layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		recyclerView = findViewById(R.id.rows_recycler_view);
		recyclerView.setLayoutManager(layoutManager);

		//show menu on menu button click:
		findViewById(R.id.menu_btn).setOnClickListener(new HistoryToolbarClickListener(this, 0));

		//configure the search box:
		((EditText)findViewById(R.id.search_etv)).addTextChangedListener(new SearchTextWatcher(this, 7));
		((EditText)findViewById(R.id.search_etv)).setOnFocusChangeListener(new FocusChangeListener(this, 3));

		//set click listener to the list length button
		findViewById(R.id.top_right_btn).setOnClickListener(new HistoryToolbarClickListener(this, 1));
	}

	@Override public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode)
		{
			case 6895: //history entries may have been changed
				// A cancelled or failed return keeps the current list without a database read.
				if(resultCode==Activity.RESULT_OK)
					reloadRows();
				break;
		}
	}

	@Override public final void onDestroy() { dbHelper.close(); super.onDestroy(); }

	@Override public final void onResume()
	{
		super.onResume();
		// Runs on every resume, so edits made on other screens show up on return.
		this.reloadRows(); //if some data have been changed, it may be shown on the GUI
		adjustRowsWidth(); //fit rows' width to current screen width
	}

	@Override public final void onPause()
	{
		super.onPause();
	}

	@Override public final void onStart()
	{
		super.onStart();
	}

	@Override public final void onStop()
	{
		super.onStop();
	}

	//called when device rotates:
	@Override public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		//we just need to get width of the screen and set it to GUI elements
		adjustRowsWidth();
		//fit the footer to the new screen height:
		adjustFooterHeight();
	}

	//fit rows' width to the current window width
	public final void adjustRowsWidth()
	{
		//calculate screen width, define it as set minimum width to the inner layout:
		int screenWidth = DisplayUtils.getScreenWidth(activity);
		// Widths of 10 px or less are skipped. Otherwise the rows get the screen width minus the
		// margin on both sides, e.g. 1080 - 2*16 = 1048 px.
		if(screenWidth>10)
			findViewById(R.id.rows_recycler_view).setMinimumWidth(screenWidth-2*getResources().getDimensionPixelSize(R.dimen.dialog_layout_margin));
	}

	//reload the list of history entries:
	public final void reloadRows()
	{
		//clear message view if something is currently shown there
		hideFooterInfobar(activity);
		updateTopRightButton(); //refresh list length icon

		getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);

		//array of history items to be added to this.adapter
		ArrayList<HistoryItem> historyItems = new ArrayList<>();

		//read data from the database and display it
		Calendar cal = Calendar.getInstance();

		//read visible history entries from SQLite db:
		ArrayList<PendingUpdate> historicalData = new ArrayList<>();
		// The database read holds the AppDataUtils class lock. Search filtering and participant
		// name lookups run after the lock is released.
		synchronized(AppDataUtils.class)
		{
			String table = getString(R.string.db_tbl_history);
			String[] columns = {"*"};
			String selection = "(" + getString(R.string.tc_hist_rsv_from_ts) + " > ? ) |  ( "
					+ getString(R.string.tc_hist_td_due_ts) + " > ? )";

			//oldest shown timestamp, counted back from the end of today:
			Calendar fromCal = Calendar.getInstance();
			// Seconds and hours are reset here but milliseconds are not, so the cut-off keeps the
			// current millisecond.
			fromCal.set(Calendar.SECOND, 0);
			fromCal.set(Calendar.HOUR_OF_DAY, 23);
			fromCal.set(Calendar.MINUTE, 59);
			// Length 2 moves the cut-off to 23:59 three days before today, so the last three full
			// days plus today are listed. Any length outside 1 to 5 leaves the cut-off at 23:59
			// today.
			switch(historyLength)
			{
				case 1:
					fromCal.add(Calendar.DAY_OF_YEAR, -1);
					break;
				case 2:
					fromCal.add(Calendar.DAY_OF_YEAR, -3);
					break;
				case 3:
					fromCal.add(Calendar.DAY_OF_YEAR, -7);
					break;
				case 4:
					fromCal.add(Calendar.DAY_OF_YEAR, -31);
					break;
				case 5:
					fromCal.set(1970, 1, 1);
					break;
			}
			String[] selectionArgs = {"" + fromCal.getTimeInMillis(), "" + fromCal.getTimeInMillis()};
			// Rows are sorted by the sum of start and due timestamps, largest first. An entry
			// whose start holds -1 sorts by its due time minus 1.
			String orderBy = getString(R.string.tc_hist_rsv_from_ts) + " + "
					+ getString(R.string.tc_hist_td_due_ts) + " DESC";

			Cursor cursor = dbHelper.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy, null);
			if(cursor!=null && cursor.moveToFirst())
			{
				do
				{
					// A start timestamp of -1 marks an entry without a start time. Any view mode
					// other than 1 or 2 keeps both kinds.
					long fromTs = cursor.getLong(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_from_ts)));
					//view mode 1 skips entries without start time, view mode 2 keeps only them:
					if((viewMode!=1 || fromTs!=-1L) && (viewMode!=2 || fromTs==-1L))
					{
						// The columns are looked up by name, which relies on the "*" projection
						// returning every history column.
						long rowId = cursor.getLong(cursor.getColumnIndex(getString(R.string.tc_id)));
						ContentValues values = new ContentValues();
						values.put(getString(R.string.tc_hist_complete_ts), cursor.getLong(cursor.getColumnIndex(getString(R.string.tc_hist_complete_ts))));
						values.put(getString(R.string.tc_hist_title), cursor.getString(cursor.getColumnIndex(getString(R.string.tc_hist_title))));
						values.put(getString(R.string.tc_hist_td_due_ts), cursor.getLong(cursor.getColumnIndex(getString(R.string.tc_hist_td_due_ts))));
						values.put(getString(R.string.tc_hist_rsv_grp_name), cursor.getString(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_grp_name))));
						values.put(getString(R.string.tc_hist_rsv_from_ts), cursor.getLong(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_from_ts))));
						values.put(getString(R.string.tc_hist_rsv_to_ts), cursor.getLong(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_to_ts))));
						values.put(getString(R.string.tc_hist_rsv_dur), cursor.getString(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_dur))));
						values.put(getString(R.string.tc_hist_desc), cursor.getString(cursor.getColumnIndex(getString(R.string.tc_hist_desc))));
						values.put(getString(R.string.tc_hist_progress), cursor.getString(cursor.getColumnIndex(getString(R.string.tc_hist_progress))));
						values.put(getString(R.string.tc_hist_closing_comment), cursor.getString(cursor.getColumnIndex(getString(R.string.tc_hist_closing_comment))));
						values.put(getString(R.string.tc_hist_rsv_participants_text), cursor.getString(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_participants_text))));
						values.put(getString(R.string.tc_hist_rsv_services_text), cursor.getString(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_services_text))));
						values.put(getString(R.string.tc_hist_rsv_paymentTotal), cursor.getDouble(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_paymentTotal))));
						values.put(getString(R.string.tc_hist_rsv_paymentDiscount), cursor.getDouble(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_paymentDiscount))));
						values.put(getString(R.string.tc_hist_rsv_paymentAdvance), cursor.getDouble(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_paymentAdvance))));
						values.put(getString(R.string.tc_hist_rsv_paymentDeposit), cursor.getDouble(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_paymentDeposit))));
						values.put(getString(R.string.tc_hist_rsv_paymentUnit), cursor.getString(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_paymentUnit))));
						values.put(getString(R.string.tc_hist_rsv_employee_text), cursor.getString(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_employee_text))));
						values.put(getString(R.string.tc_hist_rsv_resource_text), cursor.getString(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_resource_text))));
						values.put(getString(R.string.tc_hist_rsv_adults_cnt), cursor.getInt(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_adults_cnt))));
						values.put(getString(R.string.tc_hist_rsv_children_cnt), cursor.getInt(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_children_cnt))));
						values.put(getString(R.string.tc_hist_rsv_loc_lat), cursor.getDouble(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_loc_lat))));
						values.put(getString(R.string.tc_hist_rsv_loc_lon), cursor.getDouble(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_loc_lon))));
						values.put(getString(R.string.tc_hist_rsv_id), cursor.getLong(cursor.getColumnIndex(getString(R.string.tc_hist_rsv_id))));
						historicalData.add(new PendingUpdate(rowId, values));
					}
				} while(cursor.moveToNext());
			}
			if(cursor!=null)
				cursor.close();
		}

		//now save these entries into the onscreen table
		for(PendingUpdate row_update:historicalData)
		{
			// With an empty or null search text every row passes. Otherwise a row passes if any
			// checked field contains the text, and String.contains matches case-sensitively.
			boolean must_add = true;
			//test search box string:
			if(searchText!=null && !searchText.isEmpty())
			{
				//test search box match:
				must_add = false;
				if(row_update.values.getAsString(this.getString(R.string.tc_hist_title))!=null && row_update.values.getAsString(this.getString(R.string.tc_hist_title)).contains(searchText))
					must_add = true;
				if(row_update.values.getAsString(this.getString(R.string.tc_hist_rsv_resource_text))!=null && row_update.values.getAsString(this.getString(R.string.tc_hist_rsv_resource_text)).contains(searchText))
					must_add = true;
				if(row_update.values.getAsString(this.getString(R.string.tc_hist_rsv_employee_text))!=null && row_update.values.getAsString(this.getString(R.string.tc_hist_rsv_employee_text)).contains(searchText))
					must_add = true;
				if(row_update.values.getAsString(this.getString(R.string.tc_hist_rsv_participants_text))!=null && !row_update.values.getAsString(this.getString(R.string.tc_hist_rsv_participants_text)).isEmpty())
				{
					//build string of participants:
					String participantsAllNames = "";
					// Participant ids are turned into names that are joined with ", ", skipping
					// empty names. A search text can therefore match across the separator of two
					// names.
					ArrayList<Long> participIds = ReservationUtil.parseIdList(row_update.values.getAsString(this.getString(R.string.tc_hist_rsv_participants_text)));
					for(Long l:participIds)
					{
						String participantName = AppDataUtils.formatUserName(2, l, activity, dbHelper);
						if(participantName==null || participantName.isEmpty()) continue;
						if(!participantsAllNames.isEmpty()) participantsAllNames+=", ";
						participantsAllNames+=participantName;
					}
					if(participantsAllNames.contains(searchText))
						must_add = true;
				}
				if(row_update.values.getAsString(this.getString(R.string.tc_hist_desc))!=null && row_update.values.getAsString(this.getString(R.string.tc_hist_desc)).contains(searchText))
					must_add = true;
				if(row_update.values.getAsString(this.getString(R.string.tc_hist_progress))!=null && row_update.values.getAsString(this.getString(R.string.tc_hist_progress)).contains(searchText))
					must_add = true;
				if(row_update.values.getAsString(this.getString(R.string.tc_hist_closing_comment))!=null && row_update.values.getAsString(this.getString(R.string.tc_hist_closing_comment)).contains(searchText))
					must_add = true;
			}

			if(must_add)
			{
				//closing comment (if possible)
				String closingComment = row_update.values.getAsString(this.getString(R.string.tc_hist_closing_comment));
				// Long comments are cut to 50 characters: the first 47 plus "...", e.g. a
				// 60-character comment shows as 47 characters and "...".
				if(closingComment!=null && closingComment.length()>50)
					closingComment = closingComment.substring(0, 47)+"...";

				HistoryItem item = new HistoryItem();
				item.id = row_update.id; //row id in the db table
				item.startTs = row_update.values.getAsLong(this.getString(R.string.tc_hist_rsv_from_ts)); //start timestamp
				item.title = row_update.values.getAsString(this.getString(R.string.tc_hist_title)); //history entry title
				item.closingComment = closingComment; //closing comment
				item.selected = false;

				historyItems.add(item); //easy
			}
		}

		//initialise the recycler view adapter:
		adapter = new HistoryAdapter();
		adapter.showComplete = false;
		adapter.context = this;
		adapter.rowHelper = dbHelper;
		// items is a static field, so this list replaces the one every HistoryAdapter instance
		// reads.
		HistoryAdapter.items = historyItems;
		//set the adapter to the said recycler view:
		recyclerView.setAdapter(adapter);
	}

	//set footer height depending on screen height
	public final void adjustFooterHeight()
	{
		//set minimum height to footer infobar depending on screen height:
		int screenHeight = DisplayUtils.getScreenHeight(activity);
		// Heights of 20 px or less are skipped. For a 1000 px screen both the minimum height and
		// the layout height become 400 px.
		if(screenHeight>20)
		{
			float fourtyPercentOfScreen = 0.4f*((float)screenHeight);
			findViewById(R.id.fotter_infobar_rl).setMinimumHeight((int)fourtyPercentOfScreen);
		}

		//set minimum height to the infobar depending on screen height:
		if(screenHeight>20)
		{
			float fourtyPercentOfScreen = 0.4f*((float)screenHeight);
			findViewById(R.id.fotter_infobar_rl).getLayoutParams().height = (int)fourtyPercentOfScreen;
		}
	}

	//update icon on the top-right button depending on currently set list length:
	public final void updateTopRightButton()
	{
		// Any length outside 1 to 5 returns early and leaves the icon unchanged.
		int reqImgResId = -1;
		switch(historyLength)
		{
			case 1: //last day
				reqImgResId = R.attr.ic_listlen_0d_drawable;
				break;
			case 2: //last three days
				reqImgResId = R.attr.ic_listlen_2d_drawable;
				break;
			case 3: //last week
				reqImgResId = R.attr.ic_listlen_7d_drawable;
				break;
			case 4: //last 31 days
				reqImgResId = R.attr.ic_listlen_30d_drawable;
				break;
			case 5: //entire history
				reqImgResId = R.attr.ic_listlen_all_drawable;
				break;
		}
		if(reqImgResId==-1) return;

		findViewById(R.id.top_right_btn).setBackgroundResource(AppDataUtils.getThemeResourceId(activity, R.attr.todoRowBackground));
		findViewById(R.id.top_right_btn).setClickable(false);
		((ImageView)findViewById(R.id.top_right_btn)).setImageResource(AppDataUtils.getThemeResourceId(activity, reqImgResId));
	}

	//show footer tool box to a history entry
	public final void  showFooterInfobar(long id_todo_item)
	{
		//read entry's data from db:
		ContentValues historyEntryVals = AppDataUtils.loadHistoryValues(id_todo_item, activity, dbHelper);
		if(historyEntryVals==null) return;

		// The height is set before the footer becomes visible, so it appears at its final size.
		this.adjustFooterHeight();

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(historyEntryVals.getAsLong(getString(R.string.tc_hist_complete_ts)));

		((TextView)findViewById(R.id.fotter_ib_tv1)).setText(ReservationUtil.formatDate(cal));

		//closing comment text if exists:
		String statusString = historyEntryVals.getAsString(getString(R.string.tc_hist_closing_comment));
		if(statusString!=null && !statusString.isEmpty())
		{
			((TextView)findViewById(R.id.fotter_closing_comment_tv)).setText(statusString);
			((TextView)findViewById(R.id.fotter_closing_comment_tv)).setVisibility(View.VISIBLE);
		}
		else
		{
			((TextView)findViewById(R.id.fotter_closing_comment_tv)).setText("");
			((TextView)findViewById(R.id.fotter_closing_comment_tv)).setVisibility(View.GONE);
		}

		//show entry details in the footer:
		HistoryEntryActions.showEntryDetails(id_todo_item, activity, dbHelper);

		//add a click listener to the EDIT button in the footer:
		findViewById(R.id.fotter_edit_btn).setOnClickListener(new HistoryClickListener(this, id_todo_item, 1));

		// The same Animation instance is started on both the text bar and the edit button.
		findViewById(R.id.fotter_infobar).setVisibility(View.VISIBLE); //become visible now

		//start animation:
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_fotter_infobar);
		((LinearLayout)activity.findViewById(R.id.fotter_textinfo_bar_ll)).startAnimation(anim);
		((ImageView)activity.findViewById(R.id.fotter_edit_btn)).startAnimation(anim);
	}

	//hide footer tool box if shown:
	public final void hideFooterInfobar(ActHistoryLog target)
	{
		// Does nothing if the footer is already hidden. The visibility is not changed here; only
		// the hiding animation and its end listener are started.
		if(findViewById(R.id.fotter_infobar).getVisibility()==View.VISIBLE)
		{
			//start the hiding animation:
			Animation anim = AnimationUtils.loadAnimation(target.getApplicationContext(), R.anim.anim_hide_fotter_infobar);
			anim.setAnimationListener(new AnimationEndListener(target, 5));

			target.findViewById(R.id.fotter_infobar).startAnimation(anim); //this will start animation
		}
	}

	//receive physical button events:
	@Override public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			// Back first closes an open footer and consumes the press without finishing. A second
			// back sets RESULT_OK, which makes a caller using request code 6895 reload its list.
			case KeyEvent.KEYCODE_BACK:

				//close fotter textinfo bar if opened:
				if(findViewById(R.id.fotter_infobar).getVisibility()==View.VISIBLE)
				{
					hideFooterInfobar(activity);
					return false;
				}

				//finish this activity:
				this.setResult(Activity.RESULT_OK);
				this.finish();
				break;
		}
		super.onKeyDown(keyCode, event);
		// Always reports the key as not handled, after the superclass has also seen it.
		return false;
	}
}
