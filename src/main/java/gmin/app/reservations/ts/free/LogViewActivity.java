/*
 * Shows a text log file from the backup folder saved in the app configuration, with a header
 * naming the file's location. onCreate sets the layout, opens a DatabaseHelper that onDestroy
 * closes, and wires the cancel button. onStart reads the file again each time the activity becomes
 * visible, then posts a deferred action to the main thread.
 */
package gmin.app.reservations.ts.free;

import gmin.app.reservations.ts.free.vehicles.OkClickListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.reservations.ui.ConfigStore;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import app.reservations.ui.DeferredAction;

import app.reservations.ui.DatabaseHelper;

public class LogViewActivity extends Activity{
	  /**
	   * Created in onCreate and closed in onDestroy.
	   */
	  public DatabaseHelper dbHelper;
	  public final LogViewActivity self=this;
	  
@Override
public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      dbHelper=null;
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(gmin.app.reservations.ts.free.R.layout.log_view_act);
      dbHelper=new DatabaseHelper(getApplicationContext());
      Button btn=findViewById(R.id.cancel_btn);
	  btn.setOnClickListener(new OkClickListener(10,this));
	  
}//end  onCreate()
//##########################################################
@Override
  public void onDestroy()
  {
	  super.onDestroy();
	  // The null check covers a helper that was never created.
	  if(dbHelper!=null)dbHelper.close();
  }
//##########################################################
@Override
public void onStart(){
	super.onStart();
	TextView vv=(TextView)findViewById(R.id.hdr_label);
	vv.setText(self.getString(R.string.text_SmsLogFile));
	//
	TextView tv=(TextView)findViewById(R.id.textView);
	String Txt = "";
	// The folder path is read from ConfigStore under a key taken from a string resource. A null
	// path leaves Txt empty, so the view is blank.
	String bcpFolderPath= ConfigStore.load(self).getAsString(self.getResources().getString(R.string.app_cfg_param_bcp_path)); 
	// Only the shown path has "/mnt" removed; the file is still opened with the full path. For
	// example, "/mnt/sdcard/bcp" is shown as "/sdcard/bcp/<log name>".
	if (bcpFolderPath!=null){
		//load log file  ...
		Txt = self.getResources().getString(R.string.text_File) +":  "+
			  bcpFolderPath.replace("/mnt","")+"/"+self.getResources().getString(R.string.text_smsLogFileName)+"\n\n";
		// If the file is missing or cannot be read, the exception is caught and only the header
		// text stays in Txt.
		try{
			FileInputStream fis = new FileInputStream(bcpFolderPath+"/"+self.getResources().getString(R.string.text_smsLogFileName));
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			String temp=null;
			// Tabs become six spaces so that columns stay lined up in the TextView. Each line read
			// gets its newline added back.
			while((temp = reader.readLine()) != null){  Txt += temp.replace("\t","      ") + "\n";	}
			reader.close();
			fis.close();
		}catch(Exception ef){};
	}
	tv.setText(Txt);
	TextView textView=findViewById(R.id.textView);
	textView.invalidate();	
	android.os.Handler handler=new android.os.Handler();
	// A Handler made here is bound to the main looper, so the action runs after onStart returns.
	handler.post(new DeferredAction(14,this));
}//end onStart()
}
