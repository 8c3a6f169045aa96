/*
 * Feeds a RecyclerView of vehicles from the static items list, whose entries are cast to
 * VehicleItem. onCreateViewHolder inflates a vehicle_row and keeps it in the holder's rowView;
 * onBindViewHolder then reads the entry at the position, loads its record through ReservationUtil
 * with activity and dataSource, and fills the row. Both activity and dataSource are read on each
 * bind, and the list is shared by every instance of the adapter.
 */
package app.vehicles;

import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.vehicles.ActVehiclesList;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;

public final class VehicleListAdapter extends Adapter {

      /**
       * Static, so every adapter instance reads the same list; null counts as empty in
       * getItemCount.
       */
      public static ArrayList items;

      public int mode;

      public ActVehiclesList activity;

      public DatabaseHelper dataSource;

      @Override
      public final void onBindViewHolder(ViewHolder holder, int pos) {
            VehicleViewHolder vv = (VehicleViewHolder) holder;
            // Rows are recycled, so the three text views below are made visible again before
            // filling, undoing a GONE set for an earlier vehicle.
            View itemView = vv.rowView;

            ((TextView) itemView.findViewById(R.id.regist_number_tv)).setVisibility(View.VISIBLE);
            ((TextView) itemView.findViewById(R.id.make_and_model_tv)).setVisibility(View.VISIBLE);
            ((TextView) itemView.findViewById(R.id.owner_tv)).setVisibility(View.VISIBLE);

            long _id = ((VehicleItem)items.get(pos)).id;
            ContentValues values = ReservationUtil.getVehicleValues(_id, activity, dataSource);
            // With no record for the id the method returns after that reset, leaving the row's
            // earlier texts, icon and touch listener as they were.
            if(values==null || values.size()==0) return;

            // Type 0 shows the car icon and 1 the motorbike icon; other values keep whatever icon
            // the row already had.
            if(((VehicleItem)items.get(pos)).vehicleType == 0){
                  ((ImageView)itemView.findViewById(R.id.row_ico)).setImageResource(AppDataUtils.getThemeResourceId(activity, R.attr.ic_car_bw));
            } else if(((VehicleItem)items.get(pos)).vehicleType == 1){
                  ((ImageView)itemView.findViewById(R.id.row_ico)).setImageResource(AppDataUtils.getThemeResourceId(activity, R.attr.ic_motorbike_bw));
            }

            ((TextView)(itemView.findViewById(R.id.regist_number_tv))).setText(((VehicleItem)items.get(pos)).registNumber);//number plate

            ((TextView)(itemView.findViewById(R.id.make_and_model_tv))).setText(
                values.getAsString(activity.getString(R.string.tc_veh_brand_type))
            );// b/m typ

            String ownerSname = "";//owner name
            // -1 marks a vehicle with no owner; such rows, and owners whose formatted name is
            // empty, hide owner_tv.
            if(((VehicleItem)items.get(pos)).ownerId != -1L){
                  ownerSname = AppDataUtils.formatUserName(2, ((VehicleItem)items.get(pos)).ownerId, activity, dataSource);
            }
            if(ownerSname.isEmpty()){
                  ((TextView)itemView.findViewById(R.id.owner_tv)).setVisibility(View.GONE);
            } else {
                  ((TextView)itemView.findViewById(R.id.owner_tv)).setText(ownerSname);
                  ((TextView)itemView.findViewById(R.id.owner_tv)).setVisibility(View.VISIBLE);
            }

            itemView.setBackgroundColor(0x112233);

            ((TextView)(itemView.findViewById(R.id.regist_number_tv))).setTextColor(
                    AppDataUtils.getThemeColor(activity, R.attr.textColor_r5));
            ((TextView)(itemView.findViewById(R.id.make_and_model_tv))).setTextColor(
                    AppDataUtils.getThemeColor(activity, R.attr.textColor_r2));
            ((TextView)(itemView.findViewById(R.id.owner_tv))).setTextColor(
                    AppDataUtils.getThemeColor(activity, R.attr.textWhiteColor));

            // Each bind sets a new touch listener for this position, replacing the one from the
            // row's earlier use.
            itemView.setOnTouchListener(new RowTouchListener(this, vv, pos, 0));
      }

      @Override
      public final int getItemCount() {
            // A null list counts as zero rows.
            if (items == null) return 0;
            else return items.size();
      }

      @Override
      public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Inflated with the parent for layout params but not attached, since RecyclerView
            // attaches the row itself.
            LinearLayout itemView = (LinearLayout) layoutInflater.inflate(
                    R.layout.vehicle_row, parent, false);
            VehicleViewHolder vv = new VehicleViewHolder(itemView);
            vv.rowView = itemView;
            return vv;
      }
}
