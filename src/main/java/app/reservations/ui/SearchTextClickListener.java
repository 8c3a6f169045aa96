/*
 * Handles clicks in SearchTextAct. Kinds 0 and 1 both pass the clicked view's id to navigateMatch,
 * so the id, not the kind, tells it which control was pressed; any other kind finishes the
 * activity.
 */
package app.reservations.ui;

import android.view.View;

import gmin.app.reservations.ts.free.SearchTextAct;

public final class SearchTextClickListener implements View.OnClickListener {
    public final SearchTextAct act;
    public final int kind;


    public SearchTextClickListener(SearchTextAct act, int kind) {
        this.kind = kind;
        this.act = act;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.act.navigateMatch(view.getId());
                break;
            case 1:
                this.act.navigateMatch(view.getId());
                break;
            default:
                this.act.finish();
                break;
        }
    }
}
