/*
 * Shows a month grid of day buttons for picking a date, with left and right arrows and a third
 * header button. onCreate dims the window behind this activity, reads the preselected date from
 * the intent into calendar and the sel fields, loads the shown weekdays and wires the header
 * controls to DatePickerClickListener; onStart then draws the grid. buildMonthView rebuilds the
 * whole table from calendar each time, and onArrowClick moves calendar and then redraws. Each day
 * button carries its own year, month and day, and each gets a DatePickerClickListener with code 3.
 */
package gmin.app.reservations.ts.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatePickerClickListener;
import app.reservations.ui.IndexedButton2;
import app.reservations.ui.ReservationUtil;

import app.reservations.ui.ConfigStore;

import java.util.Calendar;

public class DatePickerAct extends Activity {

  /**
   * Text colours for the weekday header, replaced from the current theme in onCreate. Being
   * static, they are shared by every instance, so the last onCreate decides the colours every grid
   * uses.
   */
  public static int weekdayColor = Color.WHITE;
  public static int sundayColor = 0xFFFF5555;


  public final DatePickerAct activity = this;
  private final Handler handler = new Handler();
  /**
   * Holds the month being shown; buildMonthView reads only its year and month. onArrowClick moves
   * it and onCreate sets it to the preselected date.
   */
  public final Calendar calendar = Calendar.getInstance();

  /**
   * Weekdays drawn as enabled, as comma-separated numbers with Monday as 1 and Sunday as 7 (see
   * isShownDay). The default enables all seven; onCreate replaces it from ConfigStore.
   */
  public String shownDays = "1,2,3,4,5,6,7";
  
  public int selYear;
  public int selMonth;
  /**
   * selMonth is zero-based like Calendar.MONTH. selDay starts at -1, so if onCreate returns before
   * reading the extras no day can match and none is marked.
   */
  public int selDay = -1;
  public long eventId = -1;


  /**
   * Steps the shown month one back for the left arrow and one forward for any other view. The step
   * is tried on a copy first so calendar stays untouched when the result would leave 1970..2100;
   * from January 1970, for example, the left arrow does nothing.
   */
  public static void onArrowClick(DatePickerAct act, View arr){
    Calendar calendar = act.calendar;
    int direction1 = arr.getId() == R.id.date_arr_left ? -1 : 1;
    
  
    Calendar tmp = Calendar.getInstance();
    tmp.setTimeInMillis(calendar.getTimeInMillis());
    tmp.add(Calendar.MONTH, direction1);

    
    if(tmp.get(Calendar.YEAR) >= 1970 && tmp.get(Calendar.YEAR) <= 2100){
    }else{ // don't change month view date for invalid year
      return;
    }


    // Calendar.add carries into the year, so stepping back from January gives December of the year
    // before.
    calendar.add(Calendar.MONTH, direction1);

    ((TextView) act.findViewById(R.id.top_center_tv)).setText(ReservationUtil.formatMonthShort(calendar) + " " + calendar.get(Calendar.YEAR));

    act.buildMonthView();
  }//onArrowClick


  /**
   * Adds one spacer row so months of 4, 5 or 6 week rows keep about the same grid height;
   * buildMonthView calls it once above and once below the day rows. A 4-row month gets two
   * full-height spacers (4 + 2 = 6 rows), a 5-row month two half-height ones (5 + 0.5 + 0.5 = 6),
   * and a 6-row month none.
   */
  public final void addEmptyRow(
        int currRows
        , TableLayout table
        , TableLayout.LayoutParams tableParams
        , TableRow.LayoutParams cellLayout
        , TableRow.LayoutParams emptyLineLayout
        , int padd) {
    
    if(currRows < 6){
      TableRow row_all = new TableRow(this.getApplicationContext());
      row_all.setPadding(padd, padd, padd, padd);

      IndexedButton2 btn_empty = new IndexedButton2(this, 1, 1, 1);
      btn_empty.setTextAppearance(R.style.dataForm_labelStyle);
      // Alpha is zero, so the spacer takes room without being seen.
      btn_empty.setBackgroundColor(0x00112233);
      btn_empty.setPadding(0, 0, 0, 0);
      
      if(currRows == 4){
        row_all.addView(btn_empty, cellLayout);
      }else{
        row_all.addView(btn_empty, emptyLineLayout);      
      }
        
      table.addView(row_all, tableParams);
    }//if
  }//addEmptyRow


  /**
   * Clears month_days_table and refills it from calendar: a Monday-to-Sunday name row, a spacer,
   * one row per week of the month and a second spacer. A first walk over the days only counts week
   * rows so addEmptyRow can size the spacers; a second walk over the same days creates the
   * buttons. Cells before the 1st are blank, and the last row ends at the month's last day, so it
   * may hold fewer than seven cells.
   */
  public final void buildMonthView(){
    int padd = getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_margins);
    // Left and right cell margins are 1.6 times the row padding.
    int paddLR = (int)(padd * 1.6f);


    TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(
                          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    tableParams.setMargins(0, 0, 0, 0);
    
    
    // define layout for day row
    TableRow.LayoutParams lay = new TableRow.LayoutParams(
                          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // left, top, right, bottom
    lay.setMargins(paddLR, 0, paddLR, 0);
    lay.height = getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_height);
    lay.width = getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_width);

    // define layout for empty row
    TableRow.LayoutParams lay2 = new TableRow.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // left, top, right, bottom
    lay2.setMargins(paddLR, 0, paddLR, 0);
    // Half a cell's height, used by addEmptyRow for 5-row months.
    lay2.height = (int)(getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_height) * 0.5f);
    lay2.width = getResources().getDimensionPixelSize(R.dimen.monthView_panel_btn_width);

    
    TableLayout monthTableView = (TableLayout) findViewById(R.id.month_days_table);
    monthTableView.setPadding(
      getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
      , getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
      , getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
      , getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin) 
    );; 
    // Without clearing, each rebuild would append a second grid below the first.
    monthTableView.removeAllViews();

    // current date
    Calendar tmpCurrTime = Calendar.getInstance();
    int currYear = tmpCurrTime.get(Calendar.YEAR);
    int currMonth = tmpCurrTime .get(Calendar.MONTH);
    int currDay = tmpCurrTime.get(Calendar.DAY_OF_MONTH);


    Calendar tmp = Calendar.getInstance();
    tmp.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
    tmp.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
    tmp.set(Calendar.DAY_OF_MONTH, 1);
    tmp.set(Calendar.HOUR_OF_DAY, 1);

    int startWeekday = tmp.get(Calendar.DAY_OF_WEEK);

    
    // weekday names
    TableRow weekname = new TableRow(this.getApplicationContext());
    // Moves tmp to a Monday of its week, so the seven labels run Monday to Sunday as tmp steps one
    // day at a time.
    tmp.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    for(int day = 0; day < 7; day++){
      TextView dayName = new TextView(this);
      dayName.setTextAppearance(R.style.dataForm_labelStyle);
      dayName.setContentDescription("dy" + day);
      dayName.setPadding(0, 0, 0, 0);
      
      // Sunday's label gets sundayColor, all others weekdayColor.
      if(tmp.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
        dayName.setTextColor(sundayColor);
      }else{
        dayName.setTextColor(weekdayColor);
      }
      dayName.setGravity(Gravity.CENTER);
      
      switch (tmp.get(Calendar.DAY_OF_WEEK)) {
        case Calendar.MONDAY:
          dayName.setText(activity.getString(R.string.text_weekday_Mon));
          break;
        case Calendar.TUESDAY:
          dayName.setText(activity.getString(R.string.text_weekday_Tue));
          break;
        case Calendar.WEDNESDAY:
          dayName.setText(activity.getString(R.string.text_weekday_Wed));
          break;
        case Calendar.THURSDAY:
          dayName.setText(activity.getString(R.string.text_weekday_Thu));
          break;
        case Calendar.FRIDAY:
          dayName.setText(activity.getString(R.string.text_weekday_Fri));
          break;
        case Calendar.SATURDAY:
          dayName.setText(activity.getString(R.string.text_weekday_Sat));
          break;
        case Calendar.SUNDAY:
          dayName.setText(activity.getString(R.string.text_weekday_Sun));
          break;
      }//switch
      tmp.add(Calendar.DAY_OF_MONTH, 1);
      weekname.addView(dayName, lay);
    }//foreach day
    monthTableView.addView(weekname, tableParams);
    


    // first day of the shown month
    tmp = Calendar.getInstance();
    tmp.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
    tmp.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
    tmp.set(Calendar.DAY_OF_MONTH, 1);
    tmp.set(Calendar.HOUR_OF_DAY, 1);
    // Weekday of the 1st, same as startWeekday; recomputed on a fresh calendar because the header
    // loop moved tmp.
    int firstDayOfMonth = tmp.get(Calendar.DAY_OF_WEEK);
    
    // rewind tmp to the Monday that starts the first week
    while(tmp.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY){
      tmp.add(Calendar.DAY_OF_MONTH, -1);
    }


    // anchor stays true while tmp is on days before the 1st. The first day whose weekday equals
    // the 1st's is the 1st itself, since the walk starts at most six days earlier.
    boolean anchor = true;
    // find how many lines will take to display days
    int currRows = 1;
    // A new row starts at every seventh step, and the loop stops right after the month's last day.
    // For a 31-day month starting on Wednesday it walks 2 earlier days plus 31, steps 0 to 32,
    // giving rows at 0, 7, 14, 21 and 28: 5 rows. No month needs more than 37 steps, so the bound
    // of 52 is never reached.
    for(int l = 0; l < 52; l++){
      if(tmp.get(Calendar.DAY_OF_WEEK) == firstDayOfMonth){
        anchor = false;
      }
      
      if(l % 7 == 0 && l > 0){
        currRows++;
      }

      int currM = tmp.get(Calendar.MONTH);
      tmp.add(Calendar.DAY_OF_MONTH, 1);
      // Before the 1st a month change only means tmp crossed from the previous month into this
      // one, so it must not end the loop.
      if(anchor == false && tmp.get(Calendar.MONTH) != currM){
        break;
      }
    }//for pre days

    // add empty row
    addEmptyRow(currRows, monthTableView, tableParams, lay, lay2, padd);
    
    



    // After the counting walk tmp sits on the 1st of the next month, so it is set back to the
    // shown month's 1st.
    tmp.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
    tmp.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
    tmp.set(Calendar.DAY_OF_MONTH, 1);
    tmp.set(Calendar.HOUR_OF_DAY, 1);

    // fast forward to start weekday in calendar view
    while(tmp.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY){
      tmp.add(Calendar.DAY_OF_MONTH, -1);
    }
    
    anchor = true;
    TableRow row = new TableRow(this.getApplicationContext());
    // Same walk as the counting loop, now creating one button per day. A row is added to the table
    // when the next one begins.
    for(int l = 0; l < 52; l++){
      if(tmp.get(Calendar.DAY_OF_WEEK) == startWeekday){
        anchor = false;
      }
      
      if(l % 7 == 0){
        if(l > 0){
          monthTableView.addView(row, tableParams);
        }
        row = new TableRow(this.getApplicationContext());
        row.setPadding(padd, padd, padd, padd);
      }

      // Every cell, including the blank ones before the 1st, gets its own year, zero-based month
      // and day.
      IndexedButton2 btn = new IndexedButton2(this
          , tmp.get(Calendar.YEAR)
          , tmp.get(Calendar.MONTH)
          , tmp.get(Calendar.DAY_OF_MONTH)
          );
      btn.setTextAppearance(R.style.dataForm_labelStyle);
      btn.setPadding(0, 0, 0, 0);
      
      // Only days of the shown month are styled; leading cells get a transparent background, no
      // text and no click listener.
      if(anchor == false){
        btn.setTextColor(0xFFffFFff);

        boolean isToday = false;
        if(tmp.get(Calendar.YEAR) == currYear 
            && tmp.get(Calendar.MONTH) == currMonth 
            && tmp.get(Calendar.DAY_OF_MONTH) == currDay
        ){
          isToday = true;
        }
        
        boolean isEventDay = false;
        if(tmp.get(Calendar.YEAR) == selYear 
             && tmp.get(Calendar.MONTH) == selMonth
             && tmp.get(Calendar.DAY_OF_MONTH) == selDay
        ){
          isEventDay = true;
        }
        
        
        // Weekdays listed in shownDays get the enabled drawables and others the disabled ones,
        // each with a bold variant for today.
        if(isShownDay(tmp.get(Calendar.DAY_OF_WEEK))){
          if(isToday == false){
            // enabled day
            btn.setBackgroundResource(AppDataUtils.getThemeResourceId(activity, R.attr.datePickerDay_drawable));
            btn.setTextColor(AppDataUtils.getThemeColor(activity, R.attr.textWhiteColor));
          }else{
            // today
            btn.setBackgroundResource(AppDataUtils.getThemeResourceId(activity, R.attr.datePickerToday_drawable));
            btn.setTextColor(AppDataUtils.getThemeColor(activity, R.attr.datePickerTDtextColor));
            btn.setTypeface(null, Typeface.BOLD);
          }
        }else{
          // disabled days
          if(isToday == false){
            btn.setBackgroundResource(AppDataUtils.getThemeResourceId(activity, R.attr.datePickerDisabledDay_drawable));
            btn.setTextColor(AppDataUtils.getThemeColor(activity, R.attr.textWhiteColor));
          }else{
            // today
            btn.setBackgroundResource(AppDataUtils.getThemeResourceId(activity, R.attr.datePickerDisabledToday_drawable));
            btn.setTextColor(AppDataUtils.getThemeColor(activity, R.attr.datePickerTDtextColor));
            btn.setTypeface(null, Typeface.BOLD);
          }// isToday != true
        }//if(isShownDay)
        

        // mark selected day
        if(isEventDay){
          // event day
          btn.setTextColor(AppDataUtils.getThemeColor(activity, R.attr.textRedColor2));
          btn.setTypeface(null, Typeface.BOLD);
          // The preselected day overrides the text colour and weight set above, and its background
          // becomes a marker unless it is also today, which keeps today's drawable.
          if(isToday == false){
            if(isShownDay(tmp.get(Calendar.DAY_OF_WEEK))){
              btn.setBackgroundResource(AppDataUtils.getThemeResourceId(activity, R.attr.datePickerMarker1_drawable));
            }else{
              btn.setBackgroundResource(AppDataUtils.getThemeResourceId(activity, R.attr.datePickerDisabledMarker1_drawable));
            }
          }//if(isToday != true)
        }// if(isEventDay == true)

        // Every day of the month, enabled or disabled, gets this listener.
        btn.setOnClickListener(new DatePickerClickListener(this, 3));
      }else{
        btn.setBackgroundColor(0x00112233);
      }// else - anchor == true
      btn.setGravity(Gravity.CENTER);


      if(anchor == false){
        btn.setText("" + tmp.get(Calendar.DAY_OF_MONTH));
      }

      row.addView(btn, lay);

      
      int currM = tmp.get(Calendar.MONTH);
      tmp.add(Calendar.DAY_OF_MONTH, 1);
      if(anchor == false && tmp.get(Calendar.MONTH) != currM){
        break;
      }
    }//for days in couple months
    // The loop breaks before the next multiple of seven, so the last week row is still pending and
    // is added here.
    monthTableView.addView(row, tableParams);

    
    
    // add empty row
    addEmptyRow(currRows, monthTableView, tableParams, lay, lay2, padd);


    monthTableView.refreshDrawableState();
  }//buildMonthView


  /**
   * Tells whether a Calendar.DAY_OF_WEEK value is listed in shownDays. Sunday (1) is first mapped
   * to 8 and each value compared as dow - 1, turning Java's Sunday-first numbers into Monday 1 to
   * Sunday 7: Monday (2) matches entry 1, Sunday matches 7. An empty shownDays enables no day, and
   * an entry that is not a plain integer, such as one with a space, makes parseInt throw
   * NumberFormatException.
   */
  public final boolean isShownDay(int dow){
    boolean match = false;
    if(shownDays.length() == 0){
      return match;
    }
    String dLong[] = shownDays.split(",");
    
    for(String curr: dLong){
      if(dow == Calendar.SUNDAY){
        // normalize sunday
        dow = Calendar.SATURDAY + 1;
      }
      if(Integer.parseInt(curr) == dow-1){ // normalize against SUNDAY=1 in java calendar 
        match = true;
        break;
      }
    }
    
    return match;
  }


  /**
   * The theme is applied before setContentView and supplies the header colours. A missing or -1
   * "svi" extra ends onCreate early, leaving the preselected date, shownDays, the header month
   * text and the three header listeners unset; onStart then draws the current month with all
   * weekdays enabled.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AppDataUtils.applyAppTheme(activity);
    weekdayColor = AppDataUtils.getThemeColor(activity, R.attr.textWhiteColor);
    sundayColor = AppDataUtils.getThemeColor(activity, R.attr.textRedColor);
    
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.date_picker_act);

    
    int orienti = AppDataUtils.readStoredIndex(activity);
    
    Window win = activity.getWindow();
    WindowManager.LayoutParams winLP = win.getAttributes();
    winLP.gravity = Gravity.CENTER_VERTICAL;
    // Assigning rather than or-ing replaces all window flags with FLAG_DIM_BEHIND alone.
    winLP.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; // turns ON
    
    // Dim strength depends on the stored index from AppDataUtils and on whether the platform SDK
    // level is below 36.
    if(orienti < 4){
    	if(Build.VERSION.SDK_INT < 36){
    		winLP.dimAmount = 0.63f;
    	}else{
        winLP.dimAmount = 0.22f;
      }
    }else{
    	if(Build.VERSION.SDK_INT < 36){
        winLP.dimAmount = 0.64f;
      }else{
        winLP.dimAmount = 0.28f;
      }
    }
    
    win.setAttributes(winLP);

    // grab params from bundle
    if(!getIntent().hasExtra("svi")){
    	return;
    }//no intent extra 'svi'

    int switchto = getIntent().getIntExtra("svi", -1);
    if(switchto == -1){
    	return;
    }//svi == -1 fail
    


    Intent param = getIntent();
    selYear = param.getIntExtra("y", -1);
    selMonth = param.getIntExtra("m", -1);
    selDay = param.getIntExtra("d", -1);
    eventId = param.getLongExtra("eid", -1);
    
    
    
    // shown dates
    if(selYear != -1 
      && selMonth != -1
      && selDay != -1
    ){
      // Only when y, m and d are all given is calendar moved to the preselected date, with m
      // zero-based as Calendar.MONTH expects; otherwise it stays on the current date.
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.HOUR_OF_DAY, 1);
      
      calendar.set(Calendar.YEAR, selYear);
      calendar.set(Calendar.MONTH, selMonth);
      calendar.set(Calendar.DAY_OF_MONTH, selDay);
    }
    // isShownDay expects this value in the same comma-separated form as the default.
    shownDays = ConfigStore.getValue(activity, activity.getString(R.string.app_cfg_param_show_days));


    ((TextView) findViewById(R.id.top_center_tv)).setText(ReservationUtil.formatMonthShort(calendar) + " " + calendar.get(Calendar.YEAR));


    this.findViewById(R.id.date_arr_left).setOnClickListener(new DatePickerClickListener(this, 0));
    this.findViewById(R.id.date_arr_right).setOnClickListener(new DatePickerClickListener(this, 1));
    this.findViewById(R.id.go_today_btn).setOnClickListener(new DatePickerClickListener(this, 2));    
    
  }//onCreate
  
  
  
  @Override
  public final void onDestroy() {
    super.onDestroy();
  }//onDestroy
  
  @Override
  public final void onPause() {
    super.onPause();
  }//onPause
  
  @Override
  public final void onResume() {
    super.onResume(); 
  }//onResume
  
  @Override
  public final void onStart() {
    super.onStart();
    
    // The grid is rebuilt on every start, after onCreate has set calendar, the sel fields and
    // shownDays.
    buildMonthView();
  }//onStart
  
  
}//DatePickerAct
