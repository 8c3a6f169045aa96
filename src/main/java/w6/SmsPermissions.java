package w6;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.reservations.ui.AppDataUtils;

/**
 * The permission to send SMS, which mass messages of the day need.
 */
public final class SmsPermissions {

    private SmsPermissions() {
    }

    public static boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return context.checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for it as permission group 2 of AppDataUtils. */
    public static void request(Activity activity) {
        AppDataUtils.requestPermissionGroup(activity, 2);
    }
}
