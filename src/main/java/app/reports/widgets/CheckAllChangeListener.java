/*
 * Handles check-state changes for several screens; action picks the screen and how activity is
 * cast. Codes 0 to 3 walk the rows of a known container and deal with check boxes of one type.
 * Code 0 rebuilds the report dialog's selected ids and toggles its OK button, while codes 1 to 3
 * copy the new state to every box found. Any other code stores the new state as a day-enabled flag
 * for SetDayPeriodAct and redraws its day bar. Arrow cases do not fall through, so each change
 * runs exactly one branch.
 */
package app.reports.widgets;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.IndexedCheckBox;
import app.reservations.ui.LongKeyCheckBox;

import gmin.app.reservations.ts.free.PhoneContactsListAct;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SelPersonsAct;
import gmin.app.reservations.ts.free.SetDayPeriodAct;
import gmin.app.reservations.ts.free.rpt.SelEmpl4absrptDlg;

import java.util.ArrayList;
import gmin.app.reservations.ts.free.rpt.ReportCheckBox;

import gmin.app.reservations.ts.free.SelectableCheckBox;

public final class CheckAllChangeListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Cast to the screen type that the chosen branch needs; a mismatch throws ClassCastException.
     */
    public final Activity activity;
    public final int action;

    public CheckAllChangeListener(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (action) {
            // Here isChecked is ignored. The item list is cleared and rebuilt from every checked
            // ReportCheckBox, so it always mirrors the boxes. Only RelativeLayout rows are
            // scanned.
            case 0 -> {
                SelEmpl4absrptDlg dlg = (SelEmpl4absrptDlg) activity;
                ArrayList<Long> items = dlg.items;
                items.clear();
                RelativeLayout row;
                // Only the direct children of each row are examined, and findViewById is repeated
                // on every step of the loop.
                for (int i = 0; i < ((LinearLayout) dlg.findViewById(R.id.html_items_dialog1)).getChildCount(); ++i) {
                    if (((LinearLayout) dlg.findViewById(R.id.html_items_dialog1)).getChildAt(i)
                            instanceof RelativeLayout) {
                        row = (RelativeLayout) ((LinearLayout) dlg.findViewById(R.id.html_items_dialog1))
                                .getChildAt(i);
                        for (int c = 0; c < row.getChildCount(); ++c) {
                            if (row.getChildAt(c) instanceof ReportCheckBox) {
                                if (((ReportCheckBox) row.getChildAt(c)).isChecked()) {
                                    items.add(((ReportCheckBox) row.getChildAt(c)).id);
                                }
                            }
                        }
                    }
                }
                // With nothing selected, OK is disabled and dimmed to alpha 100 of 255; any
                // selection restores full alpha and enables it.
                if (items.size() == 0) {
                    ((ImageButton) dlg.findViewById(R.id.ok_btn)).setEnabled(false);
                    ((ImageButton) dlg.findViewById(R.id.ok_btn)).setImageAlpha(100);
                } else {
                    ((ImageButton) dlg.findViewById(R.id.ok_btn)).setEnabled(true);
                    ((ImageButton) dlg.findViewById(R.id.ok_btn)).setImageAlpha(255);
                }
            }
            case 1 -> {
                PhoneContactsListAct list = (PhoneContactsListAct) activity;
                LinearLayout row;
                for (int i = 0; i < ((LinearLayout) list.findViewById(R.id.data_rows_ll)).getChildCount(); ++i) {
                    if (((LinearLayout) list.findViewById(R.id.data_rows_ll)).getChildAt(i)
                            instanceof LinearLayout) {
                        row = (LinearLayout) ((LinearLayout) list.findViewById(R.id.data_rows_ll)).getChildAt(i);
                        for (int c = 0; c < row.getChildCount(); ++c) {
                            if (row.getChildAt(c)
                                    instanceof IndexedCheckBox) {
                                // An exception from one box is dropped and the loop goes on with
                                // the next.
                                try {
                                    ((IndexedCheckBox) row.getChildAt(c))
                                            .setChecked(isChecked);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }
            }
            case 2 -> {
                Activity dlg = activity;
                // A null activity returns here, before findViewById is reached.
                if (dlg == null) {
                    return;
                }
                LinearLayout row;
                // The container is looked up once and reused, unlike the other list branches.
                LinearLayout layout = (LinearLayout) dlg.findViewById(R.id.cb_rows_ll);
                for (int i = 0; i < layout.getChildCount(); ++i) {
                    if (layout.getChildAt(i)
                            instanceof LinearLayout) {
                        row = (LinearLayout) layout.getChildAt(i);
                        for (int c = 0; c < row.getChildCount(); ++c) {
                            if (row.getChildAt(c)
                                    instanceof LongKeyCheckBox) {
                                ((LongKeyCheckBox) row.getChildAt(c)).setChecked(isChecked);
                            }
                        }
                    }
                }
            }
            case 3 -> {
                // The same walk as code 1 but for SelectableCheckBox rows, without catching
                // exceptions.
                SelPersonsAct list = (SelPersonsAct) activity;
                LinearLayout row;
                for (int i = 0; i < ((LinearLayout) list.findViewById(R.id.data_rows_ll)).getChildCount(); ++i) {
                    if (((LinearLayout) list.findViewById(R.id.data_rows_ll)).getChildAt(i)
                            instanceof LinearLayout) {
                        row = (LinearLayout) ((LinearLayout) list.findViewById(R.id.data_rows_ll)).getChildAt(i);
                        for (int c = 0; c < row.getChildCount(); ++c) {
                            if (row.getChildAt(c)
                                    instanceof SelectableCheckBox) {
                                ((SelectableCheckBox) row.getChildAt(c))
                                        .setChecked(isChecked);
                            }
                        }
                    }
                }
            }
            default -> {
                ContentValues values = new ContentValues();
                SetDayPeriodAct outer = (SetDayPeriodAct) activity;
                // The day-enabled column is stored as 1 when checked and 0 when not, for the
                // period given by extraId and dayOfWeek; the day bar is repopulated after the
                // update.
                if (isChecked) {
                    values.put(
                            outer.activity.getString(R.string.tc_dp_day_enabled),
                            1);
                } else {
                    values.put(
                            outer.activity.getString(R.string.tc_dp_day_enabled),
                            0);
                }
                AppDataUtils.updateDayPeriods(
                        outer.extraId,
                        outer.dayOfWeek,
                        values,
                        outer.activity,
                        outer.dbHelper);
                outer.populateDayBar();
            }
        }
    }
}
