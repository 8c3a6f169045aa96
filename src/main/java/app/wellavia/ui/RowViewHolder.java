/*
 * Wraps one file-list row view for RecyclerView; the constructor leaves rowView null until
 * something assigns it.
 */
package app.wellavia.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/** Holder of one cufileslist_row. */
public final class RowViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout rowView;

    public RowViewHolder(View itemView) {
        super(itemView);
    }
}
