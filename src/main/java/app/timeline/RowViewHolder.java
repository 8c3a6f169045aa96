/*
 * Wraps one timeline row view for RecyclerView; the constructor leaves the row field null until
 * assigned.
 */
package app.timeline;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of one timeline_row. */
public final class RowViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout row;

    public RowViewHolder(View itemView) {
        super(itemView);
    }
}
