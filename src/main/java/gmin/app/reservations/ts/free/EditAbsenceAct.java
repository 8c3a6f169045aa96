/*
 * Screen for creating or editing one absence period of an employee, with from and to date buttons,
 * a description and delete, cancel and ok buttons wired to AbsenceEditClickListener. onCreate
 * reads the employee, absence and initial-date extras and hides the ad when the license is valid.
 * onStart then fills the screen, either from the stored absence or with a whole-day default for
 * the employee. The from and to dates live in static calendars, so code reading them sees the
 * values set through the most recently created instance.
 */
package gmin.app.reservations.ts.free;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import app.reservations.ui.BaseActivity;

import java.util.Calendar;
import java.util.Locale;

import strings.StringUtils;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AbsenceEditClickListener;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.MessageDispatcher;
import app.reservations.ui.ReservationUtil;

public class EditAbsenceAct extends BaseActivity {

  public final EditAbsenceAct activity = this;
  private final Handler hh = new Handler();
  public DatabaseHelper dbHelper;

  public AdView adView;

  public long entryId = -1;
  public long absenceId = -1;
  public int initYear = -1;
  public int initMonth = -1;
  public int initDay = -1;
  /**
   * Static, so shared across instances; onCreate replaces both with new calendars.
   */
  public static Calendar fromCalendar;
  public static Calendar toCalendar;

  public final MessageDispatcher actionListener = new MessageDispatcher(3, this);



  /**
   * Writes a date to the given button as a two-letter weekday, a comma and two spaces, then day of
   * month without a leading zero, abbreviated month and four-digit year, all in the default
   * locale. In English a Monday the 5th of March shows as "Mo,  5 Mar " followed by the year. Of
   * the weekday name only the first letter, upper-cased, and the second, lower-cased, are kept.
   * Nothing is written if the id does not resolve to a Button.
   */
  public final void setDateButton(int btnId, Calendar c){
    String date = "";
    String dayName = "";
    
    date = String.format(Locale.getDefault(), "%ta", c, c);
    dayName += date.substring(0, 1).toUpperCase();
    if(date.length() > 1){
      dayName = StringUtils.builder(dayName)
          .append(String.format(Locale.getDefault(), "%ta", c, c).substring(1, 2).toLowerCase())
          .toString();
    }
    dayName = StringUtils.builder(dayName, ",  ").toString();
    
    date = String.format(Locale.getDefault(), "%te", c, c) 
        + " " + String.format(Locale.getDefault(), "%tb", c, c);
    
    date += " " + String.format(Locale.getDefault(), "%tY", c, c);
    
    
    if(activity.findViewById(btnId) instanceof Button){
      ((Button) activity.findViewById(btnId)).setText(dayName + date);
    }
  }


  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    AppDataUtils.applyStatusBarColor(activity, R.id.act_layout);
  }//onConfigurationChanged

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AppDataUtils.applyAppTheme(this);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.edit_absence_act);
    AppDataUtils.applyStatusBarColor(activity, R.id.act_layout);


    // With a valid license the ad view is hidden and adView stays null, which is why the lifecycle
    // methods check it before use.
    if(ReservationUtil.isLicenseValid(activity)){
      findViewById(R.id.adView).setVisibility(View.GONE);
    }else{
      adView = (AdView) findViewById(R.id.adView);

      adView.loadAd(AppDataUtils.buildAdRequest(activity));
      findViewById(R.id.adView).setVisibility(View.VISIBLE);
    } //if license




    dbHelper = new DatabaseHelper(activity);
    
    fromCalendar = Calendar.getInstance();
    toCalendar = Calendar.getInstance();

    entryId = getIntent().getLongExtra("ei", -1);
    absenceId = getIntent().getLongExtra("ai", -1);
    initYear = getIntent().getIntExtra("y", -1);
    initMonth = getIntent().getIntExtra("m", -1);
    initDay = getIntent().getIntExtra("d", -1);
    
    
    
    ((Button)findViewById(R.id.from_btn)).setOnClickListener(
        new AbsenceEditClickListener(this, 0));

    ((Button)findViewById(R.id.to_btn)).setOnClickListener(
        new AbsenceEditClickListener(this, 1));
    

    // The delete button is only offered when an existing absence came in as "ai".
    if(absenceId != -1){
      // delete button
      ((ImageButton)activity.findViewById(R.id.delete_btn)).setVisibility(View.VISIBLE);
      ((ImageButton)activity.findViewById(R.id.delete_btn)).setOnClickListener(
          new AbsenceEditClickListener(this, 2));
    }else{
      ((ImageButton)activity.findViewById(R.id.delete_btn)).setVisibility(View.GONE);
    }
    
    ((ImageButton)findViewById(R.id.cancel_btn)).setOnClickListener(
        new AbsenceEditClickListener(this, 3));

    ((ImageButton)findViewById(R.id.ok_btn)).setOnClickListener(
        new AbsenceEditClickListener(this, 4));

    ActivityUtils au = new ActivityUtils();
    au.init(activity);

  }//onCreate
  
  
  
  @Override
  public final void onDestroy() {
    if(adView != null){
      adView.destroy();
    }

    if(dbHelper != null){
      dbHelper.close();
    }
    super.onDestroy();
  }
  
  @Override
  public final void onPause() {
    super.onPause();
    if(adView != null){
      adView.pause();
    }
  }//onPause
  

  @Override
  public final void onResume() {
    super.onResume();
    if(adView != null){
      adView.resume();
    }

  }//onResume
  
  
  /**
   * Runs on every start, so the screen is refilled each time the activity comes back: from the
   * stored absence, including its description, or with the default times.
   */
  @Override
  public final void onStart() {
    super.onStart();

    final Activity act = activity;


    long empId = entryId;
    if(absenceId != -1){
      ContentValues record = AppDataUtils.loadAbsence(absenceId, act, dbHelper);
      // If the absence cannot be loaded the method stops here, leaving the name and both date
      // buttons unset.
      if(record == null){
        return;
      }
      
      // For an existing absence the employee comes from the record, not from the "ei" extra.
      empId = record.getAsLong(act.getString(R.string.tc_absence_employee_id));

      fromCalendar.setTimeInMillis(record.getAsLong(act.getString(R.string.tc_absence_from_ts)));
      toCalendar.setTimeInMillis(record.getAsLong(act.getString(R.string.tc_absence_to_ts)));

      EditText desc = (EditText) act.findViewById(R.id.descr);
      desc.setText(record.getAsString(act.getString(R.string.tc_absence_descr)));

    }else{
      if(empId != -1){
        // new absence for employee
        fromCalendar.set(Calendar.SECOND, 0);
        // A new absence defaults to today from 00:01:00 to 23:00:00, or the same times on the
        // y/m/d date when all three extras are present; m is zero-based.
        fromCalendar.set(Calendar.MINUTE, 1);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.HOUR_OF_DAY, 23);
        if(initYear != -1 && initMonth != -1 && initDay != -1){
          fromCalendar.set(Calendar.YEAR, initYear);
          fromCalendar.set(Calendar.MONTH, initMonth);
          fromCalendar.set(Calendar.DAY_OF_MONTH, initDay);
          toCalendar.set(Calendar.YEAR, initYear);
          toCalendar.set(Calendar.MONTH, initMonth);
          toCalendar.set(Calendar.DAY_OF_MONTH, initDay);
        }
      }else{
        // no employee ID
        act.setResult(Activity.RESULT_CANCELED);
        finish();
      }//no empId provided
    }//no absenceId
    
    
    ContentValues employee = ReservationUtil.getEmployeeValues(
    	      empId, act, dbHelper);

    initYear = getIntent().getIntExtra("y", -1);
    initMonth = getIntent().getIntExtra("m", -1);
    initDay = getIntent().getIntExtra("d", -1);

    String name = employee.getAsString(act.getString(R.string.tc_emp_name));
    ((TextView) findViewById(R.id.name)).setText(name);

    // The buttons show whatever the static calendars hold at this point.
    setDateButton(R.id.from_btn,fromCalendar);
    setDateButton(R.id.to_btn,toCalendar);

  }//onStart
  
  
}//EditAbsenceAct
