/*
 * Lets the user tick phone contacts and copies each ticked contact into the app's user table.
 * onCreate hides the filter row and the add button, opens a DatabaseHelper, wires the OK button
 * and requests permission group 1. A result code of 0 posts a deferred action 400 ms later.
 * onStart starts a ContactsLoadTask each time to fill the rows. saveSelectedContacts walks those
 * rows, queries the contacts provider for every ticked box, and inserts one user row for each.
 */
package gmin.app.reservations.ts.free;

import gmin.app.reservations.ts.free.vehicles.OkClickListener;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import app.reservations.ui.BaseActivity;

import java.util.ArrayList;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.IndexedCheckBox;
import app.reservations.ui.ContactsLoadTask;

import app.reservations.ui.DeferredAction;

public class PhoneContactsListAct extends BaseActivity {
	public final PhoneContactsListAct self=this;
	public String[] selectedIds;
	public DatabaseHelper dbHelper=null;
	public PhoneContactsListAct(){
		new Handler();
		
	}

//###################################################
 @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    AppDataUtils.applyAppTheme(self);
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.sel_persons_act);
    AppDataUtils.applyStatusBarColor(self,R.id.act_layout);
    View filterRow=findViewById(R.id.filter_row_rl);
	filterRow.setVisibility(View.GONE);
	View btn;
	// The try covers layouts without an add button, where findViewById gives null and the call
	// throws.
	try{findViewById(R.id.add_btn).setVisibility(View.GONE);}catch(Exception e){}
	dbHelper=new DatabaseHelper(getApplicationContext());
	btn=findViewById(R.id.ok_btn);
	btn.setOnClickListener(new OkClickListener(11,this));
	// The outcome arrives in onRequestPermissionsResult below.
	AppDataUtils.requestPermissionGroup(this,1);
  }//end onCreate()
  //###################################################
@Override
public void onDestroy(){
	super.onDestroy();
	if(dbHelper!=null)dbHelper.close();
	View rl= findViewById(R.id.running_circle_progress_rl);
	rl.setVisibility(View.GONE);
	
}
@Override
public void onRequestPermissionsResult(int requestCode, 
		       String permissions[],
		       int[] grantResults){
	// Only code 0 schedules the deferred action. Any other code does nothing here.
	int code=AppDataUtils.onPermissionsResult(self, requestCode, permissions, grantResults);
	if(code==0){
	   android.os.Handler handler=new android.os.Handler();
	   handler.postDelayed(new DeferredAction(17, this),400);
	}
    	
	
}//end onRequestPermissionsResult()
//###################################################
  @Override
public void onStart(){
    super.onStart();
    // A new task is built on every onStart, so coming back to the activity reloads the list.
    ContactsLoadTask task= new ContactsLoadTask(self,1);
    task.execute();    
}// end onStart()
//#########################################################################
@SuppressLint("Range")
public static void saveSelectedContacts(PhoneContactsListAct act){  
	PhoneContactsListAct self=act.self;
	ArrayList<Integer> itmlst=null;
	// Reused for every contact; it is cleared before each insert so that no value carries over.
	ContentValues cv=new ContentValues();
	for(int i=0;i<((LinearLayout)act.findViewById(R.id.data_rows_ll)).getChildCount();i++){
		if(((LinearLayout)act.findViewById(R.id.data_rows_ll)).getChildAt(i)instanceof LinearLayout){
			LinearLayout ll=(LinearLayout)((LinearLayout)act.findViewById(R.id.data_rows_ll)).getChildAt(i);
			for(int j=0;j<ll.getChildCount();j++){
				if(ll.getChildAt(j) instanceof IndexedCheckBox && ((IndexedCheckBox)ll.getChildAt(j)).isChecked() && ((IndexedCheckBox)ll.getChildAt(j)).index!=-1) // -1: the select-all box
				{
					int idx=((IndexedCheckBox)ll.getChildAt(j)).index;
					Cursor c=null;
					itmlst=new ArrayList<>();
					ContentValues contactCv= new ContentValues();
					// read name, phone, e-mail and street of the selected phone contact
					ContentResolver cr=self.getContentResolver();
					String name="";
					// CONTACT_ID is bound as a parameter and the MIME type restricts the query to
					// name rows. The break keeps only the first row, and name stays "" when there
					// is none.
					c=cr.query( ContactsContract.Data.CONTENT_URI,new String[] { ContactsContract.RawContacts._ID, ContactsContract.CommonDataKinds.StructuredName.DATA1 } ,ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + "='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE+"'",
							new String[]{String.valueOf(idx)},null);
						if (c != null) {
							while (c.moveToNext()) {
								name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA1));
								break;
							}
						}
					if(c!=null)c.close(); 
					String phone="";
					// Same pattern as the name query: first phone number only, "" if none.
					c=self.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID, ContactsContract.CommonDataKinds.Phone.DATA1 } ,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE+"'",
								new String[]{String.valueOf(idx)},null);
					if(c!=null){
						while(c.moveToNext()){
							phone=c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
							break;
						}
					}
					if(c!=null)c.close(); 
					String email="";
					// First e-mail address only, "" if none.
					c=self.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID, ContactsContract.CommonDataKinds.Email.DATA1 } ,ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.Email.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE+"'",
								new String[]{String.valueOf(idx)},null);
					if(c!=null){
						while(c.moveToNext()){
							email=c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
							break;
						}
					}
					if(c!=null)c.close(); 
					String address="";
					// StructuredPostal DATA4 is the street column. A null street becomes "", so
					// trim() below has a value.
					c=self.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID, ContactsContract.CommonDataKinds.StructuredPostal.DATA4 } ,ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=? AND " + ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE + "='" + ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE+"'",
								new String[]{String.valueOf(idx)},null);
					if(c!=null){
						while(c.moveToNext()){
							address=c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA4));
							if(address==null)address="";
							break;
						}
					}
					if(c!=null)c.close(); 
					// first word is the surname, the rest the first name(s)
					String[] nameParts=name.split("[ \t]");
					String surname="";
					String nn="";
					for(int ii=0;ii<nameParts.length;ii++){
						if(ii==0)surname=nameParts[ii];
						else {
							if(nn.length()>0)nn+=" ";
							nn+=nameParts[ii];
						}
					}
					contactCv.put("fn",surname);
					contactCv.put("nm",nn);
					contactCv.put("tn",phone);
					contactCv.put("em",email);
					contactCv.put("ad",address);
					if(c!=null)c.close();
					//
					cv.clear();
					// Column names come from string resources. The phonebook id stored is the
					// checkbox index, meaning the contact ID.
					cv.put(act.getResources().getString(R.string.tc_user_phonebook_id),Integer.valueOf(((IndexedCheckBox)ll.getChildAt(j)).index));
					cv.put(act.getResources().getString(R.string.tc_user_surname),contactCv.getAsString("fn").trim());
					cv.put(act.getResources().getString(R.string.tc_user_name),contactCv.getAsString("nm").trim());
					cv.put(act.getResources().getString(R.string.tc_user_tel_no),contactCv.getAsString("tn").trim());
					cv.put(act.getResources().getString(R.string.tc_user_email),contactCv.getAsString("em").trim());
					cv.put(act.getResources().getString(R.string.tc_user_address),contactCv.getAsString("ad").trim());
	    
					// If a default group exists, its id is stored as the group. An empty result
					// leaves the group column unset.
					ContentValues dftCv=AppDataUtils.getDefaultGroupValues(self,act.dbHelper);
					if(dftCv.size()>0)cv.put(act.getResources().getString(R.string.tc_user_group_id),dftCv.getAsLong(act.getString(R.string.tc_id)));
					SQLiteOpenHelper oh=act.dbHelper;
					String tbl=self.getResources().getString(R.string.db_tbl_user);
					// SQLiteOpenHelper keeps the open database, so calling this for each contact
					// reuses one connection.
					SQLiteDatabase db=oh.getWritableDatabase();
					db.insertOrThrow( tbl,null,cv);
				}
			}
      }
}
}//end saveSelectedContacts
//-------------------------------------------------------
@Override
public void onConfigurationChanged(Configuration newConfig) {
  super.onConfigurationChanged(newConfig);
  // The status bar colour is set again after rotation or another configuration change.
  AppDataUtils.applyStatusBarColor(self,R.id.act_layout);
}
  
} //end acivity
