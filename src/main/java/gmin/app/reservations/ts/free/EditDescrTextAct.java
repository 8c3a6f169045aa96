/*
 * Edits the title and description of one row in a table whose name and two column names arrive as
 * intent extras, with "tl" as the header text. onCreate reads the extras and wires three icons and
 * the ok and cancel buttons to DescrEditClickListener. onStart fills the two text fields from the
 * stored row. The database helper is opened in onCreate and closed in onDestroy.
 */
package gmin.app.reservations.ts.free;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.reservations.ui.BaseActivity;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.DescrEditClickListener;

public class EditDescrTextAct extends BaseActivity {

  public DatabaseHelper dbHelper;

  public final EditDescrTextAct activity = this;
  public long recordId = -1;
  public String tableName;
  public String titleColumn;
  public String descrColumn;
  private boolean fieldsLoaded = false;

  public static final int defaultId = 0;


  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    AppDataUtils.applyStatusBarColor(activity, R.id.act_layout);
  }


  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AppDataUtils.applyAppTheme(activity);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.edit_desc_act);
    AppDataUtils.applyStatusBarColor(activity, R.id.act_layout);



    TextView hdrLabel = (TextView)this.findViewById(R.id.hdr_label);
    hdrLabel.setText(getIntent().getStringExtra("tl"));


    
    // The helper gets the application context rather than the activity.
    dbHelper = new DatabaseHelper(this.getApplicationContext());

    // The default of -1 means no row is loaded and both fields start empty.
    recordId = getIntent().getLongExtra("rid", -1);
    tableName = getIntent().getStringExtra("tn");
    titleColumn = getIntent().getStringExtra("dcn1");
    descrColumn = getIntent().getStringExtra("dcn2");


    // setup listeners
    ImageView hrsep = (ImageView)findViewById(R.id.ico_hrsep);
    hrsep.setOnClickListener(new DescrEditClickListener(this, 0));    
    ImageView dal = (ImageView)findViewById(R.id.ico_dt_title);
    dal.setOnClickListener(new DescrEditClickListener(this, 1));
    ImageView dag = (ImageView)findViewById(R.id.ico_dt);
    dag.setOnClickListener(new DescrEditClickListener(this, 2));

    ((ImageButton)findViewById(R.id.ok_btn)).setOnClickListener(
        new DescrEditClickListener(this, 3));

    
    ((ImageButton)findViewById(R.id.cancel_btn)).setOnClickListener(
        new DescrEditClickListener(this, 4));


    ActivityUtils au = new ActivityUtils();
    au.init(activity);

  }//onCreate
  
  
  
  @Override
  public final void onDestroy() {
    
    if(dbHelper != null){
      dbHelper.close();
    }
    super.onDestroy();
  }
  
  @Override
  public final void onResume() {
    super.onResume();

  }//onResume
  
  
  @Override
  public final void onStart() {
    super.onStart();

    // Only an existing record is loaded: a file row, or the row of another table by its _id. The
    // fields are filled on the first start only, so that text typed here is kept.
    if(recordId > -1 && !fieldsLoaded){
      fieldsLoaded = true;
      ContentValues record = null;
      // "tn" must be present whenever rid is 0 or more, since a null tableName would throw here.
      if(tableName.equals(getResources().getString(R.string.db_tbl_cufile))){
        record = AppDataUtils.loadCufile(recordId, activity, dbHelper);
      } else {
        Cursor c = dbHelper.getReadableDatabase().query(tableName, null, "_id = ?", new String[]{"" + recordId}, null, null, null);
        if (c.moveToFirst()) record = AppDataUtils.readRow(c);
        c.close();
      }

      // With no matching row record stays null and both fields keep their content. The columns
      // named by "dcn1" and "dcn2" give the title and the description.
      if(record != null){
        EditText edit1 = (EditText) findViewById(R.id.title_etv);
        edit1.setText(record.getAsString(titleColumn));
        edit1 = (EditText) findViewById(R.id.descr_etv);
        edit1.setText(record.getAsString(descrColumn));
      }
    }//if(recordId > -1)
        
  }//onStart
  
}//EditDescrTextAct
