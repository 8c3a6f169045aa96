package app.gardanor;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of one timeline_row_rsv. */
public final class RsvRowViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout row;

    public RsvRowViewHolder(View itemView) {
        super(itemView);
    }
}
