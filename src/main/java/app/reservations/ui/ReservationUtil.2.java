package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.internal.ads.ln1;
import grid.HourLabelUpdater;
import tasks.DelayedResultTask;
import app.compat.PopupBuilder;
import config.ConfigStore;
import data.CursorReader;
import strings.StringUtils;
import model.SelectedService;
import gmin.app.reservations.ts.free.ConnMonitorSrvc;
import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.webcal.SrvcWebCal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public abstract class ReservationUtil {

    /**
     * This holds the last loader started by populateTimeGrid, so the next call can cancel it while
     * it still runs.
     */
    public static DaysBarLoader calendarCache;

    public static int count;

    public static int firstHour;

    public static CsAppMl21Activity mainActivity;

    public static int lastRowCount;

    public static View anchorView;

    public static PopupBuilder listAdapter;

    public static int monthIndex;

    public static com.google.android.gms.internal.ads.j4_2[] adSizes;

    /**
     * The layout is cleared first so that repeated calls leave one banner instead of stacking
     * them.
     */
    public static void setupBannerAd(d.i activity, LinearLayout layout) {
        MobileAds.a(activity, new AdsInitListener());
        layout.removeAllViews();
        AdView view = new AdView(activity);
        layout.addView(view);
        view.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        loadBannerAd(activity, view, null);
    }

    /**
     * This walks only the direct LinearLayout children of cb_rows_ll and their direct
     * LongKeyCheckBox children. The return value is the number of checked boxes in every case.
     */
    public static int countCheckedSlots(Activity activity, DatabaseHelper dbh, boolean forCount) {

        ViewGroup cbRowsLayout = activity.findViewById(R.id.cb_rows_ll);
        int checkedSlotsCount = 0;

        for (int k = 0; k < cbRowsLayout.getChildCount(); k++) {

            if (cbRowsLayout.getChildAt(k) instanceof LinearLayout) {

                LinearLayout cbRow = (LinearLayout) cbRowsLayout.getChildAt(k);

                for (int m = 0; m < cbRow.getChildCount(); m++) {

                    if (cbRow.getChildAt(m) instanceof LongKeyCheckBox) {

                        if (((LongKeyCheckBox) cbRow.getChildAt(m)).isChecked()) {

                            checkedSlotsCount++;

                            // Deletion happens as each checked box is counted, and only when
                            // forCount is false and a helper is given.
                            if (!forCount && dbh != null) deleteReservation(((LongKeyCheckBox) cbRow.getChildAt(m)).key, activity, dbh);
                        }
                    }
                }
            }
        }

        return checkedSlotsCount;
    }

    /**
     * This builds one row per time slot for the given day, then starts a DaysBarLoader for it.
     * View updates go through handler.
     */
    public static void populateTimeGrid(final Activity activity, final DatabaseHelper dbh, final ConfigStore configStore,
                                        Handler handler, int y, int m, int d, long employeeId) {

        SharedPreferences prefs = activity.getSharedPreferences(
                activity.getPackageName(), Context.MODE_PRIVATE);

        // Row heights are divided by this value, so 2 halves every row. It defaults to 1.
        float scaleDivider = prefs.getFloat(activity.getString(R.string.shPref_scaleDivider), 1);
        boolean showGridLines = prefs.getBoolean(activity.getString(R.string.shPref_showGridLines), true);

        Calendar aCalendar = Calendar.getInstance();
        aCalendar.set(Calendar.YEAR, y);
        aCalendar.set(Calendar.MONTH, m);
        aCalendar.set(Calendar.DAY_OF_MONTH, d);
        aCalendar.set(Calendar.HOUR_OF_DAY, 1);

        String currentTitleText = dayName(aCalendar) + " - " + formatDate(aCalendar);

        LinearLayout rl = activity.findViewById(R.id.hours);
        handler.post(new HourLabelUpdater(activity, currentTitleText, rl, 16));

        // This must parse as a positive number of minutes, or the minute loop below never
        // advances. For example, 15 gives rows at :00, :15, :30 and :45 of each hour.
        int timeSlotSize = Integer.parseInt(configStore.getParam(activity.getString(R.string.app_cfg_param_time_slot_size)));

        String fromHour = configStore.getParam(activity.getString(R.string.app_cfg_param_show_from_hour));
        String toHour = configStore.getParam(activity.getString(R.string.app_cfg_param_show_to_hour));

        // Only the part before ":" counts, so "08:30" yields 8 and the minutes are dropped.
        int hourFrom = Integer.parseInt(fromHour.split(":")[0].trim());
        int hourTo = Integer.parseInt(toHour.split(":")[0].trim());

        int[] showFromTo = AppHelper.getReservationHourRange(activity, dbh, y, m, d);

        // min-max considering rsv(s) previously performed 
        if (showFromTo[0] != -1 && showFromTo[0] < hourFrom) hourFrom = showFromTo[0];
        if (showFromTo[1] != -1 && showFromTo[1] > hourTo) hourTo = showFromTo[1];

        // firstHour and count are written under the class lock so that other threads read
        // consistent values.
        synchronized (ReservationUtil.class) {
            firstHour = hourFrom;
        }

        int added = 0;

        LinearLayout.LayoutParams lpBtn;
        LinearLayout.LayoutParams lpBtnHalf;

        lpBtn = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpBtn.height = (int) (activity.getResources().getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight) / scaleDivider);
        lpBtn.setMargins(0, 0, 0, 0);
        lpBtn.gravity = Gravity.CENTER;

        lpBtnHalf = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The half row is half the full row height less two dialog margins, both scaled by
        // scaleDivider.
        lpBtnHalf.height = (lpBtn.height / 2)
                - (int) (2 * activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin)
                / scaleDivider);
        lpBtnHalf.setMargins(0, 0, 0, 0);

        Calendar calendar = Calendar.getInstance();

        // grid buttons

        int rowOffset = 0;
        int hour = hourFrom;

        // The body always runs at least once, so a range with hourFrom equal to hourTo still
        // yields a single row at hourTo:00. Otherwise the rows cover hourFrom up to hourTo minus
        // one. With 9 to 17 and 30-minute slots that is hours 9 to 16, giving 16 rows.
        do {

            for (int minute = 0; minute < 60; minute += timeSlotSize) {

                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);

                boolean isTopRim = added == 0;

                if (isTopRim && showGridLines) {
                    addHourButton(activity, handler, rl, lpBtn, lpBtnHalf, rowOffset++, hour, minute, scaleDivider, true);
                } else {
                    addHourButton(activity, handler, rl, lpBtn, lpBtnHalf, rowOffset++, hour, minute, scaleDivider, false);
                }

                added++;

                if (hour == hourTo) {
                    break;
                }
            }

            hour++;
        } while (hour < hourTo);

        if (showGridLines) {
            // This closing row is added after the slots and only when grid lines are shown. It is
            // not counted in count.
            addHourButton(activity, handler, rl, lpBtn, lpBtnHalf, rowOffset, 0, 0, scaleDivider, true);
        }
        handler.post(new DelayedResultTask(17, rl, activity));

        synchronized (ReservationUtil.class) {
            // count holds the number of slot rows and excludes the closing row.
            count = added;
        }

        // Only a loader that is still running is cancelled. A pending or finished one is just
        // replaced.
        if (calendarCache != null && calendarCache.getStatus() == AsyncTask.Status.RUNNING) {
            calendarCache.cancel(true);
            calendarCache = null;
        }

        DaysBarLoader loader = new DaysBarLoader();
        loader.mode = 3;
        loader.activity = activity;
        loader.configStore = configStore;
        loader.dbHelper = dbh;
        loader.handler = handler;
        loader.year = y;
        loader.month = m;
        loader.day = d;
        loader.employeeId = employeeId;
        calendarCache = loader;

        // An AsyncTask instance can run only once, so a fresh loader is built on every call
        // instead of reusing calendarCache.
        calendarCache.execute();

    }

    /**
     * This builds a two-letter weekday from the locale's short name: upper-case first letter,
     * lower-case second. For example, "Mon" becomes "Mo". A one-letter short name stays one
     * letter.
     */
    public static String dayName(Calendar aCalendar) {

        String dayName = String.format(Locale.getDefault(), "%ta",
                aCalendar, aCalendar).substring(0, 1).toUpperCase();

        if (String.format(Locale.getDefault(), "%ta", aCalendar, aCalendar).length() > 1) {
            dayName = dayName + String.format(Locale.getDefault(), "%ta", aCalendar, aCalendar).substring(1, 2).toLowerCase();
        }

        return dayName;

    }

    /**
     * Null or blank input gives an empty list. Tokens are not trimmed, so " 2" in "1, 2" fails to
     * parse and is dropped. Tokens equal to -1 are also dropped. Duplicates are kept.
     */
    public static ArrayList<Long> parseIdList(String idListStr) {

        ArrayList<Long> idList = new ArrayList<>();
        idList.clear();

        if (idListStr != null && idListStr.trim().length() > 0) {

            String[] toks = idListStr.trim().split(",");

            for (String tok : toks) {
                try {
                    if (Long.parseLong(tok) != -1) {
                        idList.add(Long.parseLong(tok));
                    }
                } catch (Exception ignored) {}
            }
        }

        return idList;
    }

    /**
     * The duration is in minutes. 0 returns a single space. 60 returns the hours part only. 90
     * returns the hours part, a separating space, then 30 with the minutes unit.
     */
    public static String formatDuration(Context ctx, int duration) {

        String r1 = " ";

        if (duration >= 60) {
            r1 = duration / 60 + " " + ctx.getString(R.string.text_unit_hours);
        }

        // For durations under an hour, r1 is still the single space set above.
        int minutes = duration % 60;

        if (minutes > 0) {
            return CursorReader.buildWithNumber(minutes, duration > 60 ? r1.concat(" ") : r1, "", " ")
                    .append(ctx.getString(R.string.text_unit_minutes)).toString();
        }

        return r1;
    }

    /**
     * This returns "?" when the employee has no name or an empty one.
     */
    public static String getEmployeeName(long id, Context context, DatabaseHelper dbh) {

        String name = queryEmployee(id, context, dbh).getAsString(context.getResources().getString(R.string.tc_emp_name));

        if (name != null && !name.isEmpty()) {
            return name;
        }

        return "?";
    }

    /**
     * Builds the text listing the selected services with their total duration and price,
     * returned under "txt", and the total price under "tot".
     */
    public static ContentValues buildServicesSummary(Context context, String srvcListStr, DatabaseHelper dbh) {

        ContentValues values = new ContentValues();
        String text = "";
        values.put("txt", "");
        values.put("tot", Double.valueOf(0.0));

        ArrayList<SelectedService> list = parseServiceList(srvcListStr);

        double total = 0.0;
        boolean anyFound = false;
        int totalMinutes = 0;

        for (int k = 0; k < list.size(); k++) {

            ContentValues srvc = AppHelper.getServiceValues(list.get(k).id, context, dbh);

            // Services that return no values are skipped entirely, adding nothing to the text,
            // total or minutes.
            if (srvc.size() != 0) {

                if (!text.isEmpty()) {
                    text = text.concat("\n");
                }

                text = StringUtils.builderOf(text).append(srvc.getAsString(context.getResources().getString(R.string.tc_srvc_name)))
                        .toString();

                double price;

                // A price of -1 from parseServiceList means the entry carries no price of its own,
                // so the service's stored price is used.
                if (list.get(k).price != -1.0) {
                    price = list.get(k).price;
                } else {
                    price = srvc.getAsDouble(context.getResources().getString(R.string.tc_srvc_price));
                }

                total += price;
                totalMinutes += srvc.getAsInteger(context.getResources().getString(R.string.tc_srvc_def_dur_mins)).intValue();
                anyFound = true;
            }
        }

        if (anyFound) {

            String withDuration = StringUtils.join(text, "\n ( ").concat(formatDuration(context, totalMinutes));
            // This is the first token of the payment units setting, split on a comma or space. For
            // example, "USD,EUR" yields " USD".
            String unit = " " + ConfigStore.readParam(context, context.getResources().getString(R.string.appCfg_paymentUnits)).trim()
                    .split("[,\\ ]")[0];
            // Whole totals print without decimals, so 40.0 becomes "40" and 12.5 becomes "12.50".
            // The decimal mark follows the default locale.
            String priceFormat = total % 1.0 != 0.0 ? "%.2f" : "%.0f";

            text = StringUtils.joinToBuilder(withDuration, " / ").append(String.format(priceFormat, Double.valueOf(total)))
                    .append(unit).toString().concat(" )");
        }

        values.put("txt", text);
        values.put("tot", Double.valueOf(total));

        return values;
    }

    /**
     * Shortens the text around the first match of the query and optionally highlights every match.
     */
    public static SpannableString highlightSearchMatch(Activity activity, String text, String query, boolean highlight) {

        String shown = text.replace("\n", " ");

        // When the first match starts after position 17, the text is cut so that 17 characters of
        // context precede it, and "..." is prefixed. If there is no match, indexOf returns -1 and
        // no leading cut happens.
        if (shown.toLowerCase().indexOf(query.toLowerCase()) > 17) {
            shown = "...".concat(shown.substring(shown.toLowerCase().indexOf(query.toLowerCase()) - 17));
        }

        int pos = 0;

        // The 35-character cap counts the leading "..." added above. Text beyond the cap is
        // dropped, so matches there are not highlighted.
        if (shown.length() > 35) {
            shown = shown.substring(0, 35).concat("...");
        }

        SpannableString string = new SpannableString(shown);

        // Highlighting needs a query of at least two non-blank characters.
        if (highlight && query.trim().length() >= 2) {

            int color = AppHelper.getThemeColor(activity, R.attr.textGreenColor);

            // Theme index 4 and above use the red text colour instead of the green one.
            if (AppHelper.getThemeIndex(activity) >= 4) {
                color = AppHelper.getThemeColor(activity, R.attr.textRedColor);
            }

            while (pos < shown.length()) {

                int indexOf = shown.toLowerCase().indexOf(query.toLowerCase(), pos);

                if (indexOf >= 0) {
                    // The search resumes one character after each hit, so overlapping matches each
                    // get their own spans.
                    pos = indexOf + 1;
                    string.setSpan(new BackgroundColorSpan(867941307), indexOf, query.length() + indexOf, 33);
                    string.setSpan(new ForegroundColorSpan(color), indexOf, query.length() + indexOf, 33);
                    continue;
                }

                // No further match was found, so this ends the loop.
                pos = string.length();
            }
        }

        return string;
    }

    public static void startConnMonitorIfNeeded(Context context) {

        // The service starts only when web calendar sync is enabled and configured, and at least
        // one of auto or push sync is on. The && binds tighter than ||, so the last test means
        // neither auto nor push.
        if (!isSolmeMexSyncEnabled(context) || !SrvcWebCal.isConfigured(context) || !isAutoSyncEnabled(context) && !isPushSyncEnabled(context)) {
            return;
        }

        Intent intent = new Intent(context, ConnMonitorSrvc.class);
        intent.setAction("ConnMonitorSrvc:start");
        intent.putExtra("db", true);
        // A service started this way must call startForeground promptly, or the system stops the
        // app.
        context.startForegroundService(intent);
    }

    /**
     * Codes -1 and 1 to 10 pick their own icon. Any other code, including 0, falls back to the off
     * icon. The attribute is then resolved through the current theme.
     */
    public static int getClockIconRes(d.i activity, int code) {

        int iconId = R.attr.ic_clock2_off_drawable;

        switch (code) {

            case -1:
                iconId = R.attr.ic_clock2_off_drawable;
                break;

            case 1:
                iconId = R.attr.ic_clock2_5m_drawable;
                break;

            case 2:
                iconId = R.attr.ic_clock2_15m_drawable;
                break;

            case 3:
                iconId = R.attr.ic_clock2_30m_drawable;
                break;

            case 4:
                iconId = R.attr.ic_clock2_1h_drawable;
                break;
                
            case 5:
                iconId = R.attr.ic_clock2_2h_drawable;
                break;

            case 6:
                iconId = R.attr.ic_clock2_4h_drawable;
                break;

            case 7:
                iconId = R.attr.ic_clock2_7pm_drawable;
                break;

            case 8:
                iconId = R.attr.ic_clock2_4pm_drawable;
                break;

            case 9:
                iconId = R.attr.ic_clock2_11am_drawable;
                break;

            case 10:
                iconId = R.attr.ic_clock2_8am_drawable;
                break;
        }

        return AppHelper.getThemeResourceId(activity, iconId);
    }

    /**
     * This returns null when no row has this id. The cursor is closed on both paths.
     */
    public static ContentValues getVehicle(long id, Context context, DatabaseHelper dbh) {

        ContentValues values = new ContentValues();
        String table = context.getResources().getString(R.string.tbl_vehicle);
        String[] columns = {"*"};
        String selection = context.getResources().getString(R.string.tc_id) + " = ?";
        String[] selectionArgs = {ln1.g("", id)};

        Cursor cursor = dbh.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {

            // each helper copies one column into values and hands back the resources for the next key
            String key = context.getResources().getString(R.string.tc_veh_owner_id);
            key = CursorReader.readLongInto(context, R.string.tc_veh_owner_id, cursor, values, key).getString(R.string.tc_veh_type);
            key = CursorReader.readIntInto(context, R.string.tc_veh_type, cursor, values, key).getString(R.string.tc_veh_registration_no);
            key = CursorReader.readStringInto(context, R.string.tc_veh_registration_no, cursor, values, key).getString(R.string.tc_veh_mileage);
            key = CursorReader.readIntInto(context, R.string.tc_veh_mileage, cursor, values, key).getString(R.string.tc_veh_oil_change_ts);
            key = CursorReader.readLongInto(context, R.string.tc_veh_oil_change_ts, cursor, values, key).getString(R.string.tc_veh_tech_insp_ts);
            key = CursorReader.readLongInto(context, R.string.tc_veh_tech_insp_ts, cursor, values, key).getString(R.string.tc_veh_prod_year);
            key = CursorReader.readIntInto(context, R.string.tc_veh_prod_year, cursor, values, key).getString(R.string.tc_veh_brand_type);
            key = CursorReader.readStringInto(context, R.string.tc_veh_brand_type, cursor, values, key).getString(R.string.tc_veh_note);

            // The note column ends the chain and is put directly under the last key returned.
            values.put(key,
                    cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.tc_veh_note))));
        } else {
            values = null;
        }

        if (cursor != null) {
            cursor.close();
        }

        return values;
    }

    /**
     * Parses a list of "id:qty:price" entries separated by commas.
     */
    public static ArrayList<SelectedService> parseServiceList(String srvcListStr) {

        ArrayList<SelectedService> list = new ArrayList<>();

        String[] srvcToks = srvcListStr.split(",");

        int k = 0;

        for (String srvcTok : srvcToks) {

            String[] subToks = srvcTok.split(":");

            if (subToks.length >= 2) {

                long srvcId = -1;

                try {
                    srvcId = Long.parseLong(subToks[0]);
                } catch (Exception ignored) {
                }

                int qty = 0;

                try {
                    qty = Integer.parseInt(subToks[1]);
                } catch (Exception ignored) {
                }

                double price = -1d;

                try {
                    price = Double.parseDouble(subToks[2]);
                } catch (Exception ignored) {
                }

                if (srvcId > 0) {
                    list.add(k++, new SelectedService(srvcId, qty, price));
                }
            }
        }

        return list;
    }

    /**
     * Unlike the other lookups, this returns empty values instead of null when no row matches. It
     * filters on the literal "_id" column.
     */
    public static ContentValues getEmployee(long id, Context context, DatabaseHelper dbh) {

        ContentValues values = new ContentValues();
        String table = context.getResources().getString(R.string.tbl_employee);
        String[] columns = {"*"};
        String[] selectionArgs = {ln1.g("", id)};

        Cursor cursor = dbh.getWritableDatabase().query(table, columns, "_id = ?", selectionArgs, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {

            String key = context.getResources().getString(R.string.tc_emp_name);
            key = CursorReader.readStringInto(context, R.string.tc_emp_name, cursor, values, key).getString(R.string.tc_emp_note);
            key = CursorReader.readStringInto(context, R.string.tc_emp_note, cursor, values, key).getString(R.string.tc_emp_enabled);

            values.put(key,
                    cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.tc_emp_enabled))));
        }

        if (cursor != null) {
            cursor.close();
        }

        return values;
    }

    /**
     * The preferences file name also serves as the key. The commit is synchronous, and any failure
     * is swallowed.
     */
    public static void storeTimestamp(long ts, Context context, boolean primary) {

        try {
            String prefName = "spsft";

            if (!primary) {
                prefName = "spstt";
            }

            SharedPreferences.Editor editor = context.getSharedPreferences(prefName, 0).edit();
            editor.putLong(prefName, ts);
            editor.commit();
        } catch (Exception ignored) {}
    }

    /**
     * This returns null when no reservation has this id. The last column, the duration in
     * milliseconds, is read as a long outside the chain.
     */
    public static ContentValues getReservation(long id, Context context, DatabaseHelper dbh) {

        ContentValues values = new ContentValues();
        String table = context.getResources().getString(R.string.db_tbl_reservation);
        String[] columns = {"*"};
        String selection = context.getResources().getString(R.string.tc_id) + " = ?";
        String[] selectionArgs = {ln1.g("", id)};

        Cursor cursor = dbh.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {

            String key = context.getResources().getString(R.string.tc_rsv_repeat_mode);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_repeat_mode, cursor, values, key).getString(R.string.tc_rsv_seq_id);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_seq_id, cursor, values, key).getString(R.string.tc_rsv_seq_to_date);
            key = CursorReader.readStringInto(context, R.string.tc_rsv_seq_to_date, cursor, values, key).getString(R.string.tc_rsv_year);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_year, cursor, values, key).getString(R.string.tc_rsv_month);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_month, cursor, values, key).getString(R.string.tc_rsv_day);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_day, cursor, values, key).getString(R.string.tc_rsv_hour);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_hour, cursor, values, key).getString(R.string.tc_rsv_minute);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_minute, cursor, values, key).getString(R.string.tc_rsv_end_hour);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_end_hour, cursor, values, key).getString(R.string.tc_rsv_end_minute);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_end_minute, cursor, values, key).getString(R.string.tc_rsv_duration);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_duration, cursor, values, key).getString(R.string.tc_rsv_state);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_state, cursor, values, key).getString(R.string.tc_rsv_title);
            key = CursorReader.readStringInto(context, R.string.tc_rsv_title, cursor, values, key).getString(R.string.tc_rsv_note);
            key = CursorReader.readStringInto(context, R.string.tc_rsv_note, cursor, values, key).getString(R.string.tc_rsv_grp_id);
            key = CursorReader.readLongInto(context, R.string.tc_rsv_grp_id, cursor, values, key).getString(R.string.tc_rsv_reminder_minutes);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_reminder_minutes, cursor, values, key).getString(R.string.tc_rsv_reminder_mode);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_reminder_mode, cursor, values, key).getString(R.string.tc_rsv_sms_reminder_mode);
            key = CursorReader.readIntInto(context, R.string.tc_rsv_sms_reminder_mode, cursor, values, key).getString(R.string.tc_rsv_progress_note);
            key = CursorReader.readStringInto(context, R.string.tc_rsv_progress_note, cursor, values, key).getString(R.string.tc_rsv_vehicle_id);
            key = CursorReader.readLongInto(context, R.string.tc_rsv_vehicle_id, cursor, values, key).getString(R.string.tc_rsv_persons_list);
            key = CursorReader.readStringInto(context, R.string.tc_rsv_persons_list, cursor, values, key).getString(R.string.tc_rsv_emp_id);
            key = CursorReader.readLongInto(context, R.string.tc_rsv_emp_id, cursor, values, key).getString(R.string.tc_rsv_srvcs);
            key = CursorReader.readStringInto(context, R.string.tc_rsv_srvcs, cursor, values, key).getString(R.string.tc_rsv_rtc_start_ts);
            key = CursorReader.readLongInto(context, R.string.tc_rsv_rtc_start_ts, cursor, values, key).getString(R.string.tc_rsv_rtc_duration_ms);

            values.put(key,
                    Long.valueOf(cursor.getLong(cursor.getColumnIndex(context.getResources()
                    .getString(R.string.tc_rsv_rtc_duration_ms)))));
        } else {
            values = null;
        }

        if (cursor != null) {
            cursor.close();
        }

        return values;
    }

    /**
     * This touches only the row with _id 0. Any SQL error is swallowed, so callers get no signal
     * when the flag was not written.
     */
    public static void setTriggersEnabled(Context context, DatabaseHelper dbh, int enabled) {

        StringBuilder builder = new StringBuilder("UPDATE ");
        CursorReader.appendResources(context, R.string.tbl_timestamp, builder, " SET ", R.string.tc_triggers_enabled);
        String sql = CursorReader.appendIntAndFinish(builder, "=", enabled, " WHERE _id = 0;");

        try {
            dbh.getWritableDatabase().execSQL(sql);
        } catch (Exception ignored) {}
    }

    /**
     * This returns null when no task has this id. The creation timestamp is read last, outside the
     * chain.
     */
    public static ContentValues getTodoTask(long id, Context context, DatabaseHelper dbh) {

        ContentValues values = new ContentValues();
        String table = context.getResources().getString(R.string.db_tbl_todotask);
        String[] columns = {"*"};
        String selection = context.getResources().getString(R.string.tc_id) + " = ?";
        String[] selectionArgs = {ln1.g("", id)};

        Cursor cursor = dbh.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {

            String key = context.getResources().getString(R.string.tc_todotask_due_ts);
            key = CursorReader.readLongInto(context, R.string.tc_todotask_due_ts, cursor, values, key).getString(R.string.tc_todotask_reminder_mode);
            key = CursorReader.readIntInto(context, R.string.tc_todotask_reminder_mode, cursor, values, key).getString(R.string.tc_todotask_rsv_id);
            key = CursorReader.readLongInto(context, R.string.tc_todotask_rsv_id, cursor, values, key).getString(R.string.tc_todotask_subitem_id);
            key = CursorReader.readLongInto(context, R.string.tc_todotask_subitem_id, cursor, values, key).getString(R.string.tc_todotask_subitem_type);
            key = CursorReader.readIntInto(context, R.string.tc_todotask_subitem_type, cursor, values, key).getString(R.string.tc_todotask_done);
            key = CursorReader.readIntInto(context, R.string.tc_todotask_done, cursor, values, key).getString(R.string.tc_todotask_done_ts);
            key = CursorReader.readLongInto(context, R.string.tc_todotask_done_ts, cursor, values, key).getString(R.string.tc_todotask_title);
            key = CursorReader.readStringInto(context, R.string.tc_todotask_title, cursor, values, key).getString(R.string.tc_todotask_desc);
            key = CursorReader.readStringInto(context, R.string.tc_todotask_desc, cursor, values, key).getString(R.string.tc_todotask_progress);
            key = CursorReader.readStringInto(context, R.string.tc_todotask_progress, cursor, values, key).getString(R.string.tc_create_ts);

            values.put(key,
                    Long.valueOf(cursor.getLong(cursor.getColumnIndex(context.getResources()
                    .getString(R.string.tc_create_ts)))));
        } else {
            values = null;
        }

        if (cursor != null) {
            cursor.close();
        }

        return values;
    }
}
