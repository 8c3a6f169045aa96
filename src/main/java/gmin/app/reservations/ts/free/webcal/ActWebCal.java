/*
 * Builds the web calendar settings screen in code: six buttons whose taps go to
 * SolmeMexClickListener with the button's index, and a GPS row showing the stored shop location.
 * The location fields are shared by startLocationUpdates, stopLocationUpdates, the permission
 * callback and onDestroy. A start asks for permission if needed, creates the manager and listener
 * once, returns quietly when GPS is off, and otherwise posts a SolmeMexTask to the icon and
 * requests updates. A stop and onDestroy remove that same listener.
 */
package gmin.app.reservations.ts.free.webcal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ConfigStore;
import app.solmemex.events.SolmeMexClickListener;
import app.solmemex.events.SolmeMexLocationListener;
import app.solmemex.events.SolmeMexTask;
import gmin.app.reservations.ts.free.R;

/**
 * Web calendar settings screen: usage info, password change, update now, the calendar view, delete,
 * the event label, and the shop location taken from the GPS. The upload itself is done by SrvcWebCal.
 */
public class ActWebCal extends Activity {
    public final ActWebCal activity = this;
    /**
     * The manager and the listener stay null until the first start that has the permission.
     * stopLocationUpdates and onDestroy check for that.
     */
    public LocationManager locationManager;
    public SolmeMexLocationListener locationListener;
    public TextView locationText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before any view is created from this context, so the views take it.
        AppDataUtils.applyAppTheme(this);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setId(R.id.act_layout);
        root.setOrientation(LinearLayout.VERTICAL);
        // The array position is the index passed to SolmeMexClickListener, from 0 for "?" to 5 for
        // the event label. Reordering or inserting a label shifts what each button does.
        String[] labels = {"?", getString(R.string.text_PasswordChangeE), getString(R.string.text_SolmeMexUpdated),
                getString(R.string.text_NCname_WebCalendarUpdate_stbar), getString(R.string.text_Delete),
                getString(R.string.text_EventLabelC)};
        for (int i = 0; i < labels.length; i++) {
            Button b = new Button(this);
            b.setText(labels[i]);
            b.setOnClickListener(new SolmeMexClickListener(this, i));
            root.addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout locRow = new LinearLayout(this);
        ImageView gps = new ImageView(this);
        gps.setId(R.id.gps_btn_iv);
        gps.setImageResource(AppDataUtils.getThemeResourceId(this, R.attr.ic_gps_sat_blue_formbtn));
        gps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocationUpdates();
            }
        });
        locationText = new TextView(this);
        locRow.addView(gps);
        locRow.addView(locationText);
        root.addView(locRow);
        setContentView(root);
        // This runs after locationText exists, since showLocation writes into it.
        showLocation();
    }

    /** Shows the stored shop location. */
    public final void showLocation() {
        String lat = ConfigStore.getValue(this, getString(R.string.appCfg_solmeMex_coLocLat));
        String lng = ConfigStore.getValue(this, getString(R.string.appCfg_solmeMex_coLocLng));
        // A missing value shows as empty, so with neither value stored the text reads ", ".
        locationText.setText((lat == null ? "" : lat) + ", " + (lng == null ? "" : lng));
    }

    /** Uploads company data and the grid now. */
    public final void startSolmeMexUpdate() {
        // startSync returns without starting anything when the feature is not licensed or the
        // sub-directory or password is unset.
        SrvcWebCal.startSync(getApplicationContext(), "GDA");
    }

    /** Shows how the web calendar is reached (the usage screen with the configured sub-directory). */
    public final void openSolmeMexView() {
        Intent i = new Intent(this, ActWebCalUsageInfo.class);
        // The value may be null when no sub-directory is stored, and the usage screen then shows
        // an empty text.
        i.putExtra("sdr", ConfigStore.getValue(this, getString(R.string.appCfg_solmeMex_subDir)));
        startActivityForResult(i, 21043);
    }

    /** Asks the GPS for the shop location; the fix arrives at SolmeMexLocationListener. */
    public final void startLocationUpdates() {
        // Without the permission it asks and returns. A grant comes back through
        // onRequestPermissionsResult, which calls this method again.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 21044);
            return;
        }
        // Both objects are created once and reused, so the listener later removed is the one that
        // was registered.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationListener = new SolmeMexLocationListener(this);
        }
        // With GPS switched off it returns without requesting updates or posting the task.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return;
        }
        // The task is posted to the icon's view, so it runs on the UI thread after the current
        // work. It uses 0 here and 1 in stopLocationUpdates.
        findViewById(R.id.gps_btn_iv).post(new SolmeMexTask(this, 0));
        // A minimum time and distance of 0 ask for every fix as soon as it is available.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    /** Stops the location requests. */
    public final void stopLocationUpdates() {
        // Stop can run before any start created the objects, hence the null check. The task is
        // posted in either case.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        findViewById(R.id.gps_btn_iv).post(new SolmeMexTask(this, 1));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the reply to request 21044 with a grant restarts the request. A denial leaves it to
        // the next tap on the icon.
        if (requestCode == 21044 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the listener here stops location fixes from reaching a screen that has ended.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }
}
