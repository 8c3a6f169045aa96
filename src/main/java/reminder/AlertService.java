package reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.reservations.CacheInvalidator;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.PendingUpdate;
import app.reservations.ui.ReservationUtil;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.rmd.AlarmAudioService;
import gmin.app.reservations.ts.free.rmd.ReminderAlertAct;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The reminder alarm. schedule keeps one exact alarm set for the earliest pending row of the
 * reminder table (ReservationUtil.getReminders, upcoming); when it goes off this service is started
 * with action "AF": the due appointment reminders are marked fired, the alert flag "alen" is set,
 * the alarm sound starts (AlarmAudioService) and ReminderAlertAct lists each appointment's time and
 * customer ("dta"/"ita", "fy"/"fm"/"fd" its day), or an open alert gets the lines by the
 * "<package>.adu" broadcast. Then the next alarm is set.
 */
public class AlertService extends Service {

    public static final String ACTION_FIRE = "AF";

    /** Sets the alarm for the next pending reminder, or cancels it when there is none. */
    public static void schedule(Context ctx, DatabaseHelper dbHelper) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        Intent fire = new Intent(ctx, AlertService.class).setAction(ACTION_FIRE);
        PendingIntent pi = PendingIntent.getService(ctx, 0, fire,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ArrayList next = ReservationUtil.getReminders(ctx, dbHelper, 1);
        if (next.isEmpty()) {
            am.cancel(pi);
            return;
        }
        long ts = ((PendingUpdate) next.get(0)).values.getAsLong(ctx.getString(R.string.tc_rmd_ts));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || am.canScheduleExactAlarms()) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, ts, pi);
        } else {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, ts, pi);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
        if (intent != null && ACTION_FIRE.equals(intent.getAction())) {
            fire(dbHelper);
        }
        schedule(this, dbHelper);
        dbHelper.close();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Shows the due appointment reminders; a reminder whose appointment is gone is only marked fired. */
    private void fire(DatabaseHelper dbHelper) {
        ArrayList<String> times = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        Calendar day = null;
        for (Object o : ReservationUtil.getReminders(this, dbHelper, 0)) {
            PendingUpdate rmd = (PendingUpdate) o;
            if (rmd.values.getAsInteger(getString(R.string.tc_rmd_type)) != CacheInvalidator.RMD_TYPE_RESERVATION) {
                continue;
            }
            ContentValues fired = new ContentValues();
            fired.put(getString(R.string.tc_rmd_lastfired_ts), rmd.values.getAsLong(getString(R.string.tc_rmd_ts)));
            dbHelper.getWritableDatabase().update(getString(R.string.tbl_reminder), fired, "_id = ?",
                    new String[]{"" + rmd.id});
            long rsvId = rmd.values.getAsLong(getString(R.string.tc_rmd_parent_id));
            ContentValues rsv = ReservationUtil.getReservationValues(rsvId, this, dbHelper);
            if (rsv == null || rsv.size() == 0) {
                continue;
            }
            if (day == null) {
                day = Calendar.getInstance();
                day.set(rsv.getAsInteger(getString(R.string.tc_rsv_year)),
                        rsv.getAsInteger(getString(R.string.tc_rsv_month)),
                        rsv.getAsInteger(getString(R.string.tc_rsv_day)));
            }
            times.add(ReservationUtil.formatTime(this, rsv.getAsInteger(getString(R.string.tc_rsv_hour)),
                    rsv.getAsInteger(getString(R.string.tc_rsv_minute))));
            long personId = ReservationUtil.getPersonId(rsvId, this, dbHelper);
            String name = personId == -1 ? null : AppDataUtils.formatUserName(2, personId, this, dbHelper);
            if (name == null || name.isEmpty()) {
                name = rsv.getAsString(getString(R.string.tc_rsv_title));
            }
            names.add(name == null ? "" : name);
        }
        if (times.isEmpty()) {
            return;
        }
        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("alen", true).commit();
        AlarmAudioService.start(this);

        Intent update = new Intent(getPackageName() + ".adu");
        update.putStringArrayListExtra("dta", times);
        update.putStringArrayListExtra("ita", names);
        if (LocalBroadcastManager.getInstance(this).sendBroadcast(update)) {
            return;
        }
        Intent alert = new Intent(this, ReminderAlertAct.class);
        alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alert.putExtra("fy", day.get(Calendar.YEAR));
        alert.putExtra("fm", day.get(Calendar.MONTH));
        alert.putExtra("fd", day.get(Calendar.DAY_OF_MONTH));
        alert.putStringArrayListExtra("dta", times);
        alert.putStringArrayListExtra("ita", names);
        startActivity(alert);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
