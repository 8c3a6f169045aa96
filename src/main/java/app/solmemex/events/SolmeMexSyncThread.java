/*
 * Runs a web calendar sync on a background thread, uploading data files through SrvcWebCal. It
 * stops early unless the service validity check passes and a sub-directory and password are
 * configured. The type string picks the work. "CCD" writes and uploads a company file with fixed
 * values. "GDC" builds the company file from settings. "GDG" uploads the grid file. "GDA" does
 * both the settings-based company upload and the grid upload. Each successful upload stores a
 * timestamp in shared preferences. A notification reports the outcome, and the service is told
 * only when Hflag is 1.
 */
package app.solmemex.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.webcal.SrvcWebCal;

import app.reservations.ui.ConfigStore;

import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Locale;

public final class SolmeMexSyncThread extends Thread{ 
	
	public final SrvcWebCal	service;
	public final Context hostActivity;
	public final String type;
	/**
	 * Only the value 1 makes run pass the final status to reportResult; the early configuration
	 * failures report 101 whatever it is.
	 */
	public final int Hflag;
	
	public SolmeMexSyncThread(SrvcWebCal s, Context ctx, String t, int hf) {
		service = s;
		hostActivity = ctx;
		type=t;
		Hflag = hf;
	}
	
	@Override
	public final void run() {
		super.run();
		final SrvcWebCal s = this.service;
		// An invalid state ends the run silently: no result is reported and no notification is
		// shown.
		if(ReservationUtil.isSolmeMexValid(s.getApplicationContext())==false){return;}
		final Context masterContext	= this.hostActivity;
		final String subDir =	ConfigStore.getValue(masterContext, s.getString(R.string.appCfg_solmeMex_subDir));
		// A missing or empty sub-directory or password ends the run with 101 reported to the
		// service and no notification.
		if(subDir==null||subDir.isEmpty()){s.reportResult(101);return;}
		final String pass =	ConfigStore.getValue(masterContext, s.getString(R.string.appCfg_solmeMex_pass));
		if(pass==null||pass.isEmpty()){s.reportResult(101);return;}
		
		// Status code: 0 for success, 101 for a local file failure, otherwise whatever uploadFile
		// returns.
		int ers;
		if(type.equals("CCD")){
			// upload company data with placeholder values
			SystemClock.elapsedRealtime();
			final SQLiteOpenHelper db = new DatabaseHelper(hostActivity);
			final String fileName = hostActivity.getString(R.string.solmeMex_coDataFile_name);
			Writer writer = null;
			try{
				final File file = new File(hostActivity.getFilesDir(), fileName);
				// FileWriter creates or truncates the file in the app's private files directory;
				// if that throws, writer stays null and the branch fails with 101.
				writer = new FileWriter(file);
			}catch(Exception e){}
			if(writer == null){
				ers = 101;
			}else{
				// Keeps only the lowercase language part before any "_" or "-", e.g. "pt" stays
				// "pt", while "nl" is not in the list and becomes "en".
				final String lang = Locale.getDefault().getLanguage().toLowerCase().split("_")[0].split("-")[0];
				final String langCode = !lang.matches("(en|es|de|fr|it|pl|pt|ru|ja|ko)") ? "en" : lang;
				final String content = hostActivity.getString(R.string.solmeMex_coDataFile_content).replaceAll("(/\\*.*?\\*/)", "")
						.replace("VAL_Gl_lang", langCode).replace("VAL_Gl_coName", "....")
						.replace("VAL_Gl_coIntro", "....").replace("VAL_Gl_coTel", "")
						.replace("VAL_Gl_coEma", "").replace("VAL_Gl_locLat", "0").replace("VAL_Gl_locLng", "0")
						.replace("VAL_Gl_viewFrom_hour", "32").replace("VAL_Gl_viewTo_hour", "43")
						.replace("VAL_Gl_timeSlot_mins", "123").replace("VAL_Gl_halfDay", "0").replaceAll("\t", " ").replaceAll("[ ]+", " ")
						.replaceAll("\n$", "");
				try{
					writer.append(content);
					writer.flush();
					writer.close();
					// Success is recorded only after append, flush and close have all succeeded.
					ers = 0;
				}catch(Exception e){
					db.close();
					ers = 101;
				}
			}
			if(ers == 0){ 
				
				// Rebuilds the path of the file just written, from the files directory and the
				// same resource name.
				ers =s.uploadFile(hostActivity.getFilesDir() 
						+ File.separator
						+hostActivity.getString(R.string.solmeMex_coDataFile_name));
				 
				if(ers ==0){
					final long ts = System.currentTimeMillis();final Context ctx=hostActivity;
	      			SharedPreferences pref =ctx.getSharedPreferences(ctx.getPackageName(),Context.MODE_PRIVATE);
	      			// The key lives in preferences named after the package; commit writes
	      			// synchronously, which suits this background thread.
	      			SharedPreferences.Editor edt=pref.edit();edt.putLong(ctx.getString(R.string.shPref_lastSuccessfulCoDataWebUpdate_ts), ts);edt.commit();
				}
				
			}
		}else{
			// Other types start from success, so any failure has to come from the blocks below.
			ers = 0;
		}
		
		// Same steps as "CCD", but name, intro, phone, email and coordinates come from
		// ConfigStore.
		if(type.equals("GDA") || type.equals("GDC")){
			// upload company data from the app settings
			SystemClock.elapsedRealtime();
			final SQLiteOpenHelper db = new DatabaseHelper(hostActivity);
			final String fileName = hostActivity.getString(R.string.solmeMex_coDataFile_name);
			Writer writer = null;
			try{
				final File file = new File(hostActivity.getFilesDir(), fileName);
				writer = new FileWriter(file);
			}catch(Exception e){}
			if(writer != null){
				final String lang = Locale.getDefault().getLanguage().toLowerCase().split("_")[0].split("-")[0];
				final String langCode = !lang.matches("(en|es|de|fr|it|pl|pt|ru|ja|ko)") ? "en" : lang;
				// In the name and intro, single quotes become \' and newlines become <br>, e.g.
				// "Bob's\nShop" becomes "Bob\'s<br>Shop".
				final String content = hostActivity.getString(R.string.solmeMex_coDataFile_content).replaceAll("(/\\*.*?\\*/)", "")
						.replace("VAL_Gl_lang", langCode)
						.replace("VAL_Gl_coName",
						ConfigStore.getValue(hostActivity, s.getString(R.string.appCfg_solmeMex_coName)).replace("'", "\\'")
						.replace("\n", "<br>"))
						.replace("VAL_Gl_coIntro",
						ConfigStore.getValue(hostActivity, s.getString(R.string.appCfg_solmeMex_coDescr)).replace("'", "\\'")
						.replace("\n", "<br>"))
						.replace("VAL_Gl_coTel", ConfigStore.getValue(hostActivity, s.getString(R.string.appCfg_solmeMex_coTel)))
						.replace("VAL_Gl_coEma", ConfigStore.getValue(hostActivity, s.getString(R.string.appCfg_solmeMex_coEma)))
						.replace("VAL_Gl_locLat", ConfigStore.getValue(hostActivity, s.getString(R.string.appCfg_solmeMex_coLocLat)))
						.replace("VAL_Gl_locLng", ConfigStore.getValue(hostActivity, s.getString(R.string.appCfg_solmeMex_coLocLng)))
						.replace("VAL_Gl_viewFrom_hour", "32").replace("VAL_Gl_viewTo_hour", "43")
						.replace("VAL_Gl_timeSlot_mins", "123").replace("VAL_Gl_halfDay", "0")
						.replaceAll("\t", " ").replaceAll("[ ]+", " ").replaceAll("\n$", "");
				try{
					writer.append(content);
					writer.flush();
					writer.close();
					ers = 0;
				}catch(Exception e){
					db.close();
					ers = 101;
				}
			}else{
				ers = 101;
			}
			if(ers == 0){ 
				
				ers =s.uploadFile(hostActivity.getFilesDir() 
						+ File.separator
						+hostActivity.getString(R.string.solmeMex_coDataFile_name));
				 
				if(ers ==0){
					final long ts = System.currentTimeMillis();final Context ctx=hostActivity;
	      			SharedPreferences pref =ctx.getSharedPreferences(ctx.getPackageName(),Context.MODE_PRIVATE);
	      			SharedPreferences.Editor edt=pref.edit();edt.putLong(ctx.getString(R.string.shPref_lastSuccessfulCoDataWebUpdate_ts), ts);edt.commit();
				}
				
			}
		}
		
		// Keeps the company result so that the grid upload below cannot overwrite a company
		// failure.
		final int coErs = ers;
		if(type.equals("GDA") || type.equals("GDG")){
			// The grid file is uploaded as it already sits on disk; this thread does not write it.
			ers=s.uploadFile(hostActivity.getFilesDir() 
					+File.separator
			 		+hostActivity.getString(R.string.solmeMex_jsDataFile_name));
			if(ers ==0){
				final long ts = System.currentTimeMillis();final Context ctx=hostActivity;
      			SharedPreferences pref =ctx.getSharedPreferences(ctx.getPackageName(),Context.MODE_PRIVATE);
      			SharedPreferences.Editor edt=pref.edit();edt.putLong(ctx.getString(R.string.shPref_lastSuccessfulGridDataWebUpdate_ts), ts);edt.commit();
			}
		}
		
		// A company failure takes precedence: with "GDA", company 101 plus grid 0 gives 101, while
		// company 0 plus a grid failure gives the grid's code.
		if(coErs != 0){ers = coErs;}
		if(Hflag ==1) {s.reportResult(ers);}
		// Runs whenever the thread gets this far, whatever Hflag is; ers also picks the success or
		// error upload icon.
		final String msg =(ers==0?
					s.getString(R.string.text_SolmeMexUpdated):
				s.getString(R.string.text_SolmeMexUpdateFailedEx));
		ReservationUtil.showPurchaseNotification(masterContext, s.getString(R. string. text_NC_ID_WebCalendarUpdate_stbar), s.getString(R. string. text_NCname_WebCalendarUpdate_stbar), msg
						, 
					(ers==0? R.drawable. ic_cloud_upload_stbar:R.drawable. ic_cloud_upload_err_stbar));
	}
}
