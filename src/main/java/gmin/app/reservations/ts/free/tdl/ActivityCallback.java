/*
 * Built with either a kind or a tracker, and the tracker form always uses kind 1. On OK it starts
 * the system screen that matches its kind. If that screen cannot be started, it tries a broader
 * settings screen instead.
 */
package gmin.app.reservations.ts.free.tdl;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import app.reservations.ui.ActivityTracker;
import gmin.app.reservations.ts.free.R;

/**
 * Answer of a confirm dialog of the task screen. OK (msg.arg1 == ok_btn) opens the system screen
 * the reminder needs: kind 1 (and the battery tracker form) the battery optimisation request, kind
 * 2 the app's notification settings (request 9999).
 */
public final class ActivityCallback implements Handler.Callback {
    public final CreateTaskActivity activity;
    public final int kind;
    public final ActivityTracker tracker;

    public ActivityCallback(CreateTaskActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
        this.tracker = null;
    }

    public ActivityCallback(CreateTaskActivity activity, ActivityTracker tracker) {
        this.activity = activity;
        this.kind = 1;
        this.tracker = tracker;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Cancel or any reply other than OK is left unhandled, and no screen opens.
        if (msg.arg1 != R.id.ok_btn) {
            return false;
        }
        Intent intent = new Intent();
        if (kind == 2) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        try {
            // Request code 9999 sends the outcome back to the activity's onActivityResult.
            activity.startActivityForResult(intent, 9999);
        } catch (Exception e) {
            // If the preferred screen cannot be started, kind 2 falls back to the app's details
            // page and kind 1 to the general battery optimisation list. A failure there is
            // swallowed and the message still counts as handled.
            Intent fallback = kind == 2
                    ? new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()))
                    : new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            try {
                activity.startActivity(fallback);
            } catch (Exception ignored) {
            }
        }
        return true;
    }
}
