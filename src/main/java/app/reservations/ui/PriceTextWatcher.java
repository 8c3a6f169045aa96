/*
 * Watches the price field of one selected service. While the text changes, it colours the field to
 * show whether the typed price differs from the stored price in holder.values. After a change, it
 * writes the parsed price into the matching entry of ServiceSelectAct's static selectedServices
 * list and refreshes the summary. Commas are accepted as the decimal separator, and text that does
 * not parse has no effect.
 */
package app.reservations.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.ServiceSelectAct;

import app.reservations.ui.SelectedService;

public final class PriceTextWatcher implements TextWatcher {
    public final ServiceSelectAct activity;
    public final PendingUpdate holder;
    public final EditText editor;

    public PriceTextWatcher(ServiceSelectAct activity, PendingUpdate holder, EditText editor) {
        this.activity = activity;
        this.holder = holder;
        this.editor = editor;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        try {
            // For example, "12,5" becomes 12.5. Empty or non-numeric text throws and is swallowed,
            // so the list and the summary stay as they were.
            double d = Double.parseDouble(editable.toString().replace(",", "."));
            for (int i = 0; i < ServiceSelectAct.selectedServices.size(); i++) {
                // The first entry whose id equals holder.id takes the price. With no match, only
                // the summary is refreshed.
                if (((SelectedService) ServiceSelectAct.selectedServices.get(i)).id == holder.id) {
                    ((SelectedService) ServiceSelectAct.selectedServices.get(i)).price = d;
                    break;
                }
            }
            activity.updateSummary();
        } catch (Exception e) {
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        Context context = activity.self;
        try {
            double d = Double.parseDouble(charSequence.toString().replace(",", "."));
            double asDouble = holder.values.getAsDouble(context.getString(R.string.tc_srvc_price));
            try {
                // This is an exact comparison with the tc_srvc_price value held in holder.values.
                // For example, 12.5 against a stored 12.0 selects textBlueColor, while an equal
                // value selects textColor_r3.
                if (d != asDouble) {
                    editor.setTextColor(AppDataUtils.getThemeColor(context, R.attr.textBlueColor));
                } else {
                    editor.setTextColor(AppDataUtils.getThemeColor(context, R.attr.textColor_r3));
                }
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        }
    }
}
