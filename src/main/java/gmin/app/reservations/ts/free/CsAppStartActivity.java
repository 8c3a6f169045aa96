package gmin.app.reservations.ts.free;

import logging.Logger2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.internal.consent_sdk.a3_2;
import com.google.android.gms.internal.consent_sdk.b_2;
import com.google.android.gms.internal.consent_sdk.c0_2;
import com.google.android.gms.internal.consent_sdk.c7_2;
import com.google.android.gms.internal.consent_sdk.c_2;
import com.google.android.gms.internal.consent_sdk.f_2;
import com.google.android.gms.internal.consent_sdk.h0_2;
import com.google.android.gms.internal.consent_sdk.l_2;
import com.google.android.gms.internal.consent_sdk.m_2;
import com.google.android.gms.internal.consent_sdk.o_2;
import com.google.android.gms.internal.consent_sdk.p1_2;
import com.google.android.gms.internal.consent_sdk.p_2;
import com.google.android.gms.internal.consent_sdk.s_2;
import com.google.android.gms.internal.consent_sdk.z5_2;

import base.BaseActivity;

import errors.ConsentErrorReporter;

import config.ConfigStore;

import java.util.Queue;

import tracking.ActivityTracker;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ConsentCallback;
import ui.DatabaseHelper;

import consent.ConsentFormBuilder;

import tasks.DeferredAction;

/**
 * Start screen: it shows the app version, asks for permissions and runs the start task on a worker
 * thread.
 */
public class CsAppStartActivity extends BaseActivity {

  public ConfigStore appSettings = null;

  public DatabaseHelper dbHelper = null;

  public int startCount = 0;

  public DeferredAction startTask = null;
  public Thread startThread = null;

    /**
     * Passes the start language on, brings an existing instance to the front instead of stacking a
     * new one, and finishes the caller so it leaves the back stack.
     */
    public static void openMlActivity(final CsAppStartActivity startActivity, final Activity activity) {

        final Intent intent = new Intent(startActivity.self, CsAppMl21Activity.class);
        intent.putExtra("start_lang", startActivity.startLang);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
        // If the package lookup fails, the label keeps its layout text.
        if (pm != null) {
            try {
                PackageInfo info = pm.getPackageInfo(self.getPackageName(), 0);
                ((TextView) findViewById(R.id.label2)).setText("v" + info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        appSettings = new ConfigStore(getApplicationContext());
        dbHelper = new DatabaseHelper(self);

        // Created at most once per instance. A Thread can be started only once, so a second start
        // throws and the catch blocks below finish the screen.
        if (startTask == null)
            startTask = new DeferredAction(13, this);
        if (startThread == null) startThread = new Thread(startTask);

        // onStart starts the worker thread only while this is false
        started = AppDataUtils.requestPermissionGroup(this, 0);
    }
    public boolean started;

    public int retryCount;
    public l_2 consentForm;
    public a3_2 consentInfo;

    public final CsAppStartActivity self;

    public CsAppStartActivity() {
        new Handler();
        this.startLang = null;
        this.self = this;
        this.started = false;
        this.retryCount = 0;
    }


    /**
     * Must be called on the main thread; elsewhere, only an error is logged and no form is shown.
     */
    public final void requestConsentForm(final Activity activity) {
        ConsentCallback callback = new ConsentCallback(this, activity);
        ActivityTracker tracker = new ActivityTracker();

        c_2 sdkInstance = c_2.d(activity);
        ((Queue<Long>) ((c0_2) ((c7_2) sdkInstance.g).zzb()).g.get()).add(System.currentTimeMillis());
        o_2 formManager = (o_2) ((c7_2) sdkInstance.e).zzb();

        Handler handler = h0_2.a;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            p_2 availableForm = (p_2) formManager.c.get();
            // With no form available, the error is reported and nothing is shown.
            if (availableForm == null) {
                new p1_2("No available form can be built.", 3).a();
                return;
            }
            b_2 formComponent = (b_2) formManager.a.zzb();
            c_2 components = formComponent.q;
            z5_2 appProvider = (z5_2) components.b;
            c7_2 activityProvider = c7_2.a(new z5_2(3, appProvider));
            z5_2 formProvider = new z5_2(7, availableForm);
            z5_2 listenerDelegate = new z5_2(6);
            z5_2 contextProvider = (z5_2) components.b;
            c7_2 networkProvider = (c7_2) components.f;
            f_2 configFactory = (f_2) components.i;
            c7_2 threadProvider = (c7_2) components.c;
            ConsentFormBuilder formBuilder = new ConsentFormBuilder(contextProvider, activityProvider, networkProvider,
                    configFactory, listenerDelegate, threadProvider);
            s_2 formLoader = new s_2(activityProvider, formBuilder);
            c7_2 storeProvider = (c7_2) components.d;
            c7_2 timestampProvider = (c7_2) components.g;
            c7_2 messageProvider = c7_2.a(new m_2(contextProvider, storeProvider, activityProvider, threadProvider,
                    formProvider, formLoader, timestampProvider));
            // the delegate may only be set once, otherwise the error is reported
            if (listenerDelegate.z == null) {
                listenerDelegate.z = messageProvider;
                l_2 form = (l_2) listenerDelegate.zzb();
                form.a(callback, tracker);
                return;
            }
            ConsentErrorReporter.report();
            return;
        }
        Logger2.error("Method must be call on main thread.");
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result closes this screen, whatever its codes.
        finish();
    }

    @Override
    public final void onDestroy() {
        // The database is closed before the superclass teardown.
        if (dbHelper != null) dbHelper.close();
        super.onDestroy();
    }


    @Override
    public final void onStart() {
        super.onStart();

        // Only a thread in state NEW or TERMINATED passes this check. Starting a terminated thread
        // throws, which finishes the screen.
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
        // A result of 1 ends the screen. Otherwise the worker is started without checking the
        // started flag, which onStart still checks.
        int res = AppDataUtils.onPermissionsResult(this, requestCode, permissions, grantResults);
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
