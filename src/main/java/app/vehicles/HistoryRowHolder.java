package app.vehicles;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the view of one history list row.
 */
public final class HistoryRowHolder extends RecyclerView.ViewHolder {
    public final View view;

    public HistoryRowHolder(View view) {
        super(view);
        this.view = view;
    }
}
