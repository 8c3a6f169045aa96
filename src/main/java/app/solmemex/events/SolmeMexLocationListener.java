/*
 * Handles location provider events for an ActWebCal. Each new fix plays a short alarm tone. It
 * then defers handling of the fix by posting a ButtonClickHandler with code 27. Disabling the
 * provider posts SolmeMexTask 1 to the GPS button and resets its themed icon. Enabling it restarts
 * location updates, and status changes are ignored.
 */
package app.solmemex.events;


import android.location.Location;
import android.location.LocationListener;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.webcal.ActWebCal;

import app.reservations.ui.AppDataUtils;

public final class SolmeMexLocationListener implements LocationListener{
	public final ActWebCal cal ;
	public SolmeMexLocationListener(ActWebCal cal) {
		this.cal = cal;
	}

	@Override
	public void onLocationChanged(final Location location) {
		// The tone runs on the alarm stream at volume 40 for 30 ms; any failure creating or
		// starting it is swallowed so the fix is still handled.
		try{final ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_ALARM,40);tg.startTone(ToneGenerator.TONE_SUP_ERROR,30);}catch(Exception ext){}
		// new Handler() binds to the current thread's Looper, so the fix is processed in a later
		// message on that thread.
		new Handler().post(new ButtonClickHandler(this, location, 27,false));
	}
	@Override
	public void onProviderDisabled(String provider) {
		final ActWebCal cal = this.cal;
		// Without a location manager on cal, the GPS button is left unchanged.
		if(cal.locationManager==null){return;}
		((ImageView)cal.findViewById(R.id.gps_btn_iv)).post(new SolmeMexTask(cal,1));
		((ImageView)cal.findViewById(R.id.gps_btn_iv)).setImageResource(AppDataUtils.getThemeResourceId(cal.activity,(R.attr.ic_gps_sat_blue_formbtn)));
	}
	@Override
	public void onProviderEnabled(String provider) {
		cal.startLocationUpdates();	
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
}
