package gmin.app.reservations.ts.free.history;

import gmin.app.reservations.ts.free.vehicles.OkClickListener;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;

import gmin.app.reservations.ts.free.R;

import java.util.Calendar;

/**
 * Dialog that shows a history entry's date and title and edits its closing comment. The entry id
 * comes from the "id" intent extra.
 */
public class DlgAddHistClosingComment extends Activity
{
	public final DlgAddHistClosingComment activity = this;
	public DatabaseHelper dbHelper = null;

	public long entryId = -1;
	private boolean fieldsLoaded = false;


	//hide onscreen keyboard if shown:
	public final void hideKeyboard()
	{
		// Only an EditText with focus triggers the hide request. The token comes from the
		// currently focused view.
		if(activity.getCurrentFocus()!=null && activity.getCurrentFocus() instanceof EditText)
		{
			//try to hide the keyboard from this window:
			InputMethodManager imm = (InputMethodManager)activity.getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		//is there to edit?
		entryId = getIntent().getLongExtra("id", -1l);
		// An "md" extra of 0 gives the full app theme. Any other value, or no extra, gives the
		// dialog theme.
		if(getIntent().getIntExtra("md", 1)==0)
			AppDataUtils.applyAppTheme(activity); //apply current theme (must be called before calling setContentView()):
		else
			AppDataUtils.applyAppTheme(activity); //dialog theme, apply to this activity

		//disable title bar on the top of the activity:
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.act_edit_history_entry_dlg); //show this view


		//choose dim amount for this activity depending on selected skin:
		int iPosition = AppDataUtils.readStoredIndex(this);
		Window w = getWindow();
		WindowManager.LayoutParams wlp = w.getAttributes();
		wlp.gravity = Gravity.CENTER_VERTICAL;
		// This assignment replaces all existing window flags with FLAG_DIM_BEHIND alone.
		wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; //dim the background outside of the shown window
		// The dim amount depends on the stored index (below 4 or not) and on the API level (below
		// 36 or not).
		if(iPosition < 4)
		{
			//use different dim amount depending on API level:
			if(Build.VERSION.SDK_INT<36) wlp.dimAmount = 0.63f;
			else wlp.dimAmount = 0.22f;
		}
		else
		{
			//use different dim amount depending on API level:
			if(Build.VERSION.SDK_INT<36) wlp.dimAmount = 0.64f;
			else wlp.dimAmount = 0.28f;
		}
		w.setAttributes(wlp);


		// A missing "id" extra leaves -1. The window setup above still runs before finishing.
		if(entryId==-1)
		{
			//nothing to show, shouldn't have been displayed
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		//initialise database handler:
		dbHelper = new DatabaseHelper(getApplicationContext());
		Handler h = new Handler(); //no need post() to anything here



		//hide description
		findViewById(R.id.entry_desc_tv).setVisibility(View.GONE);

		//taller EditText box
		((EditText)findViewById(R.id.comment_et)).setMinLines(4);

		//set click listeners to dialog buttons:
		findViewById(R.id.ok_btn).setOnClickListener(new OkClickListener(18, this));
	}

	@Override public final void onDestroy()
	{
		// dbHelper stays null when onCreate finished early for a missing id.
		if(dbHelper!=null) dbHelper.close();
		super.onDestroy();
	}

	@Override public final void onResume()
	{
		super.onResume();
	}

	@Override public final void onPause()
	{
		super.onPause();
	}

	@Override public final void onStart()
	{
		super.onStart();

		//read intent data from the database and display it
		ContentValues historicalValues = AppDataUtils.loadHistoryValues(entryId, activity, dbHelper);
		if(historicalValues==null) return;

		//header label => completion date
		Calendar reservationStartCal = Calendar.getInstance();
		reservationStartCal.setTimeInMillis(historicalValues.getAsLong(this.getString(R.string.tc_hist_complete_ts)));
		((TextView)findViewById(R.id.hdr_label)).setText(ReservationUtil.formatDate(reservationStartCal));

		//user defined entry title string:
		String userDefinedTitle = "";
		if(historicalValues.getAsString(activity.getString(R.string.tc_hist_title))!=null
				&& !historicalValues.getAsString(activity.getString(R.string.tc_hist_title)).isEmpty())
			userDefinedTitle = historicalValues.getAsString(activity.getString(R.string.tc_hist_title));
		if(!userDefinedTitle.isEmpty())
			((TextView)findViewById(R.id.entry_title_tv)).setText(userDefinedTitle);
		else
			((TextView)findViewById(R.id.entry_title_tv)).setVisibility(View.GONE);

		//closing comment, filled on the first start only so that text typed here is kept
		if(!fieldsLoaded) ((EditText)findViewById(R.id.comment_et)).setText(historicalValues.getAsString(activity.getString(R.string.tc_hist_closing_comment)));
		fieldsLoaded = true;

		hideKeyboard();
	}
}
