/*
 * Shows one stored file record: the row id comes from the "id" extra and the folder from "pfd".
 * The screen shows the record's path, title and description. The info, edit-description,
 * edit-filename, OK, delete and share controls go to PhotoViewClickListener with codes 0 to 5.
 * onCreate loads the record once to build the path labels, and onResume reloads it so changes to
 * the title or description show on return. renameFile renames the file on disk first and only then
 * in the database.
 */
package gmin.app.reservations.ts.free;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.reservations.ui.BaseActivity;

import java.io.File;

import app.reservations.ui.PhotoViewClickListener;
import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.PhotoMessageCallback;

import app.reservations.ui.DeferredAction;

public class PhotoViewAct extends BaseActivity {
	public final PhotoViewAct self=this;
	public String filePath=null;
	public String folderPath=null;

	/**
	 * -1 means no record; onCreate then returns before building the path labels.
	 */
	public long contentId=-1;
	public DatabaseHelper dbHelper;
	public boolean modified;
	
	public final PhotoMessageCallback dialogListener= new PhotoMessageCallback(this,0);
	public final PhotoMessageCallback confirmListener= new PhotoMessageCallback(this,1);	
	 
	//###1###################################################
  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    AppDataUtils.applyAppTheme(self);
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.photo_view_dialog);
    AppDataUtils.applyStatusBarColor(self,R.id.act_layout);
    dbHelper=new DatabaseHelper(getApplicationContext());
    contentId=getIntent().getLongExtra("id",-1); /* cufile_table.id */
    folderPath=getIntent().getStringExtra("pfd");
    String bcpType=getIntent().getStringExtra("cn");
    self.findViewById(R.id.info_views_ll).setVisibility(View.GONE);
    View btn=findViewById(R.id.info_btn);
	btn.setOnClickListener(new PhotoViewClickListener(this,0));
	View vv=findViewById(R.id.ico_edit_desc);
	vv.setOnClickListener(new PhotoViewClickListener(this,1));
	vv=findViewById(R.id.edit_filename_iv);
	vv.setOnClickListener(new PhotoViewClickListener(this,2));
	btn=findViewById(R.id.ok_btn);
	btn.setOnClickListener(new PhotoViewClickListener(this,3));
	//----------------------------------------------------
	btn=findViewById(R.id.delete_btn);
	btn.setOnClickListener(new PhotoViewClickListener(this,4));
	//-----------------------------------------------------
	modified=false;
	// The listeners above are already wired when this return happens, but filePath stays null and
	// the share button is left as the layout has it.
	if(contentId==-1 || folderPath==null || folderPath.trim().length()==0) return;
    
    ContentValues cv=AppDataUtils.loadCufile(contentId,self,dbHelper);
    if(cv!=null){
      filePath=folderPath+"/"+cv.getAsString(self.getString(R.string.tc_cufile_fname));
      //
      String rootPath=getApplicationContext().getExternalFilesDirs(null)[0].toString();
  	  rootPath=rootPath.substring(0,rootPath.indexOf("Android")-1);
  	  // Folders under that root get the device-storage label; any other folder gets the plain file
  	  // label.
  	  if (folderPath.startsWith(rootPath) ){
  		  TextView flvv=(TextView)  findViewById(R.id.file_lbl_tv);
  		  flvv.setText(self.getString(R.string.text_File).replace(":", " ")+"( "+getString(R.string.text_DeviceStorageC).replace(":", "")+" )"+": ");
  	  }else{
  		  TextView flvv=(TextView)  findViewById(R.id.file_lbl_tv);
  		  flvv.setText(self.getString(R.string.text_File)+": ");
  	  }
  	  TextView fpvv=(TextView)  findViewById(R.id.file_path_tv);
	  fpvv.setText(this.toDisplayPath(cv.getAsString(self.getString(R.string.tc_cufile_fname))));
      File fi=new File(filePath);
      findViewById(R.id.share_btn).setVisibility(View.VISIBLE);
      findViewById(R.id.share_btn).setOnClickListener(new PhotoViewClickListener(this,5));
      new ActivityUtils().init(self);
      // A stored index above 4 switches all four footer buttons to the light-blue background.
      if(AppDataUtils.readStoredIndex(self)>4){
    	  findViewById(R.id.share_btn).setBackgroundResource(R.drawable.act_fotterbtn_th_lightblue2);
    	  findViewById(R.id.info_btn).setBackgroundResource(R.drawable.act_fotterbtn_th_lightblue2);
    	  findViewById(R.id.delete_btn).setBackgroundResource(R.drawable.act_fotterbtn_th_lightblue2);
    	  findViewById(R.id.ok_btn).setBackgroundResource(R.drawable.act_fotterbtn_th_lightblue2);
      }
    }
  }// end onCreate() 
//++++++++++++++++++++++++++++++++++++++++++++++++++++
  public String toDisplayPath(String fileName){
		String rootPath=getApplicationContext().getExternalFilesDirs(null)[0].toString();
		rootPath=rootPath.substring(0,rootPath.indexOf("Android")-1);
		// Every occurrence of the root is removed from the folder path. For example,
		// "/storage/emulated/0/Pictures/x" with "a.jpg" gives "/Pictures/x/a.jpg".
		String dispPath=folderPath.replace(rootPath, "")+"/"+fileName;
		return dispPath;
	  }
//++++++++++++++++++++++++++++++++++++++++++++++++++++
  @Override
  public void onDestroy(){
    // The helper is closed before super.onDestroy().
    if(dbHelper!=null)dbHelper.close();
    super.onDestroy();
  }
  @Override
  public void onResume(){
    super.onResume();
	if(dbHelper!=null){
	   // The record is read again on each resume so edits made by the click listeners show up.
	   ContentValues cv=AppDataUtils.loadCufile(contentId,self,dbHelper);
	   if(cv!=null){
		  ((TextView)findViewById(R.id.title_tv)).setText(cv.getAsString(self.getString(R.string.tc_cufile_title)));
		  ((TextView)findViewById(R.id.info_tv)).setText(cv.getAsString(self.getString(R.string.tc_cufile_descr)));
		   
	   }
						   
	}
  }
//++++++++6++++++++++++++++++++++++++++++++++++++++++
  @Override
public void onStart(){
	super.onStart();
    findViewById(R.id.running_circle_progress_rl).setVisibility(View.VISIBLE);
    android.os.Handler handler=new android.os.Handler();
	handler.postDelayed(new DeferredAction(19,this),100);
}
//##########################################################
@Override
public void onStop(){
    super.onStop();
}
  
//-------------------------------------------------------------
public static void renameFile(PhotoViewAct act,String newFileName){
		File fi=new File(act.filePath);
		// If the disk rename fails, the method returns at once, leaving the database row, filePath
		// and the label unchanged.
		if(!fi.renameTo(new File(act.folderPath, newFileName))) return;
		AppDataUtils.renameCufile(act.contentId,newFileName,act.self,act.dbHelper);
		// filePath is rebuilt so that later actions use the new name.
		act.filePath=new StringBuilder().append(act.folderPath).append("/").append(newFileName).toString();
		((TextView)act.findViewById(R.id.file_path_tv)).setText(act.toDisplayPath(newFileName));
		   
	   }

}// end class PhotoViewAct
