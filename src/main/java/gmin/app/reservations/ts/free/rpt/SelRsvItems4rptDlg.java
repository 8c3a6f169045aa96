/*
 * Activity that lets the user pick a report date range and which report sections and reservation
 * fields to include. onCreate fills the static view mode, employee id and day fields from the
 * launching intent (falling back to today), then loadPreferences sets the date buttons and
 * checkboxes from the package's shared preferences and attaches coded click and check listeners.
 * The date bounds are kept in static fields, so they hold the values of whichever instance last
 * called loadPreferences. When a folder-picker result (request 17032) returns OK and access is
 * granted, the config is reloaded, the controls are disabled and the OK handler is run.
 */
package gmin.app.reservations.ts.free.rpt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.reservations.ui.BaseActivity;

import gmin.app.reservations.ts.free.R;

import app.reports.widgets.RsvItemsDlgClickListener;

import app.reservations.ui.ConfigStore;

import java.util.Calendar;

import app.reservations.BackupFolderAccess;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ReservationUtil;

public class SelRsvItems4rptDlg extends BaseActivity {
	/**
	 * Both stay -1 until loadPreferences sets them to the stored or default range in epoch
	 * milliseconds.
	 */
	public static long fromMillis = -1, toMillis = -1;
	public static long employeeId = -1;
	/**
	 * Reset to -1 in onCreate, then taken from the intent or today; when defaulted from Calendar,
	 * month is zero-based.
	 */
	public static int year, month, day;
	public static int viewMode;
	public final SelRsvItems4rptDlg self = this;

	/**
	 * A disabled control is dimmed to alpha 0.79. Only CheckBoxes that are direct children of a
	 * RelativeLayout row directly inside html_items_dialog1 are toggled; checkboxes nested deeper
	 * or outside such rows keep their state.
	 */
	public final void setControlsEnabled(boolean state) {
		float alpha = state ? 1.00f : 0.79f;
		findViewById(R.id.html_from_btn).setEnabled(state);
		findViewById(R.id.html_from_btn).setAlpha(alpha);
		findViewById(R.id.html_to_btn).setEnabled(state);
		findViewById(R.id.html_to_btn).setAlpha(alpha);
		findViewById(R.id.ok_btn).setEnabled(state);
		findViewById(R.id.ok_btn).setAlpha(alpha);
		// loop through rows
		for (int i = 0; i < ((LinearLayout) findViewById(R.id.html_items_dialog1)).getChildCount(); i++) {
			// skip if not a row
			if (!(((LinearLayout) findViewById(R.id.html_items_dialog1)).getChildAt(i) instanceof RelativeLayout))
				continue;
			ViewGroup row = (RelativeLayout) ((LinearLayout) findViewById(R.id.html_items_dialog1)).getChildAt(i);
			// loop through row items
			for (int j = 0; j < row.getChildCount(); j++) {
				// consider checkboxes only
				if (!(row.getChildAt(j) instanceof CheckBox))
					continue;
				row.getChildAt(j).setEnabled(state);
			}
		}
	}

	/**
	 * Reads and also writes preferences: a missing or non-positive bound is replaced by a default
	 * and committed, so later reads return the same value. It also attaches new listeners each
	 * time it is called, replacing earlier ones.
	 */
	public final void loadPreferences() {
		SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		Calendar c = Calendar.getInstance();
		// 0 is the default for an absent key, so only a positive stored value is used.
		fromMillis = sp.getLong(getString(R.string.appShPref_htmlDlg_from), 0);
		if (fromMillis > 0) {
			c.setTimeInMillis(fromMillis);
		} else {
			// The default start is today at 00:00:00; milliseconds are not cleared.
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.HOUR_OF_DAY, 0);
			ed.putLong(getString(R.string.appShPref_htmlDlg_from), c.getTimeInMillis());
			ed.commit();
			fromMillis = c.getTimeInMillis();
		}
		((Button) findViewById(R.id.html_from_btn)).setText(ReservationUtil.formatDate(c));

		toMillis = sp.getLong(getString(R.string.appShPref_htmlDlg_to), 0);
		if (toMillis > 0) {
			c.setTimeInMillis(toMillis);
		} else {
			// The same calendar is reused. If a start was loaded, c still holds it, so the default
			// end is 30 days after that start at 23:59:00; otherwise it is 30 days after today.
			// Example: a stored start of Mar 1 00:00 gives an end of Mar 31 23:59:00.
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.add(Calendar.DATE, 30);
			ed.putLong(getString(R.string.appShPref_htmlDlg_to), c.getTimeInMillis());
			ed.commit();
			toMillis = c.getTimeInMillis();
		}
		((Button) findViewById(R.id.html_to_btn)).setText(ReservationUtil.formatDate(c));

		((CheckBox) findViewById(R.id.groups_cb))
				.setChecked(sp.getBoolean(getString(R.string.appShPref_htmlDlg_inc_groups), true));
		((CheckBox) findViewById(R.id.customers_cb))
				.setChecked(sp.getBoolean(getString(R.string.appShPref_htmlDlg_inc_customers), true));
		((CheckBox) findViewById(R.id.employees_cb))
				.setChecked(sp.getBoolean(getString(R.string.appShPref_htmlDlg_inc_employees), true));
		((CheckBox) findViewById(R.id.services_cb))
				.setChecked(sp.getBoolean(getString(R.string.appShPref_htmlDlg_inc_srvcs), true));
		((CheckBox) findViewById(R.id.payments_cb))
				.setChecked(sp.getBoolean(getString(R.string.appShPref_htmlDlg_inc_payments), true));
		((CheckBox) findViewById(R.id.rsv_dur_cb))
				.setChecked(sp.getBoolean(getString(R.string.appShPref_htmlRsv_dur), true));
		((CheckBox) findViewById(R.id.rsv_employee_cb))
				.setChecked(sp.getBoolean(getString(R.string.appShPref_htmlRsv_employee), true));
		((CheckBox) findViewById(R.id.rsv_title_cb))
				.setChecked(sp.getBoolean(getString(R.string.appShPref_htmlRsv_title), true));
		((CheckBox) findViewById(R.id.rsv_participants_cb))
				.setChecked(sp.getBoolean(getString(R.string.appShPref_htmlRsv_participants), true));
		((CheckBox) findViewById(R.id.rsv_srvcs_cb))
				.setChecked(sp.getBoolean(getString(R.string.appShPref_htmlRsv_srvcs), true));
		((CheckBox) findViewById(R.id.rsv_desc_cb))
				.setChecked(sp.getBoolean(getString(R.string.appShPref_htmlRsv_desc), true));

		// Click listeners take code 1 for the start button and 2 for the end button; OK uses code
		// 0. Check listeners use 4 to 8 for the section boxes and 9, 10 and 0 to 3 for the
		// reservation field boxes.
		findViewById(R.id.html_from_btn).setOnClickListener(new RsvItemsDlgClickListener(this, 1));
		findViewById(R.id.html_to_btn).setOnClickListener(new RsvItemsDlgClickListener(this, 2));

		((CheckBox) findViewById(R.id.groups_cb))
				.setOnCheckedChangeListener(new RsvItemsDlgCheckListener(this, 4));
		((CheckBox) findViewById(R.id.customers_cb))
				.setOnCheckedChangeListener(new RsvItemsDlgCheckListener(this, 5));
		((CheckBox) findViewById(R.id.employees_cb))
				.setOnCheckedChangeListener(new RsvItemsDlgCheckListener(this, 6));
		((CheckBox) findViewById(R.id.services_cb))
				.setOnCheckedChangeListener(new RsvItemsDlgCheckListener(this, 7));
		((CheckBox) findViewById(R.id.payments_cb))
				.setOnCheckedChangeListener(new RsvItemsDlgCheckListener(this, 8));
		((CheckBox) findViewById(R.id.rsv_dur_cb))
				.setOnCheckedChangeListener(new RsvItemsDlgCheckListener(this, 9));
		((CheckBox) findViewById(R.id.rsv_title_cb))
				.setOnCheckedChangeListener(new RsvItemsDlgCheckListener(this, 10));
		((CheckBox) findViewById(R.id.rsv_employee_cb))
				.setOnCheckedChangeListener(new RsvItemsDlgCheckListener(this, 0));
		((CheckBox) findViewById(R.id.rsv_participants_cb))
				.setOnCheckedChangeListener(new RsvItemsDlgCheckListener(this, 1));
		((CheckBox) findViewById(R.id.rsv_srvcs_cb))
				.setOnCheckedChangeListener(new RsvItemsDlgCheckListener(this, 2));
		((CheckBox) findViewById(R.id.rsv_desc_cb))
				.setOnCheckedChangeListener(new RsvItemsDlgCheckListener(this, 3));
		findViewById(R.id.ok_btn).setOnClickListener(new RsvItemsDlgClickListener(this, 0));
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 17032: // folder chosen
				BackupFolderAccess.handleFolderResult(self, data);
				// If access is still not granted, nothing else happens and the controls keep their
				// state.
				if (BackupFolderAccess.hasFolderAccess(getApplicationContext())) {
					ConfigStore.load(getApplicationContext());
					// callOnClick invokes the attached listener directly, so the OK button's
					// code-0 handler runs even though the button has just been disabled.
					setControlsEnabled(false);
					findViewById(R.id.ok_btn).callOnClick();
				}
				break;
			}
		}
	}

	/**
	 * The widgets are refilled from stored preferences, not from their state before the change.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
		loadPreferences();
    }

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme and the no-title feature are applied before setContentView, as Android
		// requires for the window feature.
		AppDataUtils.applyAppTheme(self);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.html_rpt_items_dlg);
		AppDataUtils.applyStatusBarColor(self, R.id.act_layout);

		// The static fields outlive any one instance, so they are reset before the intent is read.
		year = day = month = -1;
		viewMode = 7;
		employeeId = -1;

		if (getIntent() != null) {
			viewMode = getIntent().getIntExtra("vd", 7);
			employeeId = getIntent().getLongExtra("ei", -1);
		}
		if (getIntent() != null) {
			// All three of y, m and d must be present for the intent day to be used together.
			if (getIntent().hasExtra("y") && getIntent().hasExtra("m") && getIntent().hasExtra("d")) {
				year = getIntent().getIntExtra("y", -1);
				month = getIntent().getIntExtra("m", -1);
				day = getIntent().getIntExtra("d", -1);
			}
		}
		// Any extra that is present is still used on its own. Example: with only "y"=2020 given,
		// the result is 2020 with today's month and day. This branch is also taken when all three
		// are present but y is -1.
		if (year == -1) {
			Calendar calendar = Calendar.getInstance();
			year = getIntent().getIntExtra("y", calendar.get(Calendar.YEAR));
			month = getIntent().getIntExtra("m", calendar.get(Calendar.MONTH));
			day = getIntent().getIntExtra("d", calendar.get(Calendar.DAY_OF_MONTH));
		}
		loadPreferences();
	}

	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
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
