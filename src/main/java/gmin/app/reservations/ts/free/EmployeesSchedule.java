/*
 * Shows a weekly grid with one row per employee and one cell per weekday, drawn from stored day
 * periods. onCreate creates the shared dbHelper and wires the three header buttons. Each onStart,
 * and each child activity that returns RESULT_OK, calls reloadSchedule. reloadSchedule clears and
 * rebuilds the weekday labels, the left column of employee name buttons and the rows of
 * DayCellView cells. The configured show_days list decides which weekdays are coloured in the
 * header and which cells are enabled and clickable. showCustomerItemMenuPopup reads
 * selectedCustomerId to title its menu, so that field must hold an employee id before the popup is
 * opened.
 */
package gmin.app.reservations.ts.free;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.reservations.ui.BaseActivity;

import app.reservations.ui.ConfigStore;

import java.util.ArrayList;
import java.util.Calendar;

import app.reservations.ui.PopupBuilder;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.DayPeriodClickListener;
import app.reservations.ui.EmployeesMenuListener;
import app.reservations.ui.EmployeesScheduleClickListener;
import app.reservations.ui.HistoryClickListener;
import app.reservations.ui.PendingUpdate;
import app.reservations.ui.PhoneActions;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.ScrollSyncer;



public class EmployeesSchedule extends BaseActivity
{
	/**
	 * Lets listeners and helpers built inside these methods receive the activity without relying
	 * on an enclosing-instance reference.
	 */
	public final EmployeesSchedule activity = this;
	/**
	 * Created in onCreate and closed in onDestroy; reloadSchedule and the popup both query through
	 * it, which works because onStart always follows onCreate.
	 */
	public DatabaseHelper dbHelper; //Database helper for db access
	/**
	 * Read by showCustomerItemMenuPopup to fetch the popup title; nothing in this class assigns
	 * it, so it stays 0 until other code sets it.
	 */
	public long selectedCustomerId = 0;

	@Override public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppDataUtils.applyAppTheme(this);
		
		//Window parameters 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//Set activity view from layout file
		setContentView(R.layout.employees_schedule_act);
		//Set the appropriate status bar color regarding the theme
		AppDataUtils.applyStatusBarColor(this, R.id.act_layout);
		//Setup database
		dbHelper = new DatabaseHelper(this.getApplicationContext());
		//Set the click listener for the Absences button
		ImageButton search_btn = (ImageButton)findViewById(R.id.absences_btn);
		// One listener class serves all three header buttons; the integer (0 absences, 1 add, 2
		// back) tells the listener which button was pressed.
		search_btn.setOnClickListener(new EmployeesScheduleClickListener(activity, 0));
		//Set on click listener for 'Add' button
		ImageButton newcustomer_btn = (ImageButton)findViewById(R.id.new_btn);
		newcustomer_btn.setOnClickListener(new EmployeesScheduleClickListener(activity, 1));
		//Set the click listener for the Back button
		ImageButton back_btn = (ImageButton)findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new EmployeesScheduleClickListener(activity, 2));	
		
		new ActivityUtils().init(activity);
	}

	@Override public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Runs only when the activity handles the change itself instead of being recreated, so the
		// status bar colour is reapplied here rather than by a new onCreate.
		AppDataUtils.applyStatusBarColor(this, R.id.act_layout);
	}

	@Override public final void onStart()
	{
		super.onStart();
		// Rebuilding on every start keeps the grid current after returning from other screens;
		// reloadSchedule empties its containers first, so repeated calls never duplicate rows.
		reloadSchedule();
	}

	@Override public final void onResume()
	{
		super.onResume();
	}

	@Override public final void onPause()
	{
		super.onPause();
	}

	/** Destroy this activity and free up the memory */
	@Override public final void onDestroy()
	{
		// The null check lets onDestroy finish even if the helper was never created.
		if(dbHelper != null) dbHelper.close();
		super.onDestroy();
	}

	/** Event handler for the Back key */
	@Override public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes with RESULT_OK rather than the default cancel, so a calling activity sees
		// a successful return.
		if (keyCode == KeyEvent.KEYCODE_BACK) //check if the received source is back
		{
			//Set the request result to OK
			setResult(RESULT_OK);
			//Terminate current activity
			finish(); return true;
		}
		//Let the default system to do its job (for the other key codes)
		return super.onKeyDown(keyCode, event);
	}

	/** Reload the schedule when a started activity returns OK */
	@Override public final void onActivityResult(int requestCode, int resultCode, Intent iData)
	{
		super.onActivityResult(requestCode, resultCode, iData);
		// Cancelled or failed child activities leave the grid as it is; only RESULT_OK triggers a
		// rebuild.
		if (resultCode != RESULT_OK) return;
		reloadSchedule();
	}

    /* Rebuild the weekly schedule table */
	public final void reloadSchedule()
	{
		ScrollSyncer.syncHorizontalScrolls(activity);
		ScrollSyncer.syncVerticalScrolls(activity);
		
		ConfigStore store = new ConfigStore(this);
		String show_days    = store.getValue(getString(R.string.app_cfg_param_show_days));
		String from_hour_st = store.getValue(getString(R.string.app_cfg_param_show_from_hour));
		String to_hour_st   = store.getValue(getString(R.string.app_cfg_param_show_to_hour));
		// Only the hour before the first colon is used, so a stored "08:30" gives 8 and the
		// minutes are dropped; to_hour is derived the same way.
		int from_hour = Integer.parseInt(from_hour_st.split(":")[0].trim());
		int to_hour   = Integer.parseInt(to_hour_st.split(":")[0].trim());
		//Week days in display order
		int[] day_ids = { Calendar.MONDAY,
				          Calendar.TUESDAY,
				          Calendar.WEDNESDAY,
				          Calendar.THURSDAY,
				          Calendar.FRIDAY,
				          Calendar.SATURDAY,
				          Calendar.SUNDAY };
		//Clear the left bar + days schedule table
		((LinearLayout) findViewById(R.id.date_buttons_ll)).removeAllViews();
	    ((LinearLayout) findViewById(R.id.empl_left_bar_ll)).removeAllViews();
		((LinearLayout) findViewById(R.id.schedule_rows_tl)).removeAllViews();
		((LinearLayout) findViewById(R.id.schedule_rows_tl)).setBackgroundColor(0x112233);
		//Load schedule cell parameters
		int cell_w = getResources().getDimensionPixelSize(R.dimen.employeeScheduleCell_width);
		// Every day cell and every weekday label share cell_w, which keeps the header columns as
		// wide as the data columns.
		int cell_h = getResources().getDimensionPixelSize(R.dimen.employeeScheduleCell_height);
		//Get the left bar width
		int left_bar_w = getResources().getDimensionPixelSize(R.dimen.employeeScheduleRowLabel_width);
		int field_pad = getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingH);
		int pad_v      = getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingH);
		//Set the left bar first void column
		((Button)this.findViewById(R.id.gap_view1)).setWidth(left_bar_w);
		LayoutParams row_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Each employee row gets pad_v above and below, the same vertical margins the name buttons
		// get at left_cell_p, so both sides stay level.
		row_p.setMargins(0, pad_v, 0, pad_v);
		LayoutParams cell_p = new LayoutParams(cell_w, cell_h);
		// The right margin field_pad after each cell matches date_cell_p below, so a label and its
		// column advance by the same step.
		cell_p.setMargins(0, 0, field_pad, 0);	
		LayoutParams line_p = new LayoutParams(1, cell_h);
		line_p.setMargins(0, 0, 0, 0);
		// Name buttons fill the left bar's width and use the cells' height cell_h, keeping each
		// name in line with its row of cells.
		LayoutParams left_cell_p = new LayoutParams(LayoutParams.MATCH_PARENT, cell_h);
		left_cell_p.setMargins(0, pad_v, 0, pad_v);
		LayoutParams date_cell_p = new LayoutParams(cell_w, LayoutParams.WRAP_CONTENT);
		date_cell_p.setMargins(0, 0, field_pad, 0);	
		//Add the week day labels on the first row
		for(int i = 0; i < 7; i++)
		{
			TextView date = new TextView(this);
			date.setTextAppearance(R.style.dataForm_labelStyle);
			date.setPadding(1, getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding), 1, getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding));			
			date.setGravity(Gravity.CENTER); date.setSingleLine();
			date.setEllipsize(TextUtils.TruncateAt.END);
			//Set the day text color
			boolean color_set = false;
			// show_days is a comma-separated list of day numbers; if it holds no digit, no day is
			// highlighted and every label falls through to grey.
			if(show_days!=null && show_days.matches(".*[0-9].*"))
			{	//User pre-selected days to show
				days_loop:
				for (String s: show_days.split(","))
				{
					// Stored days run 1 to 7 from Monday; 7 is turned into 0 and the +1 maps onto
					// Calendar constants where SUNDAY is 1 and MONDAY is 2. For example, 1 gives 2
					// (MONDAY), 6 gives 7 (SATURDAY) and 7 gives 1 (SUNDAY).
					int w_day = Integer.parseInt(s.trim()); if(w_day == 7) w_day = 0;
					if((w_day + 1) == day_ids[i])
					{
						// A selected Sunday is drawn in the theme's red and other selected days in
						// white; color_set stops the grey default from overriding either.
						if(day_ids[i] == Calendar.SUNDAY)
							date.setTextColor(AppDataUtils.getThemeColor(this, R.attr.textRedColor2));
						else date.setTextColor(AppDataUtils.getThemeColor(this, R.attr.textWhiteColor));
						color_set = true;
						//Break the loop once we found
						break days_loop;
					}
				}
			}
			//Days not shown are grayed out
			if(!color_set) date.setTextColor(AppDataUtils.getThemeColor(this, R.attr.textGrayColor));
			
			// day_ids fixes the display order from Monday to Sunday, independent of the Calendar
			// constant values.
			switch(day_ids[i])
			{
				case Calendar.MONDAY:
					 date.setText(getText(R.string.text_weekday_Mon));
					 break;
				case Calendar.TUESDAY:
					date.setText(getText(R.string.text_weekday_Tue));
					break;
				case Calendar.WEDNESDAY:
					date.setText(getText(R.string.text_weekday_Wed));
					break;
				case Calendar.THURSDAY:
					date.setText(getText(R.string.text_weekday_Thu));
					break;
				case Calendar.FRIDAY:
					date.setText(getText(R.string.text_weekday_Fri));
					break;
				case Calendar.SATURDAY:
					date.setText(getText(R.string.text_weekday_Sat));
					break;
				case Calendar.SUNDAY:
					date.setText(getText(R.string.text_weekday_Sun));
					break;
			}
			((LinearLayout) findViewById(R.id.date_buttons_ll)).addView(date, date_cell_p);				
		}	
		//Load the list of employees from the database
		ArrayList<PendingUpdate> employees_list = ReservationUtil.loadEmployees(activity, dbHelper); 
		//Load and display the employee list
		for(int i = 0; i < employees_list.size(); i++)
		{	
			// Reading the id into a final local lets the listener capture it for this button
			// alone.
			final long employee_id = employees_list.get(i).id;
			//Create the button to display the current employee
			Button empl_btn = new Button(activity); int i_btn_padding = 0; 
			empl_btn.setTextAppearance(R.style.dataForm_labelStyle);
			empl_btn.setBackgroundResource(AppDataUtils.getThemeResourceId(this, R.attr.calDaysBarDayBtn));
			empl_btn.setTextColor(AppDataUtils.getThemeColor(this, R.attr.mainCalDaysBarDayBtnTextColor));
			empl_btn.setSingleLine();
			empl_btn.setMaxEms(12);
			empl_btn.setEllipsize(TextUtils.TruncateAt.END);
			empl_btn.setPadding(getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 
					i_btn_padding, 
					getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding), 
					i_btn_padding);
			String empl_name = employees_list.get(i).values.getAsString(getString(R.string.tc_emp_name));
			empl_btn.setCompoundDrawablesWithIntrinsicBounds(AppDataUtils.getThemeResourceId(activity, R.attr.ic_work_station),
				                                     0, 0, 0);
			empl_btn.setCompoundDrawablePadding(activity.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding));
			empl_btn.setText(empl_name);
			// Tapping a name hands this employee's id to HistoryClickListener with mode 0.
			empl_btn.setOnClickListener(new HistoryClickListener(activity, employee_id, 0));
			((LinearLayout) findViewById(R.id.empl_left_bar_ll)).addView(empl_btn, left_cell_p);	
		}
		//Measure the left bar
		int wspec = View.MeasureSpec.makeMeasureSpec(findViewById(R.id.empl_left_bar_ll).getWidth(), View.MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED lets the bar report the width its new buttons need; the current getWidth and
		// getHeight values, which may still reflect the previous layout, act only as hints.
		int hspec = View.MeasureSpec.makeMeasureSpec(findViewById(R.id.empl_left_bar_ll).getHeight(), View.MeasureSpec.UNSPECIFIED);
		findViewById(R.id.empl_left_bar_ll).measure(wspec, hspec);
		//Align the first column with the measured left bar width
		int first_col_w = findViewById(R.id.empl_left_bar_ll).getMeasuredWidth();
		// gap_view1 is the empty header cell above the name column; widening it to the measured
		// bar width shifts the weekday labels over their cell columns and overrides the earlier
		// left_bar_w width.
		findViewById(R.id.gap_view1).getLayoutParams().width = first_col_w;
		//Load and display the day schedule cells
		for(int i = 0; i < employees_list.size(); i++)
		{	
			// The second pass walks the same list in the same order, so row i lines up with name
			// button i.
			final long employee_id = employees_list.get(i).id;
			LinearLayout erow_layout = new LinearLayout(this);
			erow_layout.setOrientation(LinearLayout.HORIZONTAL);
			for(int j = 0; j < 7; j++)
			{
				// Each cell loads the stored period for one weekday and one employee; the enabled
				// flag counts as true for any nonzero value.
				ContentValues dp_holder_map = AppDataUtils.loadDayPeriod(day_ids[j], employee_id, activity, dbHelper);
				boolean day_enabled		 = dp_holder_map.getAsInteger(activity.getString(R.string.tc_dp_day_enabled)) != 0;
				int     from_hour24_set  = dp_holder_map.getAsInteger(getString(R.string.tc_dp_from_hour24));
				int		from_mins_set	 = dp_holder_map.getAsInteger(getString(R.string.tc_dp_from_mins));
				int		to_hour24_set    = dp_holder_map.getAsInteger(getString(R.string.tc_dp_to_hour24));
				int		to_mins_set		 = dp_holder_map.getAsInteger(getString(R.string.tc_dp_to_mins));
				
				int show_day_id = day_ids[j];
					
				boolean day_found = false;
				// This repeats the header's membership test, so a weekday greyed in the header is
				// also disabled in its cells.
				if(show_days!=null && show_days.matches(".*[0-9].*"))
				{	//User pre-selected days to show
					days_loop:
					for (String s: show_days.split(","))
					{
						int w_day = Integer.parseInt(s.trim()); if(w_day == 7) w_day = 0;
						if((w_day + 1) == show_day_id)
						{ day_found = true; break days_loop; }
					}
				}
				// A day outside the selection is drawn disabled even when its stored period says
				// enabled.
				if(day_found == false) day_enabled = false;
				
				//Create the view and add it into the data table
				View dp_holder = new DayCellView(activity, cell_w, cell_h,
					           AppDataUtils.getThemeColor(activity, R.attr.textColor_dp1), 
					           AppDataUtils.getThemeColor(activity, R.attr.textColor_dp2),
					           AppDataUtils.getThemeColor(activity, R.attr.textColor_dp3),
					           AppDataUtils.getThemeColor(activity, R.attr.textWhiteColor),
					           from_hour24_set, from_mins_set,
					           to_hour24_set, to_mins_set, from_hour, to_hour,
					           day_enabled);
				
				//Only the shown days are clickable
				if(day_found)
				dp_holder.setOnClickListener(new DayPeriodClickListener(activity, employee_id, show_day_id, day_found));
				// The cells go into a horizontal row, and each row is added to the table after its
				// seven cells are built.
				erow_layout.addView(dp_holder, cell_p);
			}

			((LinearLayout) findViewById(R.id.schedule_rows_tl)).addView(erow_layout, row_p);
		}
	}
	
	/** Pop up the customer item menu */
	public void showCustomerItemMenuPopup(View openerView)
	{
		final EmployeesSchedule ctx  	  = activity;
		final PopupBuilder	   pBuilder   = new PopupBuilder(16, false);
		pBuilder.inflate(ctx, R.layout.cu_list_item_dialog);
		final View 		       menu_view  = (View) pBuilder.contentView;
		final PopupWindow      popup      = (PopupWindow) pBuilder.popupWindow;
		// The title comes from selectedCustomerId, so an unset id of 0 is passed straight to the
		// name lookup.
		String ctitle 	  = ReservationUtil.getEmployeeName(selectedCustomerId, ctx, dbHelper);
		pBuilder.setTitle(ctitle);
		
		//Hide the timeline button
		menu_view.findViewById(R.id.timeline_btn_ll).setVisibility(View.GONE);		
		// The edit button (0) and search button (1) share one listener class, and each receives
		// the popup instance.
		menu_view.findViewById(R.id.edit_btn).setOnClickListener(new EmployeesMenuListener(activity, popup, 0));
		menu_view.findViewById(R.id.search_btn).setOnClickListener(new EmployeesMenuListener(activity, popup, 1));
		
		menu_view.findViewById(R.id.search_btn_ll).setVisibility(View.VISIBLE);
		
		// GSM use is on only when the stored value, trimmed, equals "Y" exactly.
		boolean useGsm = ConfigStore.getValue(ctx, ctx.getString(R.string.app_cfg_param_useGsm)).trim().equals("Y");

		if(!useGsm || !PhoneActions.isVoiceCapable(ctx)) menu_view.findViewById(R.id.call_btn_ll).setVisibility(View.GONE);
		if(!useGsm || !PhoneActions.isSmsCapable(ctx))   menu_view.findViewById(R.id.sms_btn_ll).setVisibility(View.GONE);
		menu_view.findViewById(R.id.email_btn_ll).setVisibility(View.GONE);
		menu_view.findViewById(R.id.sms_btn_ll).setVisibility(View.GONE);
		menu_view.findViewById(R.id.call_btn_ll).setVisibility(View.GONE);
		menu_view.findViewById(R.id.whatsapp_ll).setVisibility(View.GONE);
		//Show the popup at the opener view
		pBuilder.show(ctx, openerView, AppDataUtils.readStoredIndex(ctx));	
	}
}
