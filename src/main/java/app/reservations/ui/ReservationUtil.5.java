package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import com.google.android.gms.internal.ads.ln1;

import config.ConfigStore;
import db.CursorReader;
import gmin.app.reservations.ts.free.AppConfigActivity;
import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.webcal.SrvcWebCal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import javax.crypto.CipherOutputStream;
import app.reservations.ui.DaysBarLoader;
import model.PersonsResult;
import strings.StringUtils;
import ui.HourButton;
import ui.SelectedService;

@SuppressWarnings("unchecked")
public abstract class ReservationUtil {

    public static StateHolder stateHolder;

    public static int count2;

    public static int count;

    public static CsAppMl21Activity mainActivity;

    public static int monthIndex;

    public static View anchorView;

    public static DaysBarLoader calendarCache;

    public static int lastRowCount;

    public static com.google.android.gms.internal.ads.j4_2[] entries;

    public static VolumeSeekBarListener listAdapter;

    // Lines tagged <0> carry the Base64 parameter name, lines tagged <1> its value.
    public static void updateConfigParam(Activity activity, DatabaseHelper databaseHelper, String[] lines) {
        ContentValues values = new ContentValues();
        String lt = activity.getResources().getString(R.string.lt);
        String gt = activity.getResources().getString(R.string.gt);
        try {
            for (String line : lines) {
                if (line.startsWith(lt + "0" + gt)) {
                    // Everything after the first '>' is the Base64 payload.
                    values.put(activity.getResources().getString(R.string.tc_cfg_param_name),
                            decodeBase64(line.substring(line.indexOf(">") + 1, line.length())));
                } else if (line.startsWith(lt + "1" + gt)) {
                    values.put(activity.getResources().getString(R.string.tc_cfg_param_value),
                            decodeBase64(line.substring(line.indexOf(">") + 1, line.length())));
                }
            }
        } catch (Exception e) {
            // Any failure while reading the lines, such as malformed Base64, drops the whole
            // update, so a row is never written with only one of the two columns.
            values = null;
        }
        if (values != null) {
            String table = activity.getResources().getString(R.string.db_tbl_config);
            String selection = activity.getResources().getString(R.string.tc_cfg_param_name) + " = ?";
            String[] selectionArgs = {"" + values.getAsString(activity.getResources().getString(R.string.tc_cfg_param_name))};
            // The row is located by parameter name and only updated: a name that is not yet in the
            // table inserts nothing.
            databaseHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
        }
    }

    public static String formatMonthShort(Calendar calendar) {
        String month = (String) DateFormat.format("MMM", calendar);
        // Capitalises the first letter of the abbreviated month, for example "jan" becomes "Jan".
        // A name of one character is returned unchanged.
        return month.length() > 1 ? month.substring(0, 1).toUpperCase(Locale.getDefault()) + month.substring(1) : month;
    }

    public static void saveUploadTimestamp(long ts, Context context, DatabaseHelper databaseHelper) {
        String table = context.getResources().getString(R.string.tbl_timestamp);
        // The upload timestamp is kept in the single row with _id 0. Write failures are ignored.
        String[] selectionArgs = {"0"};
        ContentValues values = new ContentValues();
        values.put(context.getString(R.string.tc_upload_ts_ntbcp), Long.valueOf(ts));
        try {
            databaseHelper.getWritableDatabase().update(table, values, "_id = ?", selectionArgs);
        } catch (Exception e) {}
    }

    /**
     * Maps a reminder button to the code used by getReminderTimeMillis and getReminderTime (1 to
     * 10). The no-reminder button and any unknown id give -1.
     */
    public static int getReminderType(int viewId) {
        if (viewId != R.id.btn_normd) {
            switch (viewId) {
                case R.id.rmd_15m:
                    return 2;
                case R.id.rmd_1d11:
                    return 8;
                case R.id.rmd_1d16:
                    return 9;
                case R.id.rmd_1d19:
                    return 10;
                case R.id.rmd_1d8:
                    return 7;
                case R.id.rmd_1h:
                    return 4;
                case R.id.rmd_2h:
                    return 5;
                case R.id.rmd_30m:
                    return 3;
                case R.id.rmd_4h:
                    return 6;
                case R.id.rmd_5m:
                    return 1;
                default:
                    break;
            }
        }
        return -1;
    }

    /**
     * Returns -1 when the reservation is missing or lists no persons.
     */
    public static long getFirstPersonIdForReservation(long _id, Context context, DatabaseHelper databaseHelper) {
        long userId = -1;
        ContentValues reservation = getReservationValues(_id, context, databaseHelper);
        if(reservation == null) return -1;
        String persons = reservation.getAsString(context.getString(R.string.tc_rsv_persons_list));
        ArrayList<Long> pli = parseIdList(persons);
        if(pli.size() > 0){
            userId = pli.get(0);
        }
        return userId;
    }


    public static void saveSolmeMexTimestamp(AppConfigActivity inst, long ts, int tblFlag) {

        SharedPreferences sp = inst.getSharedPreferences(
                inst.getPackageName(),
                Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        // Flag 1 refers to company data and flag 2 to grid data. Any other value commits an empty
        // edit and sends no request.
        if(tblFlag == 1){
            SrvcWebCal.sendRequest(inst, "GDC");
            editor.putLong(inst.getString(R.string.shPref_lastCoDataUpdate4SolmeMex_ts), ts);
        } else if (tblFlag == 2) {
            SrvcWebCal.sendRequest(inst, "GDG");
            editor.putLong(inst.getString(R.string.shPref_lastGridDataUpdate4SolmeMex_ts), ts);
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Returns -1 for a list with no ids.
     */
    public static long getFirstPersonId(String persons) {
        ArrayList list = parseIdList(persons);
        if (list.size() > 0) {
            return (Long) list.get(0);
        }
        return -1L;
    }


    @SuppressWarnings("deprecation")
    public static void addHourButton2(Activity ownerActivity, Handler handler, LinearLayout hourLay, LinearLayout.LayoutParams hourLayoutParams, LinearLayout.LayoutParams hourButtonLayoutParams, int i, int hour, int min, float densityFactor, boolean saveMode){
        HourButton hourButton = new HourButton(ownerActivity);
        hourButton.hour = hour;
        hourButton.minute = min;
        hourButton.nextDay = false;
        hourButton.selected = false;

        hourButton.setTextAppearance(ownerActivity, R.style.appointment_item_ok_style);
        // The left padding is half the right padding, and both are divided by densityFactor. Text
        // size is scaled by the same factor.
        hourButton.setPadding((int)((1 * 0.5f * ownerActivity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight)) / densityFactor),
                1,
                (int)((1 * ownerActivity.getResources().getDimensionPixelSize(R.dimen.calView_hour_btn_paddingRight)) / densityFactor),
                1);
        hourButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)((hourButton.getTextSize()) / densityFactor));
        hourButton.setBackgroundResource(R.drawable.day_hour_selector);

        int hourBtnTextColor = AppDataUtils.getThemeColor(ownerActivity, R.attr.mainCalHourBtnTextColor);
        hourButton.setTextColor(hourBtnTextColor);
        hourButton.setContentDescription("hourBtn" + i);

        hourButton.setOnClickListener(new CsAppClickListener(ownerActivity, 1));

        hourButton.setOnLongClickListener(new AppointmentLongClickListener(ownerActivity, 4));

        // In save mode no text is set, and the button goes to ViewAdderTask with the button layout
        // params instead of the row params.
        if(!saveMode) {
            String timeString = "";
            // Hours of 24 and above belong to the following day: hour 25 with minute 30 is shown
            // as 1:30 and flagged nextDay.
            if (hour >= 24) {
                timeString = ReservationUtil.formatTime(ownerActivity, hour % 24, min);
                hourButton.nextDay = true;
            } else {
                timeString = ReservationUtil.formatTime(ownerActivity, hour, min);
            }

            // 21 is Gravity.RIGHT | Gravity.CENTER_VERTICAL (5 | 16).
            hourButton.setGravity(21);
            // Dots are stripped from the formatted time before it is shown.
            hourButton.setText(timeString.replace(".", ""));
            hourButton.setSingleLine();


            // The view is attached later, on the handler's thread, not during this call.
            handler.post(new ViewAdderTask(hourLay, hourButton, hourLayoutParams));
        } else {

            handler.post(new ViewAdderTask(hourButton, hourLay, hourButtonLayoutParams));
        }
    }

    public static String getFirstPersonTelNo(long reservationId, CsAppMl21Activity activity, DatabaseHelper databaseHelper) {
        long personId = getFirstPersonIdForReservation(reservationId, activity, databaseHelper);
        String telNo = "";
        if (personId == -1L) {
            return "";
        }
        String table = activity.getString(R.string.db_tbl_user);
        String[] columns = {activity.getString(R.string.tc_id), activity.getString(R.string.tc_user_tel_no)};
        String selection = activity.getString(R.string.tc_id) + " = ?";
        String[] selectionArgs = {ln1.g("", personId)};
        Cursor cursor = databaseHelper.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, null, null);
        // If several rows match, the phone number from the last one wins. No match leaves "".
        if (cursor != null && cursor.moveToFirst()) {
            do {
                new Long(cursor.getLong(cursor.getColumnIndex(activity.getString(R.string.tc_id))));
                telNo = cursor.getString(cursor.getColumnIndex(activity.getString(R.string.tc_user_tel_no)));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return telNo;
    }

    /**
     * Each non-null line is written with a trailing newline in the platform's default charset. A
     * failed write skips that line only. The stream is neither flushed nor closed here.
     */
    public static void writeLines(CipherOutputStream stream, ArrayList lines) {
        if (lines != null) {
            int size = lines.size();
            int index = 0;
            while (index < size) {
                Object o = lines.get(index);
                index++;
                String line = (String) o;
                if (line == null) {
                    continue;
                }
                try {
                    stream.write((line + "\n").getBytes());
                } catch (Exception e) {}
            }
        }
    }

    // Builds one row per known service plus a closing summary row with the total duration and price.
    public static ArrayList getServiceSummaryList(Context context, String servicesString, DatabaseHelper databaseHelper) {
        ArrayList list = new ArrayList<>();
        // Only the first token of the configured payment units is used, split on comma or space
        // and prefixed with a space, so "EUR, USD" becomes " EUR".
        String units = " " + ConfigStore.getValue(context, context.getString(R.string.appCfg_paymentUnits)).trim().split("[,\\ ]")[0];
        ArrayList services = parseServiceList(servicesString);
        int size = services.size();
        int found = 0;
        int totalMinutes = 0;
        int index = 0;
        double totalPrice = 0.0;
        while (index < size) {
            Object o = services.get(index);
            index++;
            SelectedService service = (SelectedService) o;
            ContentValues values = AppDataUtils.getServiceValues(service.serviceId, context, databaseHelper);
            // Services with no stored values are skipped and count toward neither total.
            if (values.size() > 0) {
                double price = service.price;
                // A price of -1.0 means no price was chosen, so the catalogue price is used.
                if (price == -1.0) {
                    price = values.getAsDouble(context.getString(R.string.tc_srvc_price));
                }
                totalPrice += price;
                totalMinutes += values.getAsInteger(context.getString(R.string.tc_srvc_def_dur_mins)).intValue();
                String details = formatDuration(context, values.getAsInteger(context.getString(R.string.tc_srvc_def_dur_mins))) + " / "
                        + price + " " + units;
                list.add(new ServiceSummaryItem(values.getAsString(context.getString(R.string.tc_srvc_name)), details, 0.0, service.serviceId));
                found = 1;
            }
        }
        if (found == 1) {
            String totalDuration = formatDuration(context, totalMinutes);
            // Whole totals are shown without decimals: 45.0 becomes "45" and 45.5 becomes "45.50".
            String priceFormat = totalPrice % 1.0 != 0.0 ? "%.2f" : "%.0f";
            String summary = StringUtils.concatToBuilder(totalDuration, " / ").append(String.format(priceFormat, Double.valueOf(totalPrice))).append(units).toString();
            // The summary row is recognised by this fixed name and the id -1. It alone carries the
            // total price, while service rows carry 0.0. When no service is found, the list is
            // empty and has no summary row.
            list.add(new ServiceSummaryItem("S00R00U00N", summary, totalPrice, -1L));
        }
        int itemCount = list.size();
        int itemIndex = 0;
        while (itemIndex < itemCount) {
            Object o = list.get(itemIndex);
            itemIndex++;
            ServiceSummaryItem item = (ServiceSummaryItem) o;
        }
        return list;
    }

    public static String decodeBase64(String encoded) {
        // The decoded bytes are turned into text with the platform's default charset.
        return new String(Base64.decode(encoded.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Only reservations in the OK state on the given date are read. An employeeId of -1 means all
     * employees.
     */
    public static PersonsResult getContactsForDay(CsAppMl21Activity activity, DatabaseHelper databaseHelper, int year, int month, int day, long employeeId) {
        String table = activity.getResources().getString(R.string.db_tbl_reservation);
        StringBuilder builder = new StringBuilder().append(activity.getResources().getString(R.string.tc_rsv_state))
                .append(" = ? AND ").append(activity.getResources().getString(R.string.tc_rsv_year)).append(" = ? AND ")
                .append(activity.getResources().getString(R.string.tc_rsv_month)).append(" = ? AND ");
        String selection = CursorReader.appendResString(activity.getResources(), R.string.tc_rsv_day, builder, " = ? ");
        String[] selectionArgs = {"" + activity.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK), ln1.f("", year),
                ln1.f("", month), ln1.f("", day)};
        if (employeeId != -1L) {
            selection = StringUtils.concatToBuilder(selection, " AND ").append(activity.getResources().getString(R.string.tc_rsv_emp_id)).append(" = ? ")
                    .toString();
            selectionArgs = new String[]{"" + activity.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK), ln1.f("", year),
                    ln1.f("", month), ln1.f("", day), ln1.g("", employeeId)};
        }
        String[] columns = {activity.getResources().getString(R.string.tc_rsv_persons_list)};
        ArrayList telNumbers = new ArrayList<>();
        ArrayList names = new ArrayList<>();
        ArrayList extras = new ArrayList<>();
        Cursor cursor = databaseHelper.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int position = 0;
            do {
                String persons = cursor.getString(cursor.getColumnIndex(activity.getResources()
                        .getString(R.string.tc_rsv_persons_list)));
                if (persons != null && !persons.isEmpty()) {
                    ArrayList personIds = parseIdList(persons);
                    int size = personIds.size();
                    int index = 0;
                    while (index < size) {
                        Object o = personIds.get(index);
                        index++;
                        ContentValues values = AppDataUtils.getUserValues((Long) o, activity, databaseHelper);
                        // Each phone number is listed once.
                        if (values != null && values.size() != 0 && !values.getAsString(activity.getResources()
                                .getString(R.string.tc_user_tel_no)).isEmpty()
                                && !telNumbers.contains(values.getAsString(activity.getResources()
                                .getString(R.string.tc_user_tel_no)))) {
                            String surname = values.getAsString(activity.getResources()
                                    .getString(R.string.tc_user_surname));
                            // The separating space is added only when a surname exists.
                            if (surname != null && !surname.isEmpty()) {
                                surname = surname.concat(" ");
                            }
                            String fullName = StringUtils.toBuilder(surname)
                                    .append(values.getAsString(activity.getResources().getString(R.string.tc_user_name)))
                                    .toString();
                            // position grows with every accepted person, so the three lists stay
                            // aligned by index.
                            telNumbers.add(position, values.getAsString(activity.getResources().getString(R.string.tc_user_tel_no)));
                            names.add(position, fullName);
                            extras.add(position, "");
                            position++;
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        PersonsResult result = new PersonsResult();
        result.names = names;
        result.telNumbers = telNumbers;
        result.extras = extras;
        return result;
    }

    public static int minutesBetween(int startHour, int startMinute, int endHour, int endMinute) {
        // Computes an interval within one day, for example 9:30 to 11:00 gives 90. An end before
        // the start gives 0 rather than wrapping past midnight.
        int minutes = endHour * 60 + endMinute - (startHour * 60 + startMinute);
        if (minutes < 0) {
            return 0;
        }
        return minutes;
    }

    // Stored start or end of the selected period; defaults to today 00:00 or one month ahead at 23:58.
    public static long getStoredPeriodTime(Context context, boolean start) {
        Calendar instance = Calendar.getInstance();
        try {
            String key = "spsft";
            if (!start) {
                key = "spstt";
            }
            // Each value lives in its own preferences file named after its key. If reading fails,
            // the current time is returned unchanged.
            SharedPreferences sharedPreferences = context.getSharedPreferences(key, 0);
            if (sharedPreferences.contains(key)) {
                instance.setTimeInMillis(sharedPreferences.getLong(key, 0L));
            } else if (!start) {
                instance.set(Calendar.SECOND, 0);
                instance.set(Calendar.HOUR_OF_DAY, 23);
                instance.set(Calendar.MINUTE, 58);
                // The month is added after the time is set, and Calendar clamps the day, so a
                // default end taken on January 31 becomes February 28 or 29 at 23:58.
                instance.add(Calendar.MONTH, 1);
            } else {
                instance.set(Calendar.SECOND, 0);
                instance.set(Calendar.HOUR_OF_DAY, 0);
                instance.set(Calendar.MINUTE, 0);
            }
        } catch (Exception e) {}
        return instance.getTimeInMillis();
    }

    /**
     * Codes match getReminderType. Types 1 to 6 subtract minutes; types 7 to 10 go to the previous
     * day at a fixed hour. For example, type 8 for 10:20 on the 5th gives 11:00 on the 4th.
     * Seconds are zeroed but milliseconds are kept. Type -1 returns -1; other unknown codes return
     * ts with its seconds zeroed.
     */
    public static long getReminderTimeMillis(int reminderType, long ts) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(ts);
        instance.set(Calendar.SECOND, 0);
        switch (reminderType) {
            case 1:
                instance.add(Calendar.MINUTE, -5);
                break;
            case 2:
                instance.add(Calendar.MINUTE, -15);
                break;
            case 3:
                instance.add(Calendar.MINUTE, -30);
                break;
            case 4:
                instance.add(Calendar.MINUTE, -60);
                break;
            case 5:
                instance.add(Calendar.MINUTE, -120);
                break;
            case 6:
                instance.add(Calendar.MINUTE, -240);
                break;
            case 7:
                instance.add(Calendar.DAY_OF_MONTH, -1);
                instance.set(Calendar.HOUR_OF_DAY, 8);
                instance.set(Calendar.MINUTE, 0);
                break;
            case 8:
                instance.add(Calendar.DAY_OF_MONTH, -1);
                instance.set(Calendar.HOUR_OF_DAY, 11);
                instance.set(Calendar.MINUTE, 0);
                break;
            case 9:
                instance.add(Calendar.DAY_OF_MONTH, -1);
                instance.set(Calendar.HOUR_OF_DAY, 16);
                instance.set(Calendar.MINUTE, 0);
                break;
            case 10:
                instance.add(Calendar.DAY_OF_MONTH, -1);
                instance.set(Calendar.HOUR_OF_DAY, 19);
                instance.set(Calendar.MINUTE, 0);
                break;
            default:
                break;
        }
        if (reminderType == -1) {
            return -1L;
        }
        return instance.getTimeInMillis();
    }

    public static ArrayList getEmployees(Context context, DatabaseHelper databaseHelper) {
        ArrayList list = new ArrayList<>();
        String table = context.getResources().getString(R.string.tbl_employee);
        String[] columns = {"_id", context.getResources().getString(R.string.tc_emp_name),
                context.getResources().getString(R.string.tc_emp_enabled)};
        // Employees are listed by name, ignoring case. Each entry keeps only the name and enabled
        // columns.
        String orderBy = context.getResources().getString(R.string.tc_emp_name) + " COLLATE NOCASE ASC";
        Cursor cursor = databaseHelper.getWritableDatabase().query(table, columns, null, null, null, null, orderBy, null);
        if (cursor != null && cursor.moveToFirst()) {
            int position = 0;
            while (true) {
                Long id = new Long(cursor.getLong(cursor.getColumnIndex("_id")));
                ContentValues values = new ContentValues();
                values.put(CursorReader.putCursorString(context, R.string.tc_emp_name, cursor, values,
                        context.getResources().getString(R.string.tc_emp_name)).getString(R.string.tc_emp_enabled),
                        cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.tc_emp_enabled))));
                EmployeeEntry entry = new EmployeeEntry(id, values);
                int next = position + 1;
                list.add(position, entry);
                if (!cursor.moveToNext()) {
                    break;
                }
                position = next;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Mutates the caller's calendar. Type -1 returns 0 here, unlike getReminderTimeMillis, which
     * returns -1. Seconds and milliseconds are zeroed both before and after the shift.
     */
    public static long getReminderTime(int reminderType, Calendar calendar) {
        if (reminderType == -1) {
            return 0L;
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        switch (reminderType) {
            case 1:
                calendar.add(Calendar.MINUTE, -5);
                break;
            case 2:
                calendar.add(Calendar.MINUTE, -15);
                break;
            case 3:
                calendar.add(Calendar.MINUTE, -30);
                break;
            case 4:
                calendar.add(Calendar.HOUR_OF_DAY, -1);
                break;
            case 5:
                calendar.add(Calendar.HOUR_OF_DAY, -2);
                break;
            case 6:
                calendar.add(Calendar.HOUR_OF_DAY, -4);
                break;
            case 7:
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 8);
                break;
            case 8:
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 11);
                break;
            case 9:
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 16);
                break;
            case 10:
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 19);
                break;
            default:
                break;
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    // Returns the formatted expiry of a purchased product, or "" when unknown or already expired.
    public static String getProductExpiryText(Context context, String product, long purchaseTs) {
        if (product != null && !product.isEmpty()) {
            if (!product.equals("ntbcp.180")) {
                long duration;
                if (product.equals("adb.100")) {
                    duration = 8726400000L;
                    purchaseTs += duration;
                } else if (product.equals("adb.180")) {
                    purchaseTs += 15811200000L;
                } else if (product.equals("solmemex.30")) {
                    duration = 2764800000L;
                    purchaseTs += duration;
                } else if (product.equals("solmemex.100")) {
                    duration = 8640000000L;
                    purchaseTs += duration;
                } else if (product.equals("solmemex.180")) {
                    purchaseTs += 15811200000L;
                } else if (!product.equals("solmemex.360")) {
                    if (product.equals("css.6m")) {
                        purchaseTs += 15811200000L;
                    }
                } else {
                    duration = 31622400000L;
                    purchaseTs += duration;
                }
            } else {
                purchaseTs += 15811200000L;
            }
            // A term that has already ended yields "", the same as an empty or null product.
            if (purchaseTs >= System.currentTimeMillis()) {
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(purchaseTs);
                return formatDateTime(context, instance);
            }
        }
        return "";
    }

    public static String formatDate(Calendar calendar) {
        // Day of month without padding, abbreviated month and four-digit year, in the default
        // locale.
        return String.format(Locale.getDefault(), "%te %tb %tY", calendar, calendar, calendar);
    }

    public static String getVehicleRegistrationNo(long vehicleId, Context context, DatabaseHelper databaseHelper) {
        String table = context.getResources().getString(R.string.tbl_vehicle);
        String[] columns = {context.getResources().getString(R.string.tc_veh_registration_no)};
        String selection = context.getResources().getString(R.string.tc_id) + " = ?";
        String registrationNo = "";
        String[] selectionArgs = {ln1.g("", vehicleId)};
        Cursor cursor = databaseHelper.getWritableDatabase().query(table, columns, selection, selectionArgs, null, null, null, null);
        // Only the first matching row is read. No match leaves "".
        if (cursor != null && cursor.moveToFirst()) {
            registrationNo = cursor.getString(cursor.getColumnIndex(context.getResources()
                    .getString(R.string.tc_veh_registration_no)));
        }
        if (cursor != null) {
            cursor.close();
        }
        return registrationNo;
    }

    /**
     * All three branches produce the same text: the day, abbreviated month and year, two spaces,
     * then the time from formatTime.
     */
    public static String formatDateTime(Context context, Calendar calendar) {
        if (is24HourClock(context)) {
            return String.format(Locale.getDefault(), "%te %tb %tY  ", calendar, calendar, calendar)
                    .concat(formatTime(context, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        }
        if (calendar.get(Calendar.AM_PM) == 0) {
            return String.format(Locale.getDefault(), "%te %tb %tY  ", calendar, calendar, calendar)
                    .concat(formatTime(context, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        }
        return String.format(Locale.getDefault(), "%te %tb %tY  ", calendar, calendar, calendar)
                .concat(formatTime(context, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
    }

    public static long insertReservation(ContentValues values, Activity activity, DatabaseHelper databaseHelper) {
        String table = activity.getResources().getString(R.string.db_tbl_reservation);
        try {
            // A failed insert is reported as -1, the same value SQLiteDatabase.insert returns on
            // error.
            return databaseHelper.getWritableDatabase().insertOrThrow(table, null, values);
        } catch (Exception e) {
            return -1L;
        }
    }

    public static String formatTimeOfDay(Context context, Calendar calendar) {
        return formatTime(context, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    // Replaces any reminder with the same parent and type before inserting.
    public static void replaceReminder(ContentValues values, Context context, DatabaseHelper databaseHelper) {
        String table = context.getString(R.string.tbl_reminder);
        if (values.containsKey(context.getString(R.string.tc_rmd_parent_id))
                && values.containsKey(context.getString(R.string.tc_rmd_type))) {
            StringBuilder builder = new StringBuilder();
            CursorReader.appendColumnPair(context, R.string.tc_rmd_parent_id, builder, " = ? and ", R.string.tc_rmd_type);
            String selection = builder.append(" = ?").toString();
            String[] selectionArgs = {"" + values.getAsLong(context.getString(R.string.tc_rmd_parent_id)),
                    "" + values.getAsInteger(context.getString(R.string.tc_rmd_type))};
            // Delete and insert run as separate statements, not in one transaction.
            databaseHelper.getWritableDatabase().delete(table, selection, selectionArgs);
        }
        // When the parent id or type is missing, nothing is deleted and the row is simply added.
        // Insert failures propagate to the caller.
        databaseHelper.getWritableDatabase().insertOrThrow(table, null, values);
    }

    // Bit 1: some person has a phone number, bit 2: some person has an e-mail address.
    public static int getContactFlags(Context context, String persons, DatabaseHelper databaseHelper) {
        // Ids are split on bare commas, so an id with surrounding spaces such as " 5" fails to
        // parse. Any exception for one id skips that id without affecting the others. For example,
        // with "3,5", where person 3 has a phone and person 5 an e-mail, the result is 3.
        int length = persons.trim().length();
        int index = 0;
        if (length > 0) {
            String[] ids = persons.trim().split(",");
            int idCount = ids.length;
            int flags = 0;
            for (; index < idCount; index++) {
                String id = ids[index];
                try {
                    // The id -1 is skipped without a lookup.
                    if (Long.parseLong(id) != -1L) {
                        ContentValues values = AppDataUtils.getUserValues(Long.parseLong(id), context, databaseHelper);
                        if (values != null && values.size() != 0) {
                            if (!values.getAsString(context.getResources().getString(R.string.tc_user_tel_no)).isEmpty()) {
                                flags |= 1;
                            }
                            if (!values.getAsString(context.getResources().getString(R.string.tc_user_email)).isEmpty()) {
                                flags |= 2;
                            }
                        }
                    }
                } catch (Exception e) {}
            }
            return flags;
        }
        return 0;
    }
}
