/*
 * Runs the in-app purchase screen. onCreate applies the theme and layout, registers a local
 * broadcast receiver, wires the reload and cancel buttons, builds billingClient with
 * billingListener and purchaseListener, and starts a timeout countdown. startPurchaseQuery posts
 * status steps to uiHandler and stops early when there is no network. Otherwise it clears the
 * static purchase and subscription lists and asks billingClient for details on two "inapp" product
 * ids. consumeToken, savePurchaseTime and startPurchaseQuery all lock the activity's monitor, so
 * they cannot run at the same time. onStop and onDestroy cancel the timer, and onDestroy also
 * unregisters the receiver.
 */
package gmin.app.reservations.ts.free;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import billing.e;
import billing.q_2;

import gmin.app.reservations.ts.free.UpdateReceiver;

import app.reservations.ui.BaseActivity;

import d3.a_2;
import d3.k_2;

import f8.c_2;

import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import product.ConnectionChecker;
import app.products.ProductChooser;

import billing.PendingPurchasesParams;

import app.reservations.NetworkUtils;

import messaging.token.TokenRecord;

import purchase.PurchaseListener;

import listener.BillingListener;

import app.reservations.ui.ReloadCountDownTimer;
import app.reservations.ui.PurchaseStatusRunnable;
import app.reservations.ui.PurchaseClickListener;
import app.reservations.ui.AppDataUtils;

public class PurchaseProdAct extends BaseActivity {

    public int minVersion = 2018;

    /**
     * Static, so these lists are shared by every instance of the activity; startPurchaseQuery
     * clears them only when they are non-null.
     */
    public static List subscriptionList;
    public static List purchaseList;

    public LocalBroadcastManager localBroadcastManager;
    public IntentFilter purchaseFilter;
    public UpdateReceiver purchaseReceiver;

    /**
     * Created only after billingClient has been built in onCreate, so it stays null when the
     * builder checks fail; onStop and onDestroy check for null before cancelling.
     */
    public ReloadCountDownTimer timeoutTimer = null;
    /**
     * Static flag that startPurchaseQuery resets to false at the start of every query.
     */
    public static boolean isBillingBusy = false;

    public Handler uiHandler;
    /**
     * Set to the current time in milliseconds right after billingClient is built; the parameter of
     * savePurchaseTime has the same name and hides this field inside that method.
     */
    public long lastPurchaseTime = 0;

    /*#################################################################################################
            Consume purchase token
    ##################################################################################################*/
    public final synchronized void consumeToken(String acId, String prodId, long timestampSec) {
        // Returns without any work when onCreate did not build a client.
        if (this.billingClient == null) {
            return;
        }
        // A null acId throws before any request object is built.
        if (acId == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }

        // acId goes into params.z, while the listener carries this activity, prodId and
        // timestampSec alongside the request.
        q_2 params = new q_2(3);
        params.z = acId;
        TokenRecord listener = new TokenRecord(0);
        listener.appVersion = this;
        listener.token = prodId;
        listener.timestamp = timestampSec;

        billingClient.a(params, listener);
    }

    /*#################################################################################################
            Save purchase record TO SHARED PREFERENCES
    ##################################################################################################*/

    public final synchronized void savePurchaseTime(String prodId, long lastPurchaseTime) {
        // write purchase time to SharedPreferences
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // Stores the time as a long under the key prodId in the private preferences file named
        // after the package; for example savePurchaseTime("css.6m", 12345L) leaves 12345 under
        // "css.6m". commit writes synchronously, and its boolean result is ignored.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(prodId, lastPurchaseTime);
        editor.commit();
    }

    /*
                Start purchase query
    ###################################################################################################*/
    public static void startPurchaseQuery(PurchaseProdAct purchaseProdAct) {
        // Locks the same monitor that the synchronized instance methods use, so a query cannot
        // interleave with consumeToken or savePurchaseTime on the same activity.
        synchronized (purchaseProdAct) {
            purchaseProdAct.uiHandler.post(new PurchaseStatusRunnable(purchaseProdAct, 1));
            // A connection type of 0 counts as no network here, the same case that onResume
            // reports with text_NoNetworkConn; status 2 is posted and no query is made.
            if (NetworkUtils.getConnectionType(purchaseProdAct) == 0) {
                purchaseProdAct.uiHandler.post(new PurchaseStatusRunnable(purchaseProdAct, 2));
                return;
            }
            purchaseProdAct.uiHandler.post(new PurchaseStatusRunnable(purchaseProdAct, 3));

            // Only runs once the network check has passed; results from the earlier query are
            // dropped before the new one starts.
            isBillingBusy = false;
            if (purchaseList != null) {
                purchaseList.clear();
            }
            if (subscriptionList != null) {
                subscriptionList.clear();
            }

            // query the products
            {
                // The two product ids are copied into skuList and sent with type "inapp";
                // billingClient is not null-checked here, so this depends on onCreate having built
                // it.
                List productList = new ArrayList();
                productList.add("css.6m");
                productList.add("ntbcp.180");
                List skuList = new ArrayList(productList);
                u4.i queryParams = new u4.i(17);
                queryParams.z = "inapp";
                queryParams.A = skuList;
                purchaseProdAct.billingClient.e(queryParams, new DetailsListener((Object) purchaseProdAct));
            }
        }
    }

    /*################################################################################################
            @Override
    ##################################################################################################*/
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the status bar color after a configuration change.
        AppDataUtils.applyStatusBarColor(this, R.id.act_layout);
    }



    /*###############################################################################################
            BillingListener
    ##################################################################################################*/
    public final BillingListener billingListener = new BillingListener(this);

    /*###############################################################################################
            onCreate
    ##################################################################################################*/
    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        AppDataUtils.applyAppTheme(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.purchases_act);

        AppDataUtils.applyStatusBarColor(this, R.id.act_layout);
        // Built inside onCreate on the main thread, so runnables posted by startPurchaseQuery run
        // on the UI thread.
        uiHandler = new Handler();
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The action is the package name followed by ".pu"; only local broadcasts with that exact
        // action reach purchaseReceiver.
        this.purchaseFilter = new IntentFilter(this.getPackageName() + ".pu");
        this.purchaseReceiver = new UpdateReceiver(11, this);

        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime.
        this.localBroadcastManager.registerReceiver(this.purchaseReceiver, this.purchaseFilter);

        // assign listeners
        findViewById(R.id.reload_btn).setOnClickListener(new PurchaseClickListener(this, 0));
        findViewById(R.id.cancel_btn).setOnClickListener(new PurchaseClickListener(this, 1));


                // Both the purchase listener and the pending-purchases params must be set before a client
                // is built. Otherwise c_2.r gets the message and billingClient stays null, which
                // consumeToken and onResume check for.
                e billingClientBuilder = new e(this);
                billingClientBuilder.c = billingListener;
                PendingPurchasesParams purchaseParams = new PendingPurchasesParams(3);
                billingClientBuilder.a = purchaseParams;
                if (billingClientBuilder.c != null) {
                    if (billingClientBuilder.a != null) {
                        // The builder's a() result picks which of the two client classes is built;
                        // both get the same params, this activity and billingListener.
                        billingClient = billingClientBuilder.a()
                                ? new k_2((PendingPurchasesParams) billingClientBuilder.a, this, billingListener)
                                : new a_2((PendingPurchasesParams) billingClientBuilder.a, this, billingListener);

                        // purchaseListener is declared further down, but field initializers run
                        // before onCreate, so it is already non-null here.
                        billingClient.f(purchaseListener);
                        {
                            a_2 client = billingClient;
                            ProductChooser stateListener = new ProductChooser(14);
                            client.d(stateListener);
                        }
                        // Records when the client was set up, just before the timeout countdown
                        // starts.
                        lastPurchaseTime = System.currentTimeMillis();

                        timeoutTimer = new ReloadCountDownTimer(this);
                        timeoutTimer.start();
                    } else {
                        c_2.r("Pending purchases for one-time products must be supported.");
                    }
                } else {
                    c_2.r("Please provide a valid listener for purchases updates.");
                }
    }

    /*
            Purchase Listener
    ###################################################################################################*/

    public final PurchaseListener purchaseListener = new PurchaseListener(this);


    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Stays null until onCreate builds a client; consumeToken and onResume check for null, but
     * startPurchaseQuery does not.
     */
    public a_2 billingClient;

    /*###############################################################################################
            onStop
    ##################################################################################################*/
    @Override
    public final void onStop() {

        super.onStop();
        if(timeoutTimer != null) {
            try {
                // A failure while cancelling is ignored so the rest of teardown still runs.
                timeoutTimer.cancel();
            } catch (Exception e) {
                //
            }
        }
    }

    /*###############################################################################################
            onDestroy
    ##################################################################################################*/
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if(timeoutTimer != null){
            try {
                timeoutTimer.cancel();
            }catch(Exception e){
                //
            }
        }
        if(purchaseReceiver != null){
            try {
                // Pairs with the registerReceiver call in onCreate; a failure is ignored so
                // onDestroy always finishes.
                localBroadcastManager.unregisterReceiver(purchaseReceiver);
            }catch(Exception e){
                //
            }
        }
    }

    /*###############################################################################################
            onPause
    ##################################################################################################*/
    @Override
    public final void onPause() {

        super.onPause();
    }

    /*###############################################################################################
            onResume
    ##################################################################################################*/
    @Override
    public final void onResume() {

        super.onResume();

        // On every resume, when a client exists, a new ConnectionChecker is passed to
        // billingClient.d.
        if(billingClient != null) {
            billingClient.d(new ConnectionChecker(14));
        }

        // With no connection, the no-network text is shown and the spinner is hidden; otherwise
        // the text is cleared and hidden, and the spinner's visibility is left as it was.
        if(NetworkUtils.getConnectionType(this) == 0) {
            ((TextView) this.findViewById(R.id.progress_spinner_tv))
                    .setText(this.getString(R.string.text_NoNetworkConn));
            ((TextView) this.findViewById(R.id.progress_spinner_tv)).setVisibility(View.VISIBLE);
            findViewById(R.id.progress_spinner).setVisibility(View.GONE);
        }else {

            ((TextView) this.findViewById(R.id.progress_spinner_tv)).setText("");
            ((TextView) this.findViewById(R.id.progress_spinner_tv)).setVisibility(View.GONE);
        }
    }
}
