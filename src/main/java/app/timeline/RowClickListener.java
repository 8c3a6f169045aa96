package app.timeline;

import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ts.free.timeline.ActTimeLineEntryEdit;

/**
 * Clicks on a timeline row: kind 0 (the row header) opens or closes the row's note, any other kind
 * (the edit icon) opens the entry in ActTimeLineEntryEdit; the timeline reloads after an OK result
 * (request 9301).
 */
public final class RowClickListener implements View.OnClickListener {
    public final TimelineAdapter adapter;
    public final int position;
    public final int kind;

    public RowClickListener(TimelineAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        TimelineItem item = (TimelineItem) TimelineAdapter.entries.get(position);
        if (kind == 0) {
            item.expanded = !item.expanded;
            adapter.expandedPosition = position;
            adapter.notifyItemChanged(position);
        } else {
            Intent intent = new Intent(adapter.activity, ActTimeLineEntryEdit.class);
            intent.putExtra("pi", adapter.activity.parentId);
            intent.putExtra("id", item.id);
            adapter.activity.startActivityForResult(intent, 9301);
        }
    }
}
