/*
 * Turns the billing answer into the purchase screen. The callback may arrive off the UI thread, so
 * all view work and the list update run in a posted runnable. The product area is rebuilt from
 * scratch each time, and each button carries its own details object so that a click knows which
 * product to buy.
 */
package gmin.app.reservations.ts.free;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import app.reservations.ui.DispatchClickListener;
import billing.SendStatus;

/**
 * Receives the product details that PurchaseProdAct.startPurchaseQuery asks for. On the UI thread
 * the spinner is hidden; an OK answer keeps the details in PurchaseProdAct.subscriptionList and
 * shows one button per product (title and price) that starts its purchase flow, any other answer
 * shows the failure text.
 */
public final class DetailsListener implements SkuDetailsResponseListener {
    public final Object activity;

    public DetailsListener(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void onSkuDetailsResponse(final SendStatus result, final List skuDetailsList) {
        final PurchaseProdAct act = (PurchaseProdAct) activity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                act.findViewById(R.id.progress_spinner).setVisibility(View.GONE);
                TextView text = (TextView) act.findViewById(R.id.progress_spinner_tv);
                ViewGroup products = (ViewGroup) act.findViewById(R.id.products_ll);
                // Old buttons are removed first so a repeated query does not stack products.
                products.removeAllViews();
                // A null result counts as a failure, the same as a non-OK code; subscriptionList
                // is then left as it was.
                if (result == null || result.code != SendStatus.OK) {
                    text.setText(act.getString(R.string.text_failed));
                    text.setVisibility(View.VISIBLE);
                    return;
                }
                // The static list is replaced under the activity's lock; a null list becomes empty
                // and a non-null one is copied.
                synchronized (act) {
                    PurchaseProdAct.subscriptionList = skuDetailsList == null ? new ArrayList() : new ArrayList(skuDetailsList);
                }
                // An OK answer with a null list shows no buttons and no failure text.
                if (skuDetailsList == null) return;
                for (Object item : skuDetailsList) {
                    SkuDetails details = (SkuDetails) item;
                    Button button = new Button(act);
                    button.setText(details.b.optString("title") + "   " + details.b.optString("price"));
                    button.setOnClickListener(new DispatchClickListener(6, act, details));
                    products.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        });
    }
}
