/*
 * Wraps one vehicle row view for RecyclerView; the constructor leaves rowView null until something
 * assigns it.
 */
package app.vehicles;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of one vehicle_row. */
public final class VehicleViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout rowView;

    public VehicleViewHolder(View itemView) {
        super(itemView);
    }
}
