package gmin.app.reservations.ts.free.rpt;

import android.content.Context;
import android.widget.CompoundButton;

import gmin.app.reservations.ts.free.R;

/**
 * Saves a check box of the HTML report dialog to the app's shared preferences at once, so the choice
 * is restored next time. The code names the item: 0 employee, 1 participants, 2 services, 3
 * description, 4 groups, 5 customers, 6 employees, 7 services list, 8 payments, 9 duration, 10 title.
 */
public final class RsvItemsDlgCheckListener implements CompoundButton.OnCheckedChangeListener {
    private static final int[] KEYS = {
            R.string.appShPref_htmlRsv_employee,
            R.string.appShPref_htmlRsv_participants,
            R.string.appShPref_htmlRsv_srvcs,
            R.string.appShPref_htmlRsv_desc,
            R.string.appShPref_htmlDlg_inc_groups,
            R.string.appShPref_htmlDlg_inc_customers,
            R.string.appShPref_htmlDlg_inc_employees,
            R.string.appShPref_htmlDlg_inc_srvcs,
            R.string.appShPref_htmlDlg_inc_payments,
            R.string.appShPref_htmlRsv_dur,
            R.string.appShPref_htmlRsv_title,
    };

    public final SelRsvItems4rptDlg dialog;
    public final int code;

    public RsvItemsDlgCheckListener(SelRsvItems4rptDlg dialog, int code) {
        this.dialog = dialog;
        this.code = code;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (code < 0 || code >= KEYS.length) {
            return;
        }
        dialog.getSharedPreferences(dialog.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean(dialog.getString(KEYS[code]), isChecked).commit();
    }
}
