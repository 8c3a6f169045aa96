package app.reservations.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import gmin.app.reservations.ts.free.R;

/**
 * Checks of the app's helper modules (the SMS module, the call-log module) and of the battery
 * optimisation setting. An instance is the listener of a consent form that failed to load: the
 * failure is only logged.
 */
public final class ActivityTracker implements UserMessagingPlatform.OnConsentFormLoadFailureListener {

    public ActivityTracker() {
    }

    @Override
    public final void onConsentFormLoadFailure(FormError formError) {
        Log.w("Reservations", "consent form: " + formError.getMessage());
    }

    /** True when the package is installed and enabled. */
    public static boolean isPackageEnabled(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the SMS module, which sends the app's text messages, is installed and enabled. */
    public static boolean isSmsLibInstalled(Context context) {
        return isPackageEnabled(context, context.getString(R.string.libsms_pkg));
    }

    public static boolean isActive(Context context) {
        return isSmsLibInstalled(context);
    }

    public static boolean isRunning(Context context) {
        return isSmsLibInstalled(context);
    }

    public static boolean isDone(Context context) {
        return isSmsLibInstalled(context);
    }

    /** True when the SMS module holds the permission to send SMS, which its own screen asks for. */
    public static boolean isSmsLibConfigured(Context context) {
        return context.getPackageManager().checkPermission(android.Manifest.permission.SEND_SMS,
                context.getString(R.string.libsms_pkg)) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the call-log module is installed and enabled. */
    public static boolean isCallLogServiceActive(Context context) {
        return isPackageEnabled(context, context.getString(R.string.libcalllog_pkg));
    }

    /** True when the system does not hold back the app to save battery (always so before Android 6). */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isBatteryOptimizationOff(Context context) {
        return isIgnoringBatteryOptimizations(context);
    }

    /** Opens the system list where battery optimisation is switched off for an app. */
    public static void track(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        try {
            activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        } catch (Exception e) {
            // no settings screen for this
        }
    }
}
