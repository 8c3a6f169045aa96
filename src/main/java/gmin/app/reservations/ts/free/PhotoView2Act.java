/*
 * Opens a single file whose path comes in the "ifp" extra, and uses the file name as the screen
 * title. onStart shows the progress overlay and posts deferred action 18 after 100 ms. The OK
 * button goes to OkClickListener with code 12.
 */
package gmin.app.reservations.ts.free;

import gmin.app.reservations.ts.free.vehicles.OkClickListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;

import app.reservations.ui.DeferredAction;

import app.reservations.ui.AppDataUtils;

public class PhotoView2Act extends Activity {
	 public final PhotoView2Act self=this;
	 public String filePath=null;
	//###1###################################################
  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    AppDataUtils.applyAppTheme(self);
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.act_photo_viewer);
    self.findViewById(R.id.info_views_ll).setVisibility(View.GONE);
    // The extra must be present, non-null and non-empty. Otherwise filePath stays null.
    if(    this.getIntent().hasExtra("ifp") &&
        this.getIntent().getStringExtra("ifp")!=null &&
        !this.getIntent().getStringExtra("ifp").isEmpty()
           ){
      filePath=this.getIntent().getStringExtra("ifp");
      File fi=new File(filePath);
      // An unreadable path or a directory leaves the title unset.
      if( fi.canRead()  && !fi.isDirectory() ) {
        TextView tv=findViewById(R.id.title_tv);
        tv.setText(fi.getName());
      }
    }
    View btn=findViewById(R.id.ok_btn);
	btn.setOnClickListener(new OkClickListener(12,this));
  }//end onCreate()
  @Override
  public void onDestroy(){
      super.onDestroy();
  }  
  @Override
  public void onResume(){
        super.onResume();
  }
@Override
public void onStart(){
	super.onStart();
    findViewById(R.id.running_circle_progress_rl).setVisibility(View.VISIBLE);
    android.os.Handler handler=new android.os.Handler();
	handler.postDelayed(new DeferredAction(18,this),100);
}
}// end class PhotoView2Act
