package app.reservations.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.vehicles.AnimationEndListener;

import gmin.app.reservations.ts.free.R;

/**
 * Screen helpers. The instance methods, called at the end of onCreate, keep the screen layout
 * (R.id.act_layout) clear of the system bars. An instance also holds the duration clock popup of
 * an appointment (view, window, worker thread), and a remote config fetch's completion (remote
 * config, activity, callback).
 */
public final class ActivityUtils {

    public Object view;
    public Object window;
    public Object thread;

    public Object remoteConfig;
    public Object activity;
    public Object callback;

    public ActivityUtils() {
    }

    /** Keeps the activity's layout clear of the system bars. */
    public static void init(Activity activity) {
        AppDataUtils.adjustLayout(activity, R.id.act_layout);
    }

    /** Slides the main screen's appointment footer out, when it is shown. */
    public static void hideFooter(Activity activity) {
        View footer = activity.findViewById(R.id.listview_footerA);
        if (footer == null || footer.getVisibility() != View.VISIBLE) return;
        Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.anim_hide_fotter_infobar);
        anim.setAnimationListener(new AnimationEndListener(activity, 3));
        footer.startAnimation(anim);
    }

    // ---- the duration clock popup (rtc_duration_dlg)

    /**
     * The start/pause button is shown activated while the clock runs; callers pass the timer
     * thread's paused flag, which the timer code sets true while it runs.
     */
    public static void setRunning(View popupView, boolean paused) {
        popupView.findViewById(R.id.startpause_btn).setActivated(paused);
    }

    /**
     * Shows the measured time: the stored duration, plus the time since the start while the clock
     * runs (start above 0), as h:mm:ss.
     */
    public static void setTimes(View popupView, long startTs, long durationMs) {
        long ms = durationMs;
        if (startTs > 0) ms = System.currentTimeMillis() - startTs + durationMs;
        if (ms < 0) ms = 0;
        long seconds = ms / 1000;
        String text = String.format("%d:%02d:%02d s", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        ((TextView) popupView.findViewById(R.id.time_tv)).setText(text);
    }
}
