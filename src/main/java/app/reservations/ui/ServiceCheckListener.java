/*
 * Called on each check change of a service row. It looks up the row's service id in the shared
 * static selection list, adds or removes one entry, then asks the activity to recompute its
 * totals.
 */
package app.reservations.ui;

import android.content.ContentValues;
import android.widget.CompoundButton;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.ServiceSelectAct;

/**
 * Keeps ServiceSelectAct.selectedServices in step with one service row's checkbox: checking adds
 * the service with its stored price and default duration, unchecking removes it. The totals are
 * refreshed after every change.
 */
public final class ServiceCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ServiceSelectAct activity;
    public final ValueCheckBox checkBox;

    public ServiceCheckListener(ServiceSelectAct activity, ValueCheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ServiceSelectAct act = this.activity;
        long sid = checkBox.value;
        // found stays -1 when the service is not in the list yet.
        int found = -1;
        for (int i = 0; i < ServiceSelectAct.selectedServices.size(); i++) {
            if (((SelectedService) ServiceSelectAct.selectedServices.get(i)).id == sid) {
                found = i;
                break;
            }
        }
        if (isChecked) {
            // Checking a service that is already listed adds no duplicate.
            if (found == -1) {
                // A new entry starts with quantity 1 and price -1; the stored price and duration
                // replace these when loading succeeds.
                SelectedService service = new SelectedService(sid, 1, -1.0);
                try {
                    ContentValues cv = AppDataUtils.loadService(sid, act.self, act.dbHelper);
                    service.price = cv.getAsDouble(act.getString(R.string.tc_srvc_price));
                    service.duration = cv.getAsInteger(act.getString(R.string.tc_srvc_def_dur_mins));
                } catch (Exception e) {
                }
                ServiceSelectAct.selectedServices.add(service);
            }
        } else if (found != -1) {
            ServiceSelectAct.selectedServices.remove(found);
        }
        // The totals are refreshed even when the list did not change.
        act.updateSummary();
    }
}
