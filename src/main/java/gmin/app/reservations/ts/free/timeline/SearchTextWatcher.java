/*
 * On every change it trims the field's text and calls the refresh of the screen named by kind,
 * casting the stored activity to that screen's class. The activity must be of that class, or the
 * cast throws ClassCastException. Kinds 2 and 7 store the text in a field of the screen before
 * reloading, kind 3 passes it as an argument, and kinds 1, 5 and 6 get no text here.
 */
package gmin.app.reservations.ts.free.timeline;

import android.text.Editable;
import android.text.TextWatcher;

import gmin.app.reservations.ts.free.CustomersActivity;
import gmin.app.reservations.ts.free.SearchTextAct;
import gmin.app.reservations.ts.free.SelPersonsAct;
import gmin.app.reservations.ts.free.history.ActHistoryLog;
import gmin.app.reservations.ts.free.vehicles.ActVehiclesList;

/**
 * Refilters a list screen each time its search text changes. kind tells which screen owns the
 * field: 1 timeline, 2 vehicles, 3 customers, 5 text search, 6 person selection, 7 history.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final Object activity;
    public final int kind;

    public SearchTextWatcher(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Leading and trailing spaces are dropped, so "  bus " filters like "bus", and an
        // all-space field gives the empty string.
        String text = editable.toString().trim();
        switch (kind) {
            case 1:
                ((ActTimeLine) activity).refreshEntries();
                break;
            case 2: {
                ActVehiclesList list = (ActVehiclesList) activity;
                // The field is set before loadVehicles runs, so the reload sees the new text.
                list.searchText = text;
                list.loadVehicles();
                break;
            }
            case 3:
                ((CustomersActivity) activity).populateList(text);
                break;
            case 5:
                ((SearchTextAct) activity).highlightMatches();
                break;
            case 6:
                ((SelPersonsAct) activity).populateRows();
                break;
            case 7: {
                ActHistoryLog log = (ActHistoryLog) activity;
                log.searchText = text;
                log.reloadRows();
                break;
            }
            // Kind 4 and any unknown kind ignore the change.
            default:
                break;
        }
    }

    /**
     * Only the final text matters, so this callback and onTextChanged do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
