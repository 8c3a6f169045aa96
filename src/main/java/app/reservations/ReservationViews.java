/*
 * Fills a reservation list item from stored data and marks search hits in its text.
 * bindReservation loads one reservation through ReservationUtil, then shows or hides each field
 * view depending on whether that field has content. When a search text is given, title and note
 * pass through highlightMatches, which shortens them and colors the hits. searchReservations
 * checks the search type and pattern before handing the query to ReservationUtil.
 */
package app.reservations;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gmin.app.reservations.ts.free.R;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.ViewHelper;
import app.reservations.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class ReservationViews {

    /**
     * A first match starting past this position makes the text get cut from the front.
     */
    static final int MAXSEARCH = 5000;
    /**
     * Text longer than this is cut and ends with "...".
     */
    private static final int MAXTEXTSIZE = 10000;

    /**
     * Returns the text as a SpannableString, shortened so that the first match stays visible, with
     * every case-insensitive match colored when enabled. The shortening happens even with
     * highlighting off, so callers get the same cut text either way.
     */
    public static SpannableString highlightMatches(Activity act, String txt, String pat_str, boolean enableHighlight) {
        // Newlines become spaces, which keeps the length and therefore the match offsets
        // unchanged.
        String rndStr = txt.replace("\n", " ");
        // Example: a first match at 7000 keeps the text from 2000 on with "..." in front, so the
        // match then starts at 5003. An absent pattern gives -1 and the text stays whole.
        if (rndStr.toLowerCase().indexOf(pat_str.toLowerCase()) > MAXSEARCH) {
            rndStr = "..." + rndStr.substring(rndStr.toLowerCase().indexOf(pat_str.toLowerCase()) - MAXSEARCH);
        }
        // This runs after the front cut, so the result is at most 10003 characters.
        if (rndStr.length() > MAXTEXTSIZE) {
            rndStr = rndStr.substring(0, MAXTEXTSIZE) + "...";
        }
        SpannableString spanRsvNote = new SpannableString(rndStr);
        if (enableHighlight) {
            // Patterns that trim to fewer than two characters get no colors.
            if (pat_str.trim().length() >= 2) {
                int color_fore = AppDataUtils.getThemeColor(act, R.attr.textGreenColor);
                // Foreground is the theme's green, or its red when the stored index is 4 or more.
                if (AppDataUtils.readStoredIndex(act) >= 4) {
                    color_fore = AppDataUtils.getThemeColor(act, R.attr.textRedColor);

                }

                int offset = 0;
                // Each search starts one past the previous hit, so overlapping hits are all
                // marked: "aa" in "aaa" marks 0 to 2 and 1 to 3. When no further hit exists,
                // offset jumps to the end to leave the loop.
                while (offset < rndStr.length()) {
                    int index = rndStr.toLowerCase().indexOf(pat_str.toLowerCase(), offset);
                    if (index < 0) {
                        offset = spanRsvNote.length();
                        continue;
                    }
                    offset = index + 1;
                    // Background and foreground spans share the same range, from the hit over the
                    // pattern's length.
                    spanRsvNote.setSpan(new BackgroundColorSpan(867941307), index, index + pat_str.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanRsvNote.setSpan(new ForegroundColorSpan(color_fore), index, index + pat_str.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spanRsvNote;
    }

    /**
     * Performs reservation search based on passed parameters.
     * Returns an empty list for unsupported search types or an empty filter pattern.
     *
     * @param type       search type
     * @param mContext   context
     * @param pattern    search pattern (token)
     * @param dbHelper   database helper class
     * @return the search results
     */
    public static ArrayList searchReservations(int type, long startDate, long endDate, long customerId, BaseActivity mContext, String pattern, DatabaseHelper dbHelper) {
        // Types 2, 3 and 5 ignore the pattern and pass an empty one. Type 4 needs a non-empty
        // pattern. Any other type returns an empty list without querying.
        ArrayList result = new ArrayList<>();
        switch (type) {
            case 2:
            case 3:
            case 5:
                return ReservationUtil.searchReservations(type, startDate, endDate, customerId, mContext, "", dbHelper);
            case 4://search by filter
                // An empty filter returns before any query. Otherwise each % and _ gets a
                // backslash, so "50%_off" is passed as "50\%\_off".
                if (pattern == null || pattern.isEmpty()) {
                    return result;
                }
                // escape LIKE wildcards
                return ReservationUtil.searchReservations(type, startDate, endDate, customerId, mContext, pattern.replace("%", "\\%").replace("_", "\\_"), dbHelper);
            default:
                return result;
        }
    }

    /**
     * Performs database query and fills out reservation info on view passed as parameter
     *
     * @param mContext   the context
     * @param dbHelper   instance of database helper
     * @param objView    view where to put/set appointment info
     * @param rsvId      reservation id reference to performed query
     * @param searchText text to highlight in title and note
     */
    public static void bindReservation(Activity mContext, DatabaseHelper dbHelper, LinearLayout objView, long rsvId, String searchText) {
        // Display flags come from the app's private preferences and default to true when never
        // set.
        SharedPreferences prefs = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        boolean isHighlightEnabled = prefs.getBoolean(mContext.getString(R.string.appShPref_highlightText), true);
        boolean isSearchInRsvTitleEnabled = prefs.getBoolean(mContext.getString(R.string.appShPref_searchInTitle), true);
        boolean isSearchInRsvDescrEnabled = prefs.getBoolean(mContext.getString(R.string.appShPref_searchInDescr), true);

        ContentValues rsvValues = ReservationUtil.getReservationValues(rsvId, mContext, dbHelper);
        // When no reservation is found, the view is left as it was.
        if (rsvValues == null) return;

        // Start time is rebuilt on the current instance, and seconds are zeroed so only the stored
        // minute counts.
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.YEAR, rsvValues.getAsInteger(mContext.getString(R.string.tc_rsv_year)));
        startTime.set(Calendar.MONTH, rsvValues.getAsInteger(mContext.getString(R.string.tc_rsv_month)));
        startTime.set(Calendar.DAY_OF_MONTH, rsvValues.getAsInteger(mContext.getString(R.string.tc_rsv_day)));
        startTime.set(Calendar.HOUR_OF_DAY, rsvValues.getAsInteger(mContext.getString(R.string.tc_rsv_hour)));
        startTime.set(Calendar.MINUTE, rsvValues.getAsInteger(mContext.getString(R.string.tc_rsv_minute)));


        String rsvTitle = rsvValues.getAsString(mContext.getString(R.string.tc_rsv_title));
        if (rsvTitle == null || rsvTitle.isEmpty()) {
            objView.findViewById(R.id.rsv_title_tv).setVisibility(View.GONE);
        } else {
            // Colors need both the global flag and the title flag. With a search text, the title
            // still passes through highlightMatches and gets shortened.
            if (searchText != null && !searchText.isEmpty()) {
                SpannableString tmpText = highlightMatches(mContext, rsvTitle, searchText, isHighlightEnabled && isSearchInRsvTitleEnabled);
                ((TextView) objView.findViewById(R.id.rsv_title_tv)).setText(tmpText);
            } else {
                ((TextView) objView.findViewById(R.id.rsv_title_tv)).setText(rsvTitle);
            }
            objView.findViewById(R.id.rsv_title_tv).setVisibility(View.VISIBLE);
        }


        // The date line is followed by a newline and the duration between start and end time as
        // computed by durationMinutes.
        String dateDuration = (ReservationUtil.formatDateTime(mContext, startTime));
        dateDuration += "\n ";
        dateDuration += ReservationUtil.formatDuration(mContext,
                ReservationUtil.durationMinutes(
                        rsvValues.getAsInteger(mContext.getString(R.string.tc_rsv_hour)),
                        rsvValues.getAsInteger(mContext.getString(R.string.tc_rsv_minute)),
                        rsvValues.getAsInteger(mContext.getString(R.string.tc_rsv_end_hour)),
                        rsvValues.getAsInteger(mContext.getString(R.string.tc_rsv_end_minute))
                ));

        ViewHelper.setTextAndVisibility(((TextView) objView.findViewById(R.id.rsv_date_dur_tv)), dateDuration, objView, R.id.rsv_date_dur_tv, View.VISIBLE);


        // The employee line is always shown, wrapped in asterisks.
        objView.findViewById(R.id.employee_tv).setVisibility(View.VISIBLE);
        Long employee_id = rsvValues.getAsLong(mContext.getString(R.string.tc_rsv_emp_id));
        String eName = ReservationUtil.getEmployeeName(employee_id, mContext, dbHelper);
        ((TextView) objView.findViewById(R.id.employee_tv)).setText("* " + eName + " *");


        // item_txt joins registration number and vehicle note only to decide whether the vehicle
        // block is shown; the two TextViews show registration number and brand type.
        String item_txt = "";
        ContentValues v = ReservationUtil.getVehicleValues(rsvValues.getAsLong(mContext.getString(R.string.tc_rsv_vehicle_id)), mContext, dbHelper);
        if (v != null && v.size() > 0) {
            ((TextView) objView.findViewById(R.id.vehicle_reg_no_tv)).setText(
                    v.getAsString(mContext.getString(R.string.tc_veh_registration_no)));
            ((TextView) objView.findViewById(R.id.vehicle_descr)).setText(
                    v.getAsString(mContext.getString(R.string.tc_veh_brand_type)));
            item_txt += v.getAsString(mContext.getString(R.string.tc_veh_registration_no));
            item_txt += v.getAsString(mContext.getString(R.string.tc_veh_note));
        }
        if (!item_txt.isEmpty()) {
            objView.findViewById(R.id.vehicle_ll).setVisibility(View.VISIBLE);
        } else {
            objView.findViewById(R.id.vehicle_ll).setVisibility(View.GONE);
        }

        String guestsStr = rsvValues.getAsString(mContext.getString(R.string.tc_rsv_persons_list));
        // formatUserNames turns the stored persons list into display text, and the view is hidden
        // when that text is empty.
        guestsStr = AppDataUtils.formatUserNames(mContext, guestsStr, dbHelper);
        if (guestsStr.isEmpty()) {
            objView.findViewById(R.id.participants_tv).setVisibility(View.GONE);
        } else {
            ViewHelper.setTextAndVisibility(((TextView) objView.findViewById(R.id.participants_tv)), guestsStr, objView, R.id.participants_tv, View.VISIBLE);
        }



        {
            // The summary is built from the reservation's stored service id list.
            String ss_id_lst_str = rsvValues.getAsString(mContext.getString(R.string.tc_rsv_srvcs));
            ContentValues servicesSummary = ReservationUtil.buildServicesSummary(mContext, ss_id_lst_str, dbHelper);
            // stays empty when the summary has no "txt" entry
            String tmp_desc = "";
            if (servicesSummary.containsKey("txt")) {
                tmp_desc = servicesSummary.getAsString("txt");
            }
            // Services are shown only when the reservation's service list is non-empty and a
            // description was resolved from the summary.
            if ((!rsvValues.getAsString(mContext.getString(R.string.tc_rsv_srvcs)).isEmpty()) && (!tmp_desc.isEmpty())) {
                objView.findViewById(R.id.rsv_srvcs_tv).setVisibility(View.VISIBLE);
                ((TextView) objView.findViewById(R.id.rsv_srvcs_tv)).setText(tmp_desc);
            } else {
                objView.findViewById(R.id.rsv_srvcs_tv).setVisibility(View.GONE);
            }
        }

        // The note is handled like the title but is gated by the description flag.
        String rsvNote = rsvValues.getAsString(mContext.getString(R.string.tc_rsv_note));
        if (rsvNote == null || rsvNote.isEmpty()) {
            objView.findViewById(R.id.rsv_descr_tv).setVisibility(View.GONE);
        } else {
            if (searchText != null && !searchText.isEmpty()) {
                SpannableString tmpText = highlightMatches(mContext, rsvNote, searchText, isHighlightEnabled && isSearchInRsvDescrEnabled);
                ((TextView) objView.findViewById(R.id.rsv_descr_tv)).setText(tmpText);
            } else {
                ((TextView) objView.findViewById(R.id.rsv_descr_tv)).setText(rsvNote);
            }
            objView.findViewById(R.id.rsv_descr_tv).setVisibility(View.VISIBLE);
        }


        // The progress note is shown as stored, with no shortening or highlighting.
        String rsvProgressNote = rsvValues.getAsString(mContext.getString(R.string.tc_rsv_progress_note));
        if (rsvProgressNote == null || rsvProgressNote.isEmpty()) {
            objView.findViewById(R.id.rsv_progress_tv).setVisibility(View.GONE);
        } else {
            ViewHelper.setTextAndVisibility(((TextView) objView.findViewById(R.id.rsv_progress_tv)), rsvProgressNote, objView, R.id.rsv_progress_tv, View.VISIBLE);
        }

    }
}
