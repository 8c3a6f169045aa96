/*
 * Feeds a RecyclerView of reservation and task history rows for ActGardaNor. onCreateViewHolder
 * inflates one row layout into an RsvRowViewHolder. onBindViewHolder casts the item at the
 * position to RsvTimelineItem and loads its history record as ContentValues through AppDataUtils
 * by historyId to fill the header. For editable items it loads the record again to fill one of two
 * footers. The ContentValues keys come from string resources. The expanded position and the two
 * fade animations are public state that this class only reads. Header and edit icon clicks go to
 * RsvRowClickListener with this adapter and the row position.
 */
package app.gardanor;

import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.wellavia.ui.AnimationEndListener;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.timeline_rsv.ActGardaNor;

import java.util.ArrayList;
import java.util.Calendar;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.ViewHelper;

/**
 * Binds the timeline rows to the list of history items. Rows show reservation or
 *  task data (edit icon, resource, date and time, ..) and can be expanded and collapsed.
 */
public final class RsvTimelineAdapter extends Adapter {

    /**
     * Position whose details container may be animated during bind; it is compared with each bound
     * position and is not assigned in this class.
     */
    public int expandedPosition;

    /**
     * Either may be null, and bind tests each before starting it; collapseAnimation is also the
     * fallback when an expanded editable row has no expandAnimation.
     */
    public AlphaAnimation expandAnimation, collapseAnimation;
    /**
     * Passed to every history load, to the participant name lookup and to the history update made
     * during bind.
     */
    public DatabaseHelper data;
    /**
     * Holds RsvTimelineItem objects, cast on each access; a null list reports zero rows, while
     * bind assumes the list is set and the position is in range.
     */
    public ArrayList items;
    /**
     * Source of theme drawables and of the string resources used as ContentValues keys, so it must
     * be set before the first bind.
     */
    public ActGardaNor activity;

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,
            int position) {
        Animation a = collapseAnimation;

        // Holders only come from onCreateViewHolder, which builds RsvRowViewHolder, so this cast
        // holds.
        RsvRowViewHolder psvRow = (RsvRowViewHolder) holder;

        final DatabaseHelper data = this.data;
        final ActGardaNor activity = this.activity;

        // Each lookup below searches this row layout; a recycled row still carries the texts and
        // visibility from its last bind, which is why defaults are reset first.
        LinearLayout view = psvRow.row;

        /* here you populate the view rows with content, in 3 steps.
         * 1. set defaults
         * 2. populate with table reservation data
         * 3. populate with task data
         */

        // Step 1. All default settings which apply to most or all view rows first

        view.findViewById(R.id.row_date_tv).setVisibility(View.VISIBLE);
        // The task branch below hides the resource and employee lines, so each bind makes them
        // visible again before the item type is checked.
        view.findViewById(R.id.row_rsv_resource_tv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.row_rsv_employee_tv).setVisibility(View.VISIBLE);
        // The title line is shown again only for a task whose history values load.
        view.findViewById(R.id.row_title_tv).setVisibility(View.GONE);

        Calendar date = Calendar.getInstance();

        // Step2: Start custom population

        // 2a. start population of custom items according to combined table reservations and tasks

        if (((RsvTimelineItem) items.get(position)).isReservation) {  // reservation entry
            ImageView iv = (ImageView) view.findViewById(R.id.row_ico);
            iv.setImageResource(AppDataUtils.getThemeResourceId(activity,
                    R.attr.ic_go2cal_drawable));
        } else { // task entry
            ImageView iv = (ImageView) view.findViewById(R.id.row_ico);
            iv.setImageResource(AppDataUtils.getThemeResourceId(activity,
                    R.attr.ic_tdl_tasksonly_drawable));

            view.findViewById(R.id.row_rsv_resource_tv).setVisibility(View.GONE);
            view.findViewById(R.id.row_rsv_employee_tv).setVisibility(View.GONE);
        }

        // A null or empty result leaves the defaults and icon set above, so a task row then shows
        // no title.
        final ContentValues values =
                AppDataUtils.loadHistoryValues(((RsvTimelineItem) items.get(position)).historyId, activity, data);
        if (values != null && values.size() > 0) {
            if (((RsvTimelineItem) items.
                    get(position)).isReservation) { // An entry in the call history belonging to the table reservation system; therefore it is a table reservation
                //        5.     Populate standard fields with actual data:
                String s;
                s = values.getAsString(activity.getString(R.string.tc_hist_rsv_resource_text));
                ((TextView) view.findViewById(R.id.row_rsv_resource_tv))
                        .setText(s);

                s = values.getAsString(activity.getString(R.string.tc_hist_rsv_paymentUnit));
                ((TextView) view.findViewById(R.id.vehicle_descr))
                        .setText(s);

                if ((values.getAsString(activity.getString(R.string.tc_hist_rsv_resource_text)) +
                        values.getAsString(activity.getString(R.string.tc_hist_rsv_paymentUnit)))
                        .isEmpty()) {
                    view.findViewById(R.id.row_rsv_employee_tv).setVisibility(View.GONE);
                }

                s = values.getAsString(activity.getString(R.string.tc_hist_rsv_participants_text));

                // Whatever the check above decided, the employee line's visibility is set again
                // here from the employee text alone: hidden when null or empty, shown otherwise.
                s = values.getAsString(activity.getString(R.string.tc_hist_rsv_employee_text));
                // Add the employee to the view row
                if (s == null || s.isEmpty()) {
                    ViewHelper.setTextAndVisibility(
                            (TextView) view.findViewById(R.id.row_rsv_employee_tv),
                            "", view, R.id.row_rsv_employee_tv, View.GONE);
                } else {
                    ViewHelper.setTextAndVisibility(
                            (TextView) view.findViewById(R.id.row_rsv_employee_tv),
                            s, view, R.id.row_rsv_employee_tv, View.VISIBLE);
                }
            } else {
                ((TextView) view.findViewById(R.id.row_title_tv)).
                        setText(values.getAsString(activity.getString(R.string.tc_hist_title)));
                view.findViewById(R.id.row_title_tv).setVisibility(View.VISIBLE);
            }
        }

        long time;
        // The date line uses the item's own timestamp, not the loaded values, so it is filled even
        // when no record is found; formatDateTime gives date and time.
        time = ((RsvTimelineItem) items.get(position)).timestamp;
        date.setTimeInMillis(time);
        ((TextView) view.findViewById(R.id.row_date_tv))
                .setText(ReservationUtil.formatDateTime(activity, date));
        // A new listener is made on each bind so it carries the position this recycled row now
        // shows; the header passes 0 and the edit icon below passes 1.
        view.findViewById(R.id.row_hdr_ll).
                setOnClickListener(new RsvRowClickListener(this,
                        position, 0));

        // Only editable items show the edit icon and fill a footer; for them the history record is
        // loaded a second time into v.
        if (((RsvTimelineItem) items.get(position)).editable) {
            // editable entry
            view.findViewById(R.id.row_edit_ico).setVisibility(
                    View.VISIBLE);
            view.findViewById(R.id.row_edit_ico).
                    setOnClickListener(new RsvRowClickListener(this, position, 1));

            final ContentValues v = AppDataUtils.loadHistoryValues(((RsvTimelineItem) items.get(position)).historyId,
                    activity, data);
            // With no record found, the footer views keep what they held before and only the
            // container visibility below changes.
            if (v != null) {
                // 5.      Populate standard fields with actual data:
                Calendar date2 = Calendar.getInstance();
                // The completion timestamp is shown as a date only, unlike the header line which
                // includes the time.
                date2.setTimeInMillis(v.getAsLong(activity.getString(R.string.tc_hist_complete_ts)));
                ((TextView) view.findViewById(R.id.row2_completed_date_tv)).
                        setText(ReservationUtil.formatDate(date2));
                view.findViewById(R.id.row2_completed_date_tv).setVisibility(View.VISIBLE);

                // Get Closing comment
                String s = v.getAsString(activity.getString(R.string.tc_hist_closing_comment));
                if (s == null || s.isEmpty()) {
                    ViewHelper.setTextAndVisibility(
                            (TextView) view.findViewById(R.id.row2_closing_comment_tv),
                            "", view, R.id.row2_closing_comment_tv, View.GONE);
                } else {
                    ViewHelper.setTextAndVisibility(
                            (TextView) view.findViewById(R.id.row2_closing_comment_tv),
                            s, view, R.id.row2_closing_comment_tv, View.VISIBLE);
                }

                if (((RsvTimelineItem) items.get(position)).isReservation) { // Populate table reservation data
                    // 5.1  In the case of a table reservation, we need to provide some additional data:
                    s = v.getAsString(activity.getString(R.string.tc_hist_rsv_employee_text));
                    if (s == null || s.isEmpty()) {
                        ViewHelper.setTextAndVisibility(
                                (TextView) view.findViewById(R.id.fotter_rsv_employee_tv),
                                "", view, R.id.fotter_rsv_employee_tv, View.GONE);
                    } else {
                        ((TextView) view.findViewById(R.id.fotter_rsv_employee_tv)).
                                setText("* " + s + " *");
                        view.findViewById(R.id.fotter_rsv_employee_tv).setVisibility(View.VISIBLE);
                    }

                    s = v.getAsString(activity.getString(R.string.tc_hist_rsv_resource_text));
                    if (s == null || s.isEmpty()) {
                        // The text goes into the registration number view, while the id handed
                        // over with the visibility is that of the vehicle container, not of the
                        // text view.
                        ViewHelper.setTextAndVisibility((TextView) view.findViewById(R.id.vehicle_reg_no_tv),
                                "", view, R.id.vehicle_ll, View.GONE);
                    } else {
                        ViewHelper.setTextAndVisibility((TextView) view.findViewById(R.id.vehicle_reg_no_tv),
                                s, view, R.id.vehicle_ll, View.VISIBLE);
                    }

                    // Date and time
                    date2.setTimeInMillis(v.getAsLong(activity.getString(R.string.tc_hist_rsv_from_ts)));

                    s = v.getAsString(activity.getString(R.string.tc_hist_rsv_dur));
                    // The duration label is passed VISIBLE whatever the stored text, even when it
                    // is null or empty.
                    ViewHelper.setTextAndVisibility((TextView) view.findViewById(R.id.fotter_rsv_rsv_label),
                            s, view, R.id.fotter_rsv_rsv_label,
                            View.VISIBLE);

                    // Title and participants, Services, description

                    s = v.getAsString(activity.getString(R.string.tc_hist_title));
                    if (s != null && !s.isEmpty()) {
                        ViewHelper.setTextAndVisibility((TextView) view.findViewById(R.id.fotter_rsv_title_tv),
                                s, view, R.id.fotter_rsv_title_tv,
                                View.VISIBLE);
                    } else {
                        ViewHelper.setTextAndVisibility((TextView) view.findViewById(R.id.fotter_rsv_title_tv),
                                "", view, R.id.fotter_rsv_title_tv,
                                View.GONE);
                    }

                    // Participants
                    s = v.getAsString(activity.getString(R.string.tc_hist_rsv_participants_text));

                    // The participants may be stored as comma separated IDs instead of names.
                    //  In that case the IDs are converted into names, and the names are stored
                    //  so that the IDs are not processed again.
                    if (s != null && s.matches("-[0-9]+|-[0-9,]+|[0-9]+|[0-9,]+")) {
                        s = AppDataUtils.formatUserNames(activity, s, data);

                        // We also update the history
                        ContentValues cv = new ContentValues();
                        cv.put(activity.getString(R.string.tc_hist_rsv_participants_text), s);

                        // update history record
                        AppDataUtils.updateHistory(((RsvTimelineItem) items.
                                get(position)).historyId, cv, activity, data);
                    }

                    // s holds the converted names when the pattern matched, otherwise the stored
                    // text as read.
                    if (s != null && !s.isEmpty()) {
                        ViewHelper.setTextAndVisibility((TextView) view.findViewById(R.id.fotter_rsv_participants_tv),
                                s, view, R.id.fotter_rsv_participants_tv, View.VISIBLE);
                    } else {
                        ViewHelper.setTextAndVisibility((TextView) view.findViewById(R.id.fotter_rsv_participants_tv),
                                "", view, R.id.fotter_rsv_participants_tv, View.GONE);
                    }

                    // Services
                    s = v.getAsString(activity.getString(R.string.tc_hist_rsv_services_text));
                    if (s == null || s.isEmpty()) {
                        ViewHelper.setTextAndVisibility((TextView) view.findViewById(R.id.fotter_rsv_srvcs_tv),
                                "", view, R.id.fotter_rsv_srvcs_tv, View.GONE);
                    } else {
                        ViewHelper.setTextAndVisibility((TextView) view.findViewById(R.id.fotter_rsv_srvcs_tv),
                                s, view, R.id.fotter_rsv_srvcs_tv, View.VISIBLE);
                    }

                    // Description:
                    s = v.getAsString(activity.getString(R.string.tc_hist_desc));
                    if (s == null || s.isEmpty()) {
                        ViewHelper.setTextAndVisibility((TextView) view.findViewById(R.id.fotter_rsv_descr_tv),
                                "", view, R.id.fotter_rsv_descr_tv, View.GONE);
                    } else {
                        ViewHelper.setTextAndVisibility((TextView) view.findViewById(R.id.fotter_rsv_descr_tv),
                                s, view, R.id.fotter_rsv_descr_tv, View.VISIBLE);
                    }

                    // Progress
                    s = v.getAsString(activity.getString(R.string.tc_hist_progress));
                    if (s == null || s.isEmpty()) {
                        ViewHelper.setTextAndVisibility((TextView) view.findViewById(R.id.fotter_rsv_progress_tv),
                                "", view, R.id.fotter_rsv_progress_tv, View.GONE);
                    } else {
                        ViewHelper.setTextAndVisibility((TextView) view.findViewById(R.id.fotter_rsv_progress_tv),
                                s, view, R.id.fotter_rsv_progress_tv, View.VISIBLE);
                    }

                    // 5.2 Show table reservation data footer
                    view.findViewById(R.id.fotter_td_info_ll).setVisibility(View.GONE);
                    view.findViewById(R.id.fotter_rsv_info_ll).setVisibility(View.VISIBLE);

                    // end of if condition for table reservation
                } else {  // In the case of a task data needs to be populated
                    // 6.4 Set standardized form of display for the due date time
                    if (v.getAsLong(activity.getString(R.string.tc_hist_td_due_ts))
                            != -1L) { // Date and/or time defined
                        // Date/time string
                        date2.setTimeInMillis(v.getAsLong(activity.getString(R.string.tc_hist_td_due_ts)));
                        date2.setTimeInMillis(v.getAsLong(activity.getString(R.string.tc_hist_td_due_ts)));
                        s = ReservationUtil.formatDateTime(activity, date2);
                        // If formatting yields an empty string the due line is hidden as well.
                        if (!s.isEmpty()) {
                            ((TextView) view.findViewById(R.id.fotter_hist_td_due_date_tv)).setText(s);
                            ((TextView) view.findViewById(R.id.fotter_hist_td_due_date_tv)).setVisibility(View.VISIBLE);
                        } else {
                            ((TextView) view.findViewById(R.id.fotter_hist_td_due_date_tv)).setText("");
                            ((TextView) view.findViewById(R.id.fotter_hist_td_due_date_tv)).setVisibility(View.GONE);
                        }
                    } else {
                        ((TextView) view.findViewById(R.id.fotter_hist_td_due_date_tv)).setText("");
                        ((TextView) view.findViewById(R.id.fotter_hist_td_due_date_tv)).setVisibility(View.GONE);
                    }

                    // Title
                    s = v.getAsString(activity.getString(R.string.tc_hist_title));
                    if (s == null || s.isEmpty()) {
                        ((TextView) view.findViewById(R.id.fotter_hist_td_title_tv)).setText("");
                        ((TextView) view.findViewById(R.id.fotter_hist_td_title_tv)).setVisibility(View.GONE);
                    } else {
                        ((TextView) view.findViewById(R.id.fotter_hist_td_title_tv)).setText(s);
                        ((TextView) view.findViewById(R.id.fotter_hist_td_title_tv)).setVisibility(View.VISIBLE);
                    }

                    // Description
                    s = v.getAsString(activity.getString(R.string.tc_hist_desc));
                    if (s == null || s.isEmpty()) {
                        ((TextView) view.findViewById(R.id.fotter_hist_td_desc_tv)).setText("");
                        ((TextView) view.findViewById(R.id.fotter_hist_td_desc_tv)).setVisibility(View.GONE);
                    } else {
                        ((TextView) view.findViewById(R.id.fotter_hist_td_desc_tv)).setText(s);
                        ((TextView) view.findViewById(R.id.fotter_hist_td_desc_tv)).setVisibility(View.VISIBLE);
                    }

                    // Progress
                    s = v.getAsString(activity.getString(R.string.tc_hist_progress));
                    if (s == null || s.isEmpty()) {
                        ((TextView) view.findViewById(R.id.fotter_hist_td_progress_tv)).setText("");
                        ((TextView) view.findViewById(R.id.fotter_hist_td_progress_tv)).setVisibility(View.GONE);
                    } else {
                        ((TextView) view.findViewById(R.id.fotter_hist_td_progress_tv)).setText(s);
                        ((TextView) view.findViewById(R.id.fotter_hist_td_progress_tv)).setVisibility(View.VISIBLE);
                    }

                    // Mirror of the reservation case: the task footer is shown and the reservation
                    // footer hidden.
                    view.findViewById(R.id.fotter_rsv_info_ll).setVisibility(View.GONE);
                    view.findViewById(R.id.fotter_td_info_ll).setVisibility(View.VISIBLE);
                } // end of if(isReservation)
            }

            // Editable rows always get a visible details container; expandedPosition only decides
            // whether it animates.
            view.findViewById(R.id.item_details_container_ll).
                    setVisibility(View.VISIBLE);
            // The expanded row runs expandAnimation when one is set; otherwise collapseAnimation
            // runs with an AnimationEndListener built from the container and 3.
            if (expandedPosition == position) {
                final LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_details_container_ll);
                if (expandAnimation != null) {
                    layout.startAnimation(expandAnimation);
                } else if (a != null) {
                    a.setAnimationListener(new AnimationEndListener(layout, 3));
                    layout.startAnimation(a);
                }
            }
        } else {
            // non-editable entry
            view.findViewById(R.id.row_edit_ico).setVisibility(View.GONE);
            // animation for collapsing

            if (expandedPosition != position) {
                // Non-editable rows hide the details container except at expandedPosition, where
                // collapseAnimation runs with an end listener; with no collapse animation the
                // container keeps the visibility it had.
                view.findViewById(R.id.item_details_container_ll).
                        setVisibility(View.GONE);
            } else {
                final LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_details_container_ll);
                if (a != null) {
                    a.setAnimationListener(new AnimationEndListener(layout, 3));
                    layout.startAnimation(a);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the root's layout parameters are built from it.
        final LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timeline_row_rsv, parent, false);
        RsvRowViewHolder holder = new RsvRowViewHolder(view);
        // The row is kept on the holder because bind reads it from there.
        holder.row = view;
        return holder;
    }
}
