package ui.history;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.vehicles.RowTouchListener;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.history.ActHistoryLog;

import java.util.ArrayList;
import java.util.Calendar;

import androidx.recyclerview.widget.RecyclerView;
import app.vehicles.HistoryRowHolder;
import gmin.app.reservations.ts.free.history.HistoryItem;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;

/**
 * Creates, binds, and recycles the rows and their refs for history entries appearing at UI
 */
public final class HistoryAdapter extends RecyclerView.Adapter {

    /**
     * Database helper passed to every lookup during binding; a null here fails on the first bound
     * row.
     */
    public DatabaseHelper rowHelper;
    //filtered rows data
    public static ArrayList<HistoryItem> items = null;
    /**
     * The history activity, used as the Context for string, theme and formatting lookups.
     */
    public ActHistoryLog context;
    public boolean showComplete = false;

    /**
     * Creates a new row holder
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the layout root must be
        // a LinearLayout or this cast throws.
        LinearLayout row = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_row, parent, false);
        // onBindViewHolder casts its holder back to HistoryRowHolder, so only this method may
        // create holders for this adapter.
        HistoryRowHolder holder = new HistoryRowHolder(row);
        return holder;
    }

    /**
     * Takes the data at the given position and prepares the row view in given position
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vhp, int dataPosition) {

        //bind fields
        int pos = dataPosition;
        HistoryRowHolder vh = (HistoryRowHolder) vhp;
        DatabaseHelper helper = rowHelper;
        Context context = this.context;
        View row = vh.itemView;
        String item;

        TextView dueDateTV = row.findViewById(R.id.td_due_date_tv);
        dueDateTV.setVisibility(View.VISIBLE);
        TextView itemNameTV = row.findViewById(R.id.item_name_tv);
        itemNameTV.setVisibility(View.VISIBLE);
        TextView rsvDateTV = row.findViewById(R.id.rsv_date_tv);
        rsvDateTV.setVisibility(View.VISIBLE);
        TextView rsvResourceNameTV = row.findViewById(R.id.rsv_resource_name_tv);
        // The resource name starts hidden and is hidden again after being filled below, so it
        // stays hidden in both branches.
        rsvResourceNameTV.setVisibility(View.GONE);
        TextView rsvParticipantsTV = row.findViewById(R.id.rsv_participants_tv);
        rsvParticipantsTV.setVisibility(View.VISIBLE);
        TextView rsvEmployeeTV = row.findViewById(R.id.rsv_employee_tv);
        rsvEmployeeTV.setVisibility(View.VISIBLE);

        Calendar calc = Calendar.getInstance();

        if(items.get(pos).startTs > 0) {
            //we have a history entry of a reservation event

            ContentValues values = AppDataUtils.loadHistoryValues(items.get(pos).id, context, helper);
            // With no stored values the method returns before the comment, colours and touch
            // listener are applied to this row.
            if(values == null || values.size()==0) {
                //should not happen
                    return;
            }

            ImageView imgIco = row.findViewById(R.id.row_ico);
            imgIco.setImageResource(AppDataUtils.getThemeResourceId(context,
                    R.attr.ic_go2cal_drawable));

            // The reservation start is stored as epoch milliseconds and is shown as a date with
            // time.
            calc.setTimeInMillis(values.getAsLong(context.getString(R.string.tc_hist_rsv_from_ts)));
            rsvDateTV.setText(ReservationUtil.formatDateTime(context, calc));

            item =  values.getAsString(context.getString(R.string.tc_hist_rsv_resource_text));
            rsvResourceNameTV.setText(item);

            item = values.getAsString(context.getString(R.string.tc_hist_rsv_participants_text));


            // Participants are stored as a text list of user ids, and each id is turned into a
            // display name.
            ArrayList<Long> partIds = ReservationUtil.parseIdList(item);
            String userInfo = "";
            String userStr;
            for (Long uid : partIds) {
                userStr = AppDataUtils.formatUserName(
                        2,
                        uid,
                        context,
                        helper);
                // Empty or null names are skipped and the rest are joined with ", "; for ids 4 and
                // 7 where 7 yields no name, the text is just the name for 4.
                if (userStr != null && !userStr.isEmpty()) {
                    if (!userInfo.isEmpty()) {
                        userInfo = userInfo + ", ";
                    }
                    userInfo = userInfo + userStr;
                }
            }

            // No usable participant names hide the view instead of showing an empty line.
            if(userInfo.isEmpty()) {
                rsvParticipantsTV.setVisibility(View.GONE);
            }
            else {
                rsvParticipantsTV.setVisibility(View.VISIBLE);
                rsvParticipantsTV.setText(userInfo);
            }

            item = values.getAsString(context.getString(R.string.tc_hist_rsv_employee_text));
            // The employee field must hold a decimal id; Long.valueOf throws NumberFormatException
            // on any other text.
            long empId = Long.valueOf(item);
            item = ReservationUtil.getEmployeeName(empId, context, helper);
            rsvEmployeeTV.setText(item);
            rsvEmployeeTV.setVisibility(View.VISIBLE);

            // Reservation rows show their date in rsvDateTV, so the due date view is hidden.
            dueDateTV.setVisibility(View.GONE);

            // An empty title hides the name view; otherwise it stays visible from the reset at the
            // top.
            if(items.get(pos).title.isEmpty()) {
                itemNameTV.setVisibility(View.GONE);
            }
            else {

                itemNameTV.setText(items.get(pos).title);
            }
            rsvResourceNameTV.setVisibility(View.GONE);
        }
        else {
            //we have a history entry of a todo

            ImageView imgIco = row.findViewById(R.id.row_ico);
            imgIco.setImageResource(AppDataUtils.getThemeResourceId(context,
                    R.attr.ic_tdl_tasksonly_drawable));

            ContentValues values = AppDataUtils.loadHistoryValues(items.get(pos).id, context, helper);
            if(values == null || values.size() == 0) {
                //should not happen
                return;
            }
            calc.setTimeInMillis(values.getAsLong(context.getString(R.string.tc_hist_td_due_ts)));
            dueDateTV.setText(ReservationUtil.formatDate(calc));

            itemNameTV.setText(items.get(pos).title);
            // All reservation-only views are hidden so a recycled reservation row shows none of
            // its old text.
            rsvDateTV.setVisibility(View.GONE);
            rsvResourceNameTV.setVisibility(View.GONE);
            rsvParticipantsTV.setVisibility(View.GONE);
            rsvEmployeeTV.setVisibility(View.GONE);
        }

        TextView commentTV = row.findViewById(R.id.updt_comment_tv);
        // The closing comment comes from the list item, not from the loaded values, and is set for
        // both row kinds.
        commentTV.setText(items.get(pos).closingComment);


        // Colours are applied after the text so the selected or normal palette covers every view
        // filled above.
        applyRowColors(vh, dataPosition);

        // A new listener is created on each bind so it captures this row's current position; the
        // trailing 1 is passed as given.
        row.setOnTouchListener(new RowTouchListener(this, vh, pos, 1));
    }


    @Override
    public final int getItemCount() {
        // A null list reports zero rows, so the list can be shown before items is loaded.
        return (items == null) ? 0 : items.size();
    }

    /*
Highlight selected rows by setting the colors
*/
    public final void applyRowColors(HistoryRowHolder vh, int dataPositioin) {


        // The selected flag read from the shared items list chooses one of the two palettes below.
        int pos = dataPositioin;
        ActHistoryLog context = this.context;
        boolean isChecked = items.get(pos).selected;

        View currentRow = vh.itemView;

        // In normal appearance each text view gets its own theme colour attribute.
        if(!isChecked) {//normal appearance

            // The background comes from a fixed int constant rather than from a theme attribute.
            currentRow.setBackgroundColor(1122867);

            TextView t = currentRow.findViewById(R.id.td_due_date_tv);
            t.setTextColor(AppDataUtils.getThemeColor(context,
                    R.attr.textColor_r6));
            t = currentRow.findViewById(R.id.item_name_tv);
            t.setTextColor(AppDataUtils.getThemeColor(context,
                    R.attr.textWhiteColor));
            t = currentRow.findViewById(R.id.rsv_date_tv);
            t.setTextColor(AppDataUtils.getThemeColor(context,
                    R.attr.textColor_r6));
            t = currentRow.findViewById(R.id.rsv_resource_name_tv);
            t.setTextColor(AppDataUtils.getThemeColor(context,
                    R.attr.textColor_r5));
            t = currentRow.findViewById(R.id.rsv_employee_tv);
            t.setTextColor(AppDataUtils.getThemeColor(context,
                    R.attr.textColor_r5));
            t = currentRow.findViewById(R.id.rsv_participants_tv);
            t.setTextColor(AppDataUtils.getThemeColor(context,
                    R.attr.textColor_r2));
            t = currentRow.findViewById(R.id.updt_comment_tv);
            t.setTextColor(AppDataUtils.getThemeColor(context,
                    R.attr.textColor_r3));
        }
        else {//selected appearance

            currentRow.setBackgroundColor(1353756848);//semi-transparent light grey

            // In selected appearance all seven text views share one grey theme colour, so they are
            // handled in a loop.
            int[] trIds = new int[]{
                    R.id.td_due_date_tv,
                    R.id.item_name_tv,
                    R.id.updt_comment_tv,
                    R.id.rsv_date_tv,
                    R.id.rsv_resource_name_tv,
                    R.id.rsv_employee_tv,
                    R.id.rsv_participants_tv
            };

            for (int rid : trIds) {
                // Each id must exist in the row layout; findViewById returning null would make the
                // next call throw.
                TextView t = currentRow.findViewById(rid);
                t.setTextColor(AppDataUtils.getThemeColor(context,
                        R.attr.textGrayColor));
            }
        }

    }

}
