/*
 * Shows an HTML viewer screen with cancel, share and print buttons, each wired to a
 * HtmlViewerClickListener with its own index: 0, 1 or 2. The button listeners are attached only
 * when the launching intent carries an "fp" extra. onStart schedules a DeferredAction 250 ms later
 * whether or not that extra is present.
 */
package gmin.app.reservations.ts.free;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import app.reservations.ui.BaseActivity;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.HtmlViewerClickListener;

import app.reservations.ui.DeferredAction;

public class ActHtmlViewer extends BaseActivity {
  
  public static final int defaultFlag=Activity.RESULT_CANCELED; 
    
  @Override
  public final void onCreate(final Bundle state) {
    super   .onCreate(state);
    
    AppDataUtils.applyAppTheme(this);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.html_viewer_act);
    AppDataUtils.applyStatusBarColor(this, R.id.act_layout);
    // Without "fp", onCreate returns early, so none of the three buttons gets a click listener.
    if(!getIntent().hasExtra("fp")){
      return;
    }
    synchronized (ActHtmlViewer.class) {
    }  
    
    findViewById(R.id.cancel_btn).setOnClickListener(new HtmlViewerClickListener(this, 0));
    findViewById(R.id.share_btn ).setOnClickListener(new HtmlViewerClickListener(this, 1));
    findViewById(R.id.prt_btn   ).setOnClickListener(new HtmlViewerClickListener(this, 2));
  }
  
  @Override
  public final void onStart() {
    super.onStart();
    // A new Handler is made on every start, so each return to the activity queues another delayed
    // action.
    new Handler().postDelayed(new DeferredAction(4,this), 250L);   
  }    

  @Override
  public final void onDestroy(){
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
    AppDataUtils.applyStatusBarColor(this, R.id.act_layout);
  }
 
}
