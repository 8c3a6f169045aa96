/*
 * Lists the customer-service groups stored in the database as rows of buttons, each paired with an
 * availability checkbox. onCreate inflates the layout, opens the DatabaseHelper and precomputes
 * shared layout parameters. onStart and onActivityResult call refreshMenuItems, which clears both
 * columns and rebuilds them from AppDataUtils.loadCugrpGroups. Row views are not added directly:
 * each row is posted to the shared Handler as an AddRowRunnable task and attached later on the
 * main thread's queue. The DatabaseHelper is owned here and closed in onDestroy.
 */
package gmin.app.reservations.ts.free;

import gmin.app.reservations.ts.free.vehicles.OkClickListener;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import app.reservations.ui.BaseActivity;

import java.util.ArrayList;

import app.reservations.ui.AddRowRunnable;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.AvailabilityToggleListener;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.DispatchClickListener;
import app.reservations.ui.LongKeyCheckBox;
import app.reservations.ui.PendingUpdate;

public class ActGroupMenuItems extends BaseActivity {
  public final ActGroupMenuItems self=this;
  /**
   * Built when the activity is constructed, so posted row tasks run on the main looper;
   * refreshMenuItems drops every pending task before it rebuilds.
   */
  public final Handler handler  =new Handler();
  /**
   * Opened once in onCreate and closed in onDestroy; the group list and each button background are
   * read through it.
   */
  public DatabaseHelper dbHelper=null; 

  public LinearLayout.LayoutParams rowParams;
  public LinearLayout.LayoutParams boxParams;
  public LinearLayout.LayoutParams buttonParams;
  public LinearLayout.LayoutParams labelParams;

  @Override
  public final void onCreate(final Bundle state) {
    super   .onCreate(state);
    AppDataUtils.applyAppTheme(self);

    // requestWindowFeature must come before setContentView, because Android rejects window
    // features requested after the content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.act_groupmenu_items);
    AppDataUtils.applyStatusBarColor   (self, R.id.act_layout);
    // The guard keeps an existing helper, and the application context keeps the helper from
    // holding this activity.
    if(dbHelper ==null) dbHelper =new DatabaseHelper(this.getApplicationContext());
    
    // add listeners
    findViewById(R.id.ok_btn     ).setOnClickListener(new OkClickListener(8, self));

    // The height is 96% of the edit text height, truncated: a 48 px dimension gives (int)46.08 =
    // 46 px.
    rowParams  =new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, 
        (int)(0.96f*getResources().getDimensionPixelSize(R.dimen.edit_text_height))
    );  
    rowParams.setMargins(0, 
        getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV), 
        getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV), 0);
    rowParams.gravity=Gravity.CENTER_VERTICAL;

    // The 1 px width makes the first view in each button row a thin strip, leaving the rest of the
    // row to the button.
    boxParams  =new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.WRAP_CONTENT);
    boxParams  .setMargins(0,0,0,0);
    boxParams  .gravity=Gravity.CENTER_VERTICAL;        

    buttonParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    buttonParams .setMargins(0,0,0,0);
    buttonParams .gravity=Gravity.CENTER_VERTICAL;       

    labelParams=new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, 
        (int)(0.96f*getResources().getDimensionPixelSize(R.dimen.edit_text_height))
    );  
    labelParams.setMargins(
        getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV),
        getResources().getDimensionPixelSize(R.dimen.formInputLabel_paddingV),
        0, 0
    );   
  }
  
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);    
    // Rebuilding after any child activity returns shows edits made there without restarting this
    // screen.
    refreshMenuItems();
  }    
  
  @Override
  public final void onStart() {
    super.onStart();
    // Rebuilding on every start picks up database changes made while the activity was stopped.
    refreshMenuItems();
  }    

  @Override
  public final void onDestroy(){
    // Closed before super.onDestroy; refreshMenuItems reads through this helper, so it must not
    // run after this point.
    if(dbHelper!=null) dbHelper.close();
    super   .onDestroy();
  }    
  
  @Override
  public final void onResume(){
    super   .onResume();
  } 
  
  @Override
  public final void onPause(){
    super   .onPause();
  }
  
  @Override
  public final void onConfigurationChanged(Configuration config) {
    super   .onConfigurationChanged(config); 
    AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
  }
  
  /**
   * Rebuilds the list from scratch. Each group yields two rows queued in group order: one holding
   * its checkbox (posted with index 0) and one holding the spacer strip and button (index 1).
   */
  public final void refreshMenuItems(){  
    LinearLayout textRows_ll=(LinearLayout)findViewById(R.id.text_rows_ll);
    LinearLayout cbRows_ll  =(LinearLayout)findViewById(R.id.cb_rows_ll); 
    // Pending tasks from an earlier refresh are dropped first; otherwise they would run after the
    // views are cleared and append stale rows to the new list.
    handler.removeCallbacksAndMessages(null);
    cbRows_ll.removeAllViews();
    textRows_ll.removeAllViews();
    ArrayList<PendingUpdate> al=(ArrayList<PendingUpdate>) AppDataUtils.loadCugrpGroups(self, dbHelper);
    // A null result leaves both columns empty.
    if(al!=null){
      Button button;
      LinearLayout ll;
      LinearLayout.LayoutParams cbParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      cbParams.gravity=Gravity.CENTER_VERTICAL;        
      // The left margin is 73% of the dialog padding, truncated: 20 px becomes (int)14.6 = 14 px.
      cbParams.setMargins((int) (0.73f*getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding)), 0, 0, 0);
      // Resolved once per refresh from the current theme and reused for every checkbox.
      final int checkBox=AppDataUtils.getThemeResourceId(self, R.attr.cb_custom);
      for(PendingUpdate pu : al){
        ContentValues values   =pu.values;
        // The same row id keys the checkbox and the button background, tying both to one database
        // row.
        long rowId             =pu.id;
        int nval               =values.getAsInteger(getString(R.string.tc_cugrp_const_id));
        String groupBtnText    =values.getAsString  (getString(R.string.tc_cugrp_name));
        Integer groupAvailable =values.getAsInteger(getString(R.string.tc_cugrp_available));

        // common service button text etc
        button =new Button(self);
        button.setTextAppearance(R.style.dataForm_labelStyle);
        button.setTextColor     (AppDataUtils.getThemeColor(self, R.attr.textWhiteColor));        
        button.setText   (groupBtnText);
        button.setMaxLines (1);
        button.setEllipsize(TextUtils.TruncateAt.END);       
        button.setGravity(Gravity.CENTER);   
        // The background is built from this group's row id, so each button shows its own group's
        // drawable.
        button.setBackground(AppDataUtils.createGroupDrawable(rowId, self, dbHelper));  
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_color_ftbtn, 0);
        button.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight));
        button.setPadding(
            getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
            getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin),
            getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight),
            getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin) 
        );               

        // set availability (opacity) 
        if(groupAvailable==0) button.setAlpha(0.7f);
        else                  button.setAlpha(1f); 
        
        // add edit on click listener
        button.setOnClickListener(new DispatchClickListener(0, this, pu));
        
        // add availability checkbox
        LongKeyCheckBox cb=new LongKeyCheckBox(self, rowId);
        cb.setButtonDrawable(checkBox);  
        // The box is checked only when the stored flag is exactly 1, while the dimming above
        // applies only at exactly 0; a value such as 2 gives a full-opacity button with an
        // unchecked box.
        cb.setChecked(groupAvailable==1);  
        // The button is passed along with the checkbox, so the toggle handler can reach the same
        // row's button.
        cb.setOnCheckedChangeListener(new AvailabilityToggleListener(this, button, cb));
        
        // 1ST column, e.g. for a transparent strip
        CheckBox checkBox0=new CheckBox(self);
        // This 1 px width is the strip's thickness; together with boxParams it keeps the strip
        // from taking space from the button.
        checkBox0.setWidth(1); //here width means thickness
        checkBox0.setBackgroundColor(0x112233);
        
        // define row 0: availability checkbox
        ll=new LinearLayout(self);        
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(cb, cbParams);
        // The row is queued rather than added here; its view is attached when the handler runs the
        // task.
        handler.post(new AddRowRunnable(this, ll, 0));
        
        // define row 1: spacer strip, service button 
        ll=new LinearLayout(self);  
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.addView(checkBox0, boxParams);
        ll.addView(button   , buttonParams);        
        ll.setPadding(0, 0, 0, 0);
        handler.post(new AddRowRunnable(this, ll, 1));
      }
    }
  } 
}
