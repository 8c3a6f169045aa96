/*
 * Activity that searches reservations over a date range, optionally limited to a selected group,
 * employee or customer, and shows the results in a vertical RecyclerView. onCreate reads the mode
 * and customer id from the intent, opens a DatabaseHelper, wires listeners coded 0 to 6, loads the
 * saved date range, and in modes 2 and 3 with a "cid" extra starts a search at once. onSearchClick
 * keeps one SearchTask: it cancels the running one and starts a new task whose code depends on the
 * mode. On back press or destroy the activity sets a RESULT_OK intent whose date extras are -1.
 */
package gmin.app.reservations.ts.free.srch2;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reservations.ui.BaseActivity;

import gmin.app.reservations.ts.free.R;


import app.reservations.ui.ConfigStore;

import java.util.Calendar;

import app.reservations.BackupFolderAccess;

import app.reservations.ui.PopupController;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.ResultMap;

/**
 * Searches reservations in one of four modes taken from the "m" extra. Mode 0 has no selection,
 * mode 1 selects a group, mode 2 selects an employee and mode 3 is the customer given in "cid".
 * selectedServiceId holds the group, employee or customer id, or -1 for none.
 */
public class SearchResourceRsv_v2 extends BaseActivity {
	/**
	 * Created while the activity is being constructed and passed to every SearchTask.
	 */
	public final Handler handler = new Handler();

	/**
	 * Set only when the intent has an "m" extra; without it, none of the setup in onCreate runs.
	 */
	public int searchMode;
	/**
	 * Holds the most recent task so that a new search or onDestroy can cancel it.
	 */
	public SearchTask searchTask = null;
	public long customerId;
	public RecyclerView rowsRecycler;
	public LinearLayoutManager layoutManager;
	/**
	 * Read on back press to leave delete mode; a null adapter is skipped there.
	 */
	public AddAppointmentHolder adapter;

	/**
	 * Opened in onCreate and closed in onDestroy when not null.
	 */
	public DatabaseHelper dbHelper = null;
	public ContentValues settings = null;
	public long selectedServiceId = -1;

	public final ResultMap extras = new ResultMap();

	/**
	 * Both are null until onCreate sets them from the saved period boundaries: true selects the
	 * start, false the end.
	 */
	public Calendar fromDate = null;
	public Calendar toDate = null;
	public final SearchResourceRsv_v2 self = this;
	/**
	 * The three handlers differ only by code 0, 1 or 2. saveHandler is also handed to the options
	 * popup and called directly after folder access is granted.
	 */
	public final SearchMessageHandler resetHandler = new SearchMessageHandler(this, 0);

	public final SearchMessageHandler saveHandler = new SearchMessageHandler(this, 1);
	public final SearchMessageHandler optionsHandler = new SearchMessageHandler(this, 2);

	/**
	 * Clicks from any view other than search_btn are ignored. The mode maps to a task code: 0 to
	 * 1, 1 to 3, 2 to 5 and 3 to 2. cancel(true) allows the running task to be interrupted.
	 */
	public final void onSearchClick(View v) {
		if (v.getId() != R.id.search_btn) {
			return;
		}
		if (searchTask != null && !searchTask.isCancelled()) {
			searchTask.cancel(true);
		}
		if (searchMode == 0) {
			searchTask = new SearchTask(this, handler, 1);
		} else if (searchMode == 1) {
			searchTask = new SearchTask(this, handler, 3);
		} else if (searchMode == 2) {
			searchTask = new SearchTask(this, handler, 5);
		} else if (searchMode == 3) {
			searchTask = new SearchTask(this, handler, 2);
		}
		searchTask.execute();
	}

	/**
	 * If buildEmployeeValues returns no values, nothing changes, including selectedServiceId.
	 */
	public final void showEmployee(long emp) {
		ContentValues empV = ReservationUtil.buildEmployeeValues(emp, self, dbHelper);

		if (empV.size() == 0) {
			return;
		}

		String name = empV.getAsString(getString(R.string.tc_emp_name));
		Button button = (Button) findViewById(R.id.srchPerSrvc_service_spinner_btn);
		int bg_btn_id = AppDataUtils.getThemeResourceId(self, R.attr.employee_btn_bg);
		button.setBackgroundResource(bg_btn_id);
		int textColor;
		// The stored index picks the text color: below 4 gives white, 4 or more gives black.
		// Example: index 2 gives 0xFFFFFFFF.
		if (AppDataUtils.readStoredIndex(self) < 4) {
			textColor = 0xFFFFFFFF;
		} else {
			textColor = 0xFF000000;
		}
		button.setTextColor(textColor);
		button.setText(name);
		selectedServiceId = emp;

	}

	/**
	 * Mode 2 passes the id as it is, including -1. Mode 1 needs an id other than -1 and non-null
	 * group values. Modes 0 and 3 set nothing. onCreate calls this just after resetting the id to
	 * -1.
	 */
	public final void restoreSelection() {
		if (searchMode == 0) {
			// nothing to set
		} else if (searchMode == 2) {
			showEmployee(selectedServiceId);
		} else if (searchMode == 1) {
			if (selectedServiceId != -1) {
				ContentValues grpV = AppDataUtils.loadGroupValues(selectedServiceId, self, dbHelper);
				if (grpV != null) {
					String grpName = grpV.getAsString(getString(R.string.tc_cugrp_name));
					findViewById(R.id.srchPerSrvc_service_spinner_btn).setBackground(
							AppDataUtils.createGroupDrawable(selectedServiceId, self, dbHelper));
					((TextView) findViewById(R.id.srchPerSrvc_service_spinner_btn))
							.setTextColor(AppDataUtils.getGroupTextColor(self, getSharedPreferences(getPackageName(), MODE_PRIVATE)));
					((Button) findViewById(R.id.srchPerSrvc_service_spinner_btn)).setText(grpName);
				}
			}
		}
	}

	// Activity listeners

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// After access is granted, the config is reloaded and saveHandler handles a message
			// with arg1 srch_opt_save synchronously, not through a queue.
			if (requestCode == 17032) { // folder chosen
				BackupFolderAccess.handleFolderResult(self, data);
				if (BackupFolderAccess.hasFolderAccess(getApplicationContext())) {
					ConfigStore.load(getApplicationContext());
                    Message m = new Message();
                    m.arg1 = R.id.srch_opt_save;
                    saveHandler.handleMessage(m);
                    return;
                }
			} else if (requestCode == 8940) {
				onSearchClick(findViewById(R.id.search_btn));
			}
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
		// performClick goes through the search button's SearchClickListener (code 4) rather than
		// calling onSearchClick directly.
		findViewById(R.id.search_btn).performClick();
    }

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppDataUtils.applyAppTheme(self);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_resource_rsv_v2);
		AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
		// The banner ad container is shown and filled only when the license check fails.
		if (!ReservationUtil.isLicenseValid(self)) {
			findViewById(R.id.adViewContainer).setVisibility(View.VISIBLE);
			ReservationUtil.setupBannerAd(self, (LinearLayout) findViewById(R.id.adViewContainer));
		} else {
			findViewById(R.id.adViewContainer).setVisibility(View.GONE);
		}

		if (getIntent().hasExtra("m")) {
			searchMode = getIntent().getIntExtra("m", -1);
			customerId = getIntent().getLongExtra("cid", -1);

			settings = ConfigStore.load(getApplicationContext());
			dbHelper = new DatabaseHelper(getApplicationContext());
			layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
			rowsRecycler = (RecyclerView) findViewById(R.id.rows_recycler_view);
			rowsRecycler.setLayoutManager(layoutManager);

			selectedServiceId = -1;

			findViewById(R.id.hdr_from_date_btn).setOnClickListener(new SearchClickListener(this, 1));
			findViewById(R.id.hdr_to_date_btn).setOnClickListener(new SearchClickListener(this, 2));
			((Button) findViewById(R.id.srchPerSrvc_service_spinner_btn)).setOnClickListener(new SearchClickListener(this, 3));
			((ImageView) findViewById(R.id.search_btn)).setOnClickListener(new SearchClickListener(this, 4));

			((ImageButton) findViewById(R.id.delBtn_btn)).setOnClickListener(new SearchClickListener(this, 5));

			// The initial state shows OK and hides delete; a back press in delete mode restores
			// this pair.
			findViewById(R.id.delBtn_btn).setVisibility(View.GONE);
			findViewById(R.id.ok_btn).setVisibility(View.VISIBLE);
			((ImageButton) findViewById(R.id.ok_btn)).setOnClickListener(new SearchClickListener(this, 6));

			// Both are null on a fresh create, so the saved boundaries are always loaded here.
			if (fromDate == null) {
				fromDate = Calendar.getInstance();
				fromDate.setTimeInMillis(ReservationUtil.getSavedPeriodBoundary(getApplicationContext(), true));
			}
			if (toDate == null) {
				toDate = Calendar.getInstance();
				toDate.setTimeInMillis(ReservationUtil.getSavedPeriodBoundary(getApplicationContext(), false));
			}
			((TextView) findViewById(R.id.hdr_from_date_btn)).setText(ReservationUtil.formatDate(fromDate));
			((TextView) findViewById(R.id.hdr_to_date_btn)).setText(ReservationUtil.formatDate(toDate));

			findViewById(R.id.menu_btn).setOnClickListener(new SearchClickListener(this, 0));

			restoreSelection();

			String[] values = new String[extras.size()];
			extras.values().toArray(values);

			// In mode 2 the "cid" extra is taken as the employee id to display and search for
			// immediately.
			if (searchMode == 2 && customerId != -1) {
				selectedServiceId = customerId;
				showEmployee(customerId);
				onSearchClick(findViewById(R.id.search_btn));
			}
			// Mode 3 (from the customers screens): the appointments that list the customer "cid".
			if (searchMode == 3 && customerId != -1) {
				selectedServiceId = customerId;
				((Button) findViewById(R.id.srchPerSrvc_service_spinner_btn)).setText(AppDataUtils.formatUserName(2, customerId, self, dbHelper));
				onSearchClick(findViewById(R.id.search_btn));
			}
		}
	}

	/**
	 * Opening the menu shows popup 14 wired to saveHandler instead. Returning false stops the
	 * system menu from being shown.
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		PopupController popupController = new PopupController(14);
		popupController.show(self, saveHandler, false);
		return false;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// The running search is cancelled before the database helper is closed, and the no-date
		// result is set last.
		if (searchTask != null && !searchTask.isCancelled()) {
			searchTask.cancel(true);
		}
		searchTask = null;

		if (dbHelper != null) {
			dbHelper.close();
		}
		setNoDateResult();
	}

	/** RESULT_OK with -1 for year, month and day and an empty to_time. */
	private void setNoDateResult() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("y", -1);
		returnIntent.putExtra("m", -1);
		returnIntent.putExtra("d", -1);
		returnIntent.putExtra("to_time", "");
		setResult(Activity.RESULT_OK, returnIntent);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press only leaves delete mode, refreshes the list and swaps the buttons
		// back. The next one finishes with RESULT_OK, -1 for year, month and day and an empty to_time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (adapter != null && adapter.deleteMode) {
                adapter.deleteMode = !adapter.deleteMode;
                adapter.refresh();
                findViewById(R.id.delBtn_btn).setVisibility(View.GONE);
                findViewById(R.id.ok_btn).setVisibility(View.VISIBLE);
                return true;
            }
			setNoDateResult();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onStart() {
		super.onStart();
	}
}
