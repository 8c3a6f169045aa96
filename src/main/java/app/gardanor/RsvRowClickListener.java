package app.gardanor;

import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ts.free.history.ActEditHistoryEntry;

/**
 * Clicks on a timeline row: kind 0 (the row header) opens or closes the row's details, any other
 * kind (the edit icon) opens the history record in ActEditHistoryEntry; the timeline reloads after
 * an OK result (request 9301).
 */
public final class RsvRowClickListener implements View.OnClickListener {
    public final RsvTimelineAdapter adapter;
    public final int position;
    public final int kind;

    public RsvRowClickListener(RsvTimelineAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        RsvTimelineItem item = (RsvTimelineItem) adapter.items.get(position);
        if (kind == 0) {
            item.editable = !item.editable;
            adapter.expandedPosition = position;
            adapter.notifyItemChanged(position);
        } else {
            Intent intent = new Intent(adapter.activity, ActEditHistoryEntry.class);
            intent.putExtra("id", item.historyId);
            adapter.activity.startActivityForResult(intent, 9301);
        }
    }
}
