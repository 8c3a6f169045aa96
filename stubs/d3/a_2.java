// Stand-in for the Play Billing library's BillingClient implementation (d3.a_2, not rebuilt).
// There is no Play Store billing service here: connecting answers BILLING_UNAVAILABLE, purchase and
// product queries answer BILLING_UNAVAILABLE with empty lists, consuming and buying fail. Nothing
// is ever paid.
package d3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;

import billing.SendStatus;
import messaging.token.TokenRecord;

public class a_2 {
    public final Context context;
    public final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public a_2(Object pendingPurchasesParams, Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    private static SendStatus unavailable() {
        return new SendStatus(SendStatus.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    }

    /** startConnection: the setup finishes as unavailable. */
    public void d(BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(unavailable()));
    }

    /** queryPurchasesAsync: no purchases. */
    public void f(PurchasesResponseListener listener) {
        mainHandler.post(() -> listener.onQueryPurchasesResponse(unavailable(), new ArrayList()));
    }

    /** consumeAsync: nothing is consumed; the listener is told the service is unavailable. */
    public void a(Object consumeParams, TokenRecord listener) {
        mainHandler.post(() -> listener.resend(unavailable()));
    }

    /** querySkuDetailsAsync: no product details. */
    public void e(Object skuDetailsParams, SkuDetailsResponseListener listener) {
        mainHandler.post(() -> listener.onSkuDetailsResponse(unavailable(), new ArrayList()));
    }

    /** launchBillingFlow: no flow is shown; the answer is BILLING_UNAVAILABLE. */
    public SendStatus c(Activity activity, Object billingFlowParams) {
        return unavailable();
    }
}
