package app.wellavia.ui;

import android.view.View;

import gmin.app.reservations.ts.free.wellavia.CuFileRow;

/**
 * Header click of a file row (mode 1): opens or closes the row's details and rename icon, marks it
 * as the expanded row so its details fade in or out on the rebind, and rebinds it.
 */
public final class ExpandRowClickListener implements View.OnClickListener {
    public final WellaViaAdapter adapter;
    public final int position;
    public final int mode;

    public ExpandRowClickListener(WellaViaAdapter adapter, int position, int mode) {
        this.adapter = adapter;
        this.position = position;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 1) {
            CuFileRow row = (CuFileRow) WellaViaAdapter.rows.get(position);
            row.editable = !row.editable;
            adapter.expandedRow = position;
            adapter.notifyItemChanged(position);
        }
    }
}
