/*
 * Click listener whose behaviour depends on which constructor built it. On a customers list it
 * either opens the menu for the row's customer item or, in ppmMode, returns the customer id to the
 * caller. In a popup on the appointment screen it closes the popup and opens a reservation search
 * for that customer. The kind field records which constructor ran, and onClick casts container and
 * activity back to the types that constructor took.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.reservations.ui.CustomerItemView;
import gmin.app.reservations.ts.free.AddAppointmentActivity;
import gmin.app.reservations.ts.free.CustomersActivity;
import gmin.app.reservations.ts.free.srch2.SearchResourceRsv_v2;

public final class ClickHandler implements View.OnClickListener {
    /**
     * 0 when built from the CustomersActivity constructor, 1 when built from the PopupWindow
     * constructor; onClick branches on this value.
     */
    private final int kind;
    private final Object container;
    private final Activity activity;
    private final long customerId;

    public ClickHandler(CustomersActivity activity, LinearLayout container, long customerId) {
        this.kind = 0;
        this.activity = activity;
        this.container = container;
        this.customerId = customerId;
    }

    public ClickHandler(PopupWindow popup, AddAppointmentActivity activity, long customerId) {
        this.kind = 1;
        this.container = popup;
        this.activity = activity;
        this.customerId = customerId;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            LinearLayout container = (LinearLayout) this.container;
            CustomersActivity self = (CustomersActivity) this.activity;

            // Outside ppmMode only the first CustomerItemView child of the row is used. A row
            // without one leaves selectedItem unchanged and shows no menu.
            if (!self.ppmMode) {
                for (int i = 0; i < container.getChildCount(); i++) {
                    if (container.getChildAt(i) instanceof CustomerItemView) {
                        self.selectedItem = (CustomerItemView) container.getChildAt(i);
                        self.showCustomerItemMenuPopup(self.selectedItem);
                        break;
                    }
                }
                return;
            }
            // In ppmMode the activity ends here and hands the customer id back under pid with
            // RESULT_OK.
            Intent i = new Intent();
            i.putExtra("pid", this.customerId);
            self.setResult(Activity.RESULT_OK, i);
            self.finish();
        } else {
            PopupWindow popup = (PopupWindow) this.container;
            Activity activity = this.activity;

            // The popup is closed before the search starts, and the search receives the customer
            // id under cid with m set to 3.
            popup.dismiss();
            Intent intent = new Intent(activity, SearchResourceRsv_v2.class);
            intent.putExtra("cid", this.customerId);
            intent.putExtra("m", 3);
            activity.startActivity(intent);
        }
    }
}
