/*
 * Launch screen: shows the package version, creates the settings store and database helper, and
 * prepares a worker thread that runs a DeferredAction. It requests permissions in onCreate. The
 * worker is started from onStart when that request returned false, or from
 * onRequestPermissionsResult when the result is not 1. A Java thread can be started only once, so
 * both start sites check its state and finish the activity if start throws. openMlActivity starts
 * CsAppMl21Activity, and requestConsentForm loads the consent form on the main thread.
 */
package gmin.app.reservations.ts.free;

import adlogging.Logger2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import app.reservations.ui.BaseActivity;


import app.reservations.ui.ConfigStore;


import app.reservations.ui.ActivityTracker;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ConsentCallback;
import app.reservations.ui.DatabaseHelper;


import app.reservations.ui.DeferredAction;

public class CsAppStartActivity extends BaseActivity {

  public ConfigStore appSettings = null;

  public DatabaseHelper dbHelper = null;

  public int startCount = 0;

  public DeferredAction startTask = null;
  public Thread startThread = null;

    /**
     * Forwards the start language this activity received, then finishes the calling activity so it
     * does not stay under the new one.
     */
    public static void openMlActivity(final CsAppStartActivity startActivity, final Activity activity) {

        final Intent intent = new Intent(startActivity.self, CsAppMl21Activity.class);
        intent.putExtra("start_lang", startActivity.startLang);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        activity.startActivity(intent);
        activity.finish();
    }


    public String startLang;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startLang = getIntent().getStringExtra("start_lang");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_start_activity);

        //show version
        PackageManager pm = self.getPackageManager();
        // If the package lookup fails, the version label keeps its layout text.
        if (pm != null) {
            try {
                PackageInfo info = pm.getPackageInfo(self.getPackageName(), 0);
                ((TextView) findViewById(R.id.label2)).setText("v" + info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        appSettings = new ConfigStore(getApplicationContext());
        dbHelper = new DatabaseHelper(self);

        if (startTask == null)
            startTask = new DeferredAction(13, this);
        // The thread is only created here, not started, so its start can wait for the permission
        // request.
        if (startThread == null) startThread = new Thread(startTask);

        // onStart starts the worker thread only while this is false
        started = AppDataUtils.requestPermissionGroup(this, 0);
    }
    public boolean started;

    public int retryCount;
    public ConsentForm consentForm;
    public ConsentInformation consentInfo;

    public final CsAppStartActivity self;

    public CsAppStartActivity() {
        new Handler();
        this.startLang = null;
        this.self = this;
        this.started = false;
        this.retryCount = 0;
    }


    public final void requestConsentForm(final Activity activity) {
        ConsentCallback callback = new ConsentCallback(this, activity);
        ActivityTracker tracker = new ActivityTracker();

        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The form is loaded only on the main looper; on any other thread the method logs an
            // error and loads nothing.
            UserMessagingPlatform.loadConsentForm(activity, callback, tracker);
            return;
        }
        Logger2.error("Method must be call on main thread.");
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity that returns ends this one.
        finish();
    }

    @Override
    public final void onDestroy() {
        if (dbHelper != null) dbHelper.close();
        super.onDestroy();
    }


    @Override
    public final void onStart() {
        super.onStart();

        // A thread in NEW state passes this check and starts. Once the thread has TERMINATED the
        // check also passes, so start throws IllegalThreadStateException and the catch finishes
        // the activity.
        if ((!this.started) &&
                ((startThread.getState() != Thread.State.RUNNABLE) &&
                        (startThread.getState() != Thread.State.WAITING) &&
                        (startThread.getState() != Thread.State.TIMED_WAITING) &&
                        (startThread.getState() != Thread.State.BLOCKED)))
            try {
                startThread.start();
            } catch (final Exception e) {
                finish();
            }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int res = AppDataUtils.onPermissionsResult(this, requestCode, permissions, grantResults);
        // A result of 1 ends the activity without starting the worker.
        if (res == 1) {
            finish();
            return;
        }
        if ((startThread.getState() != Thread.State.RUNNABLE) &&
                (startThread.getState() != Thread.State.WAITING) &&
                (startThread.getState() != Thread.State.TIMED_WAITING) &&
                (startThread.getState() != Thread.State.BLOCKED))
            try {
                startThread.start();
            } catch (final Exception e) {
                finish();
            }
    }


}
