/*
 * Handles the messages sent back by the history screen's dialogs, with the branch chosen by the
 * int given at construction. Action 0 handles the delete confirmation: when the pressed button is
 * the OK button, it deletes every selected history item and reloads the rows. Any other action
 * handles the history length popup: it maps the chosen option id to a length code from 1 to 5,
 * stores it in the activity and in SharedPreferences, then refreshes the top-right button and the
 * rows. Only that second path reports the message as handled.
 */
package ui.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.history.ActHistoryLog;

import java.util.ArrayList;
import java.util.List;

import app.reservations.ui.AppDataUtils;
import gmin.app.reservations.ts.free.history.HistoryItem;

/**
 * This handler processes the choices of the history screen's dialogs
 */
public final class HistoryMessageCallback implements Handler.Callback {

    public final int action;
    public final ActHistoryLog log;

    @Override
    public final boolean handleMessage(Message m) {
        // Returning false lets the Handler also run its own handleMessage; only the history length
        // path returns true.
        boolean result = false;
        switch (action) {
            case 0:
                int choice = m.arg1;
                // arg1 carries the id of the pressed button; any other button, such as a cancel
                // button, leaves the history unchanged.
                if (choice == R.id.ok_btn) {//Remove
                    final HistoryAdapter adapter = log.adapter;
                    // Ids of the selected items are gathered in one pass before any delete call
                    // runs.
                    List<Long> items = new ArrayList<Long>();
                    for (HistoryItem item : adapter.items) {
                        if (item.selected) {
                           items.add(item.id);
                        }
                    }
                    for (Long id : items) {
                        AppDataUtils.deleteHistory(id, log.activity, log.dbHelper);
                    }
                    // Rows are reloaded once after all deletes rather than once for each entry.
                    log.reloadRows();
                }
                break;
            default:
                int strId = m.arg1;
                // An option id not listed below leaves historyLength unchanged, but the value is
                // still saved and the rows reloaded.
                switch (strId) {
                    case R.id.limit_today:
                        log.historyLength = 1;
                        break;
                    case R.id.limit_in2days:
                        log.historyLength = 2;
                        break;
                    case R.id.limit_in7days:
                        log.historyLength = 3;
                        break;
                    case R.id.limit_inMonth:
                        log.historyLength = 4;
                        break;
                    case R.id.limit_all:
                        log.historyLength = 5;
                        break;
                }
                // Any exception while saving is swallowed, so the new length still applies for
                // this session through the in-memory field.
                try {
                    // save new setting to shared preferences
                    SharedPreferences sharedPref = log.getSharedPreferences(log.getPackageName(),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = sharedPref.edit();

                    ed.putInt(log.getString(R.string.appShPref_viewHistoryLogLen),
                            log.historyLength);
                    // commit() writes synchronously on this thread and returns once the value is
                    // stored.
                    ed.commit();
                }
                catch (Exception e) {}
                // The top-right button is refreshed before the rows are reloaded with the new
                // length.
                log.updateTopRightButton();
                log.reloadRows();// reload with new selection
                result = true;
        }

        return result;
    }

    public HistoryMessageCallback(ActHistoryLog log, int action) {
        this.action = action;
        this.log = log;
    }

}
