/*
 * Feeds a RecyclerView of timeline entries for ActTimeLine, each a TimelineItem in the static
 * entries list. onBindViewHolder fills a row with the entry's date, title and note and colors
 * every case-insensitive match of searchText through highlightMatches. The entry's expanded flag
 * shows or hides the edit icon and description container. expandedPosition picks the row whose
 * container is animated, with expandAnimation or, failing that, collapseAnimation. Header and edit
 * icon clicks go to RowClickListener with this adapter, the position and 0 or 1.
 */
package app.timeline;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import gmin.app.reservations.ts.free.timeline.ActTimeLine;

import java.util.ArrayList;
import java.util.Calendar;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ReservationUtil;

public final class TimelineAdapter extends Adapter {

    /**
     * Static, so every adapter instance shares one list; null reports zero rows.
     */
    public static ArrayList entries;
    public long timestamp;
    public ActTimeLine activity;
    public AlphaAnimation expandAnimation, collapseAnimation;
    public int expandedPosition;
    /**
     * Null or empty turns highlighting off.
     */
    public String searchText;


    @Override
    public int getItemCount() {
        return (entries == null) ? 0 : entries.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,
            int position) {
        Animation a = collapseAnimation;

            View view = ((RowViewHolder) holder).row;
            view.findViewById(R.id.date_tv).setVisibility(View.VISIBLE);
            view.findViewById(R.id.item_name_tv).setVisibility(View.VISIBLE);

            TextView tv0;
            ImageView iv;

            Calendar date = Calendar.getInstance();
            iv = (ImageView) view.findViewById(R.id.row_ico);
            iv.setImageResource(AppDataUtils.getThemeResourceId(activity,
                    R.attr.ic_go2cal_drawable));

            final long time = ((
                    TimelineItem) entries.get(position)).timestamp;
            date.setTimeInMillis(time);
            tv0 = (TextView) view.findViewById(R.id.date_tv);
            // Only the date is shown here, without the time.
            tv0.setText(ReservationUtil.formatDate(date));
            tv0 = (TextView) view.findViewById(R.id.item_name_tv);
            tv0.setText(((TimelineItem) entries.get(position)).
                    title);
            // Highlighting runs right after the plain text is set, so spans from an earlier search
            // on a recycled row do not carry over.
            highlightMatches(activity, (TextView) view.findViewById(R.id.item_name_tv), searchText);
            tv0 = (TextView) view.findViewById(R.id.item_descr_tv);
            tv0.setText(((TimelineItem) entries.get(position)).
                    note);
            highlightMatches(activity, (TextView) view.findViewById(R.id.item_descr_tv), searchText);

            view.findViewById(R.id.row_hdr_ll).
                    setOnClickListener(new RowClickListener(this, position, 0));

            // The item's own expanded flag, not expandedPosition, decides whether the edit icon
            // and description are shown.
            if (((TimelineItem) entries.get(position)).expanded) {
                view.findViewById(R.id.row_edit_ico).setVisibility(
                        View.VISIBLE);
                view.findViewById(R.id.row_edit_ico).
                        setOnClickListener(new RowClickListener(this,  position, 1));

                view.findViewById(R.id.item_descr_container_ll).
                        setVisibility(View.VISIBLE);
                // Only the row at expandedPosition is animated; other expanded rows just become
                // visible.
                if (expandedPosition == position) {
                    final LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_descr_container_ll);
                    if (expandAnimation != null) {
                        layout.startAnimation(expandAnimation);
                    } else if (a != null) {
                        a.setAnimationListener(new AnimationEndListener(layout, 2));
                        layout.startAnimation(a);
                    }
                }
            } else {
                view.findViewById(R.id.row_edit_ico).setVisibility(View.GONE);
                // animation for collapsing
                if (expandedPosition != position) {
                    view.findViewById(R.id.item_descr_container_ll).
                            setVisibility(View.GONE);
                } else {
                    final LinearLayout layout = (LinearLayout) view.findViewById(R.id.item_descr_container_ll);
                    if (a != null) {
                        a.setAnimationListener(new AnimationEndListener(layout, 2));
                        layout.startAnimation(a);
                    }
                }
            }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LinearLayout view = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timeline_row, parent, false);
        RowViewHolder holder = new RowViewHolder(view);
        holder.row = view;
        return holder;
    }

    /**
     * Highlights the matches of searchTxt in the given TextView.
     */
    public static void highlightMatches(ActTimeLine activity, TextView textView, String searchTxt){
        // Spans are added to this copy of the text, and the view receives it only at the end.
        final SpannableString strToModify = new SpannableString(textView.getText());  // This is the element's text

        final int col = AppDataUtils.getThemeColor(activity, R.attr.textGreenColor);
        if (searchTxt != null && !searchTxt.isEmpty()){
            final ArrayList locations = new ArrayList<>();
            locations.clear();
            int start = 0; // The position from which the next match is searched
            int count = 0; // The number of matches
            do{
                // Both strings are lowercased so matching ignores case; the search resumes one
                // past each hit, so overlaps count: searching "aa" in "aaa" colors from 0 and from
                // 1.
                start = textView.getText().toString().toLowerCase().indexOf(searchTxt.toLowerCase(), start);
                if(start < 0){
                    // With no further hit, jumping to the text length ends the loop; with empty
                    // text the first search fails and the loop ends at once.
                    start = textView.getText().length();
                } else{
                    locations.add(count, new Integer(start));
                    strToModify.setSpan(new ForegroundColorSpan(col), (start), start + searchTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start++;
                    count++;
                }
            } while (start < textView.getText().length());

            // Reached only with a non-empty search, so without one the view keeps its text as it
            // is.
            textView.setText(strToModify);
        }
    }

}
