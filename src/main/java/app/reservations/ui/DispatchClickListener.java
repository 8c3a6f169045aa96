/*
 * One click listener serves many screens: the mode fixed at construction picks the action, and
 * arg1 and arg2 hold whatever objects that action casts them to. A mode paired with the wrong
 * argument types fails with a ClassCastException only when the view is clicked. Depending on the
 * mode, a click opens an edit or selection screen for a result, restyles a row of tab buttons, or
 * returns a chosen file. Other modes animate footer views, start a billing purchase, or forward a
 * message dialog's text to a callback. Any unlisted mode opens the group selection popup.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;

import billing.d0_2;

import com.android.billingclient.api.SkuDetails;

import gmin.app.reservations.ts.free.ActGroupMenuItems;
import gmin.app.reservations.ts.free.CreateUserActivity;
import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.FileManagerActivity;
import gmin.app.reservations.ts.free.PurchaseProdAct;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.ServiceEditAct;
import gmin.app.reservations.ts.free.ServiceSelectAct;
import gmin.app.reservations.ts.free.UpdateServantActivity;
import gmin.app.reservations.ts.free.vehicles.ActVehicle;

import app.wellavia.ui.PdfViewerMessageHandler;
import app.groupcolor.GroupListFragment;
import app.errors.ConsentErrorReporter;
import app.products.ProductChooser;
import messaging.token.TokenRecord;
import app.reservations.ui.AppDialog;

import java.io.File;
import java.util.ArrayList;

public final class DispatchClickListener implements View.OnClickListener {
    /**
     * These two fields have no fixed type: what each must hold depends on the mode, as shown by
     * the casts in onClick and the helper methods below.
     */
    private final Object arg1;
    private final Object arg2;
    private final int mode;

    /**
     * Builds the message-dialog listener in mode 8: arg1 is the dialog whose text field is read,
     * and arg2 is the callback that receives the text.
     */
    public DispatchClickListener(final AppDialog states, final Handler.Callback customerNames) {
        mode = 8;
        this.arg1 = states;
        this.arg2 = customerNames;
    }

    /**
     * The order is swapped here: the second parameter goes to arg2 and the third to arg1. For mode
     * 0, pass the host ActGroupMenuItems first and the PendingUpdate second.
     */
    public DispatchClickListener(final int mode1, final Object a, final Object b) {
        mode = mode1;
        this.arg2 = a;
        this.arg1 = b;
    }

    @Override
    public final void onClick(final View v) {
        switch (mode) {
        case 0:
            //Update servant
            final ActGroupMenuItems d = ((ActGroupMenuItems) (arg2));
            // The request code comes from the EDIT_SERVANT_ACTIVITY_ID integer resource, so the
            // activity's result handling must read the same resource to recognise the reply.
            final Intent intentX = new Intent(d.getApplicationContext(), UpdateServantActivity.class);
            intentX.putExtra("servant_id", ((PendingUpdate) arg1).id);
            d.startActivityForResult(intentX, d.getApplicationContext().getResources().getInteger(R.integer.EDIT_SERVANT_ACTIVITY_ID));
            break;
        case 1:
            //select vehicle
            final CreateUserActivity e = (CreateUserActivity) (arg2);
            final Intent intent = new Intent(e.self, ActVehicle.class);
            // The vehicle screen receives two ids: "oid" is the user's database id taken from the
            // activity, and "id" is the id of the PendingUpdate held in arg1.
            intent.putExtra("oid", new Long(e.userDbId));
            intent.putExtra("id", new Long(((PendingUpdate) arg1).id));
            e.startActivityForResult(intent, 12093);
            break;
        case 2:
            //tabulation chosen
            final LinearLayout lt = (LinearLayout) arg1;
            // Every TaggedButton in the row is reset to the normal face first, so only the clicked
            // one ends up italic; child views of other types are skipped.
            for (int i = 0; i < lt.getChildCount(); i++) {
                if (lt.getChildAt(i) instanceof TaggedButton) {
                    final TaggedButton tb = (TaggedButton) (lt.getChildAt(i));
                    tb.setTypeface(null, Typeface.NORMAL);
                }
            }
            // The clicked view itself must be a TaggedButton, or this cast fails before
            // showInfoBar is reached.
            final TaggedButton b = (TaggedButton) v;
            b.setTypeface(null, Typeface.ITALIC);
            ((CsAppMl21Activity) (arg2)).showInfoBar(v);
            break;
        case 3:
            returnSelectionResult(v);
            break;
        case 4:
            fixFooterVisibility(v);
            break;
        case 5:
            activateFooter(v);
            break;
        case 6:
            launchServicePurchase(v);
            break;
        case 7:
            final ServiceSelectAct f = (ServiceSelectAct) (arg2);
            final Intent intentY = new Intent(f.self, ServiceEditAct.class);
            intentY.putExtra("id", ((PendingUpdate) arg1).id);
            f.startActivityForResult(intentY, 20392);
            break;
        case 8:
            messageButton(v);
            break;
        // Any mode not listed above opens the employee selection popup. Then arg2 must be an
        // GroupListFragment and arg1 the anchor view.
        default:
            ReservationUtil.showGroupSelectDialog(((GroupListFragment) (arg2)).getActivity(), (View) arg1, ((GroupListFragment) (arg2)).dbHelper2, new ErrorForwardingHandler(5));
            break;
        }

    }

    /**
     * Validates the SKU held by this listener and launches the billing flow for it.
     *
     * @param v - clicked view
     */
    private final void launchServicePurchase(final View v) {
        // The single SKU from arg1 is wrapped in a list. If arg1 is null, the list contains null,
        // "SKU cannot be null" is reported and nothing is launched.
        final SkuDetails details = (SkuDetails) arg1;
        final ArrayList skuDetailsList = new ArrayList<SkuDetails>();
        skuDetailsList.add(details);

        final boolean skuDetailsEmpty = skuDetailsList.isEmpty();
        if (!skuDetailsEmpty) {
            if (skuDetailsEmpty) {
                throw null;
            }
            if (!skuDetailsList.contains(null)) {
                // With more than one entry, every SKU must match the first one's type string and
                // packageName, unless either side is "play_pass_subs". The first mismatch reports
                // an error and returns without launching.
                if (skuDetailsList.size() > 1) {
                    final SkuDetails extraSkuDetails = (SkuDetails) skuDetailsList.get(0);
                    final String skuType = extraSkuDetails.a();
                    final int skuDetailsListSize = skuDetailsList.size();
                    for (int index = 0; index < skuDetailsListSize; index++) {
                        final SkuDetails skuDetails = (SkuDetails) skuDetailsList.get(index);
                        if (!skuType.equals("play_pass_subs") && !skuDetails.a().equals("play_pass_subs") && !skuType.equals(skuDetails.a())) {
                            ConsentErrorReporter.reportError("SKUs should have the same type.");
                            return;
                        }
                    }
                    final String packageName = extraSkuDetails.b.optString("packageName");
                    final int size = skuDetailsList.size();
                    for (int index = 0; index < size; index++) {
                        final SkuDetails skuDetails = (SkuDetails) skuDetailsList.get(index);
                        if (!skuType.equals("play_pass_subs") && !skuDetails.a().equals("play_pass_subs") && !packageName.equals(skuDetails.b.optString("packageName"))) {
                            ConsentErrorReporter.reportError("All SKUs must have the same package name.");
                            return;
                        }
                    }
                }
                // The flag stored below is true only when the first SKU's packageName is
                // non-empty. For example, a SKU whose JSON has no packageName gives an empty
                // string, so the flag becomes false.
                final d0_2 paramsBuilder = new d0_2();
                boolean isEmpty = true;
                if (!skuDetailsEmpty) {
                    final SkuDetails extraSku = (SkuDetails) skuDetailsList.get(0);
                    isEmpty = extraSku.b.optString("packageName").isEmpty();
                }
                paramsBuilder.q = !isEmpty;
                if (TextUtils.isEmpty(null) && TextUtils.isEmpty(null) || TextUtils.isEmpty(null)) {
                    paramsBuilder.A = new ProductChooser(3);
                    // The builder gets its own copy of the list, so later changes to
                    // skuDetailsList do not reach it.
                    paramsBuilder.z = new ArrayList(skuDetailsList);
                    final com.google.android.gms.internal.play_billing.x_2 tmp = com.google.android.gms.internal.play_billing.a0_2.z;
                    paramsBuilder.B = com.google.android.gms.internal.play_billing.m0_2.C;
                    final PurchaseProdAct e = ((PurchaseProdAct) arg2);
                    // arg2 must be the PurchaseProdAct; it is passed together with the filled
                    // builder to that activity's billingClient.
                    e.billingClient.c(e, paramsBuilder);
                } else {
                    ConsentErrorReporter.reportError("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                }
            } else {
                ConsentErrorReporter.reportError("SKU cannot be null.");
            }
        } else {
            ConsentErrorReporter.reportError("Details of the products must be provided.");
        }
    }

    /**
     * Shows or hides the footer buttons with the matching animation and reports the new state to the handler.
     *
     * @param v
     */
    private final void fixFooterVisibility(final View v) {
        // The message carries 1 in arg1 when the footer was invisible, and 0 otherwise; that value
        // is what the handler receives as the new state.
        final Message m = new Message();
        final Activity activity = (Activity) arg1;
        if (activity.findViewById(R.id.footer_btns_layout).getVisibility() == View.INVISIBLE) {
            // The footer's visibility is not set here. Only an animation held by the ActivityUtils
            // in arg2 is started: its thread field when the footer is invisible, its view field
            // otherwise, so both fields must hold Animation objects.
            activity.findViewById(R.id.footer_btns_layout).startAnimation((Animation) ((ActivityUtils) (arg2)).thread);
            m.arg1 = 1;
        } else {
            activity.findViewById(R.id.footer_btns_layout).startAnimation((Animation) ((ActivityUtils) (arg2)).view);
            m.arg1 = 0;
        }
        // handleMessage is called directly on the current thread instead of being posted, and it
        // is skipped when no callback is set.
        final PdfViewerMessageHandler handler = (PdfViewerMessageHandler) ((ActivityUtils) (arg2)).callback;
        if (handler != null) {
            handler.handleMessage(m);
        }
    }

    /**
     * Shows or hides the employee name button with the matching animation.
     *
     * @param v
     */
    private final void activateFooter(final View v) {
        final Activity activity = (Activity) arg1;
        // arg2 must be a TokenRecord: its token field is the animation played when the button is
        // invisible, and its appVersion field is the one played otherwise.
        if (activity.findViewById(R.id.cp_employee_name_btn).getVisibility() == View.INVISIBLE) {
            activity.findViewById(R.id.cp_employee_name_btn).startAnimation((Animation) ((TokenRecord) (arg2)).token);
        } else {
            activity.findViewById(R.id.cp_employee_name_btn).startAnimation((Animation) ((TokenRecord) (arg2)).appVersion);
        }
    }

    /**
     * Return the selected file path as the activity result and finish
     *
     * @param v
     */
    private final void returnSelectionResult(final View v) {
        final Intent returnIntent = new Intent();
        final FileManagerActivity fmg = (FileManagerActivity) (arg2);
        final Resources r = fmg.getResources();
        // The result path joins the directory kept in the path label's content description with
        // the chosen File's name. For example, "dir" and "a.bak" give "dir/a.bak", stored under
        // the key read from app_cfg_param_bcp_path.
        returnIntent.putExtra(r.getString(R.string.app_cfg_param_bcp_path), fmg.pathLabel.getContentDescription().toString() + File.separator + ((File) arg1).getName());
        fmg.setResult(Activity.RESULT_OK, returnIntent);
        fmg.finish();
    }

    /**
     * Sends the dialog's text to the callback and then closes the dialog. The message's arg1 holds
     * the clicked button's id, so one callback can tell which dialog button was pressed.
     */
    private final void messageButton(final View v) {
        final AppDialog dialog = (AppDialog) arg1;
        final EditText et = (EditText) dialog.findViewById(R.id.msg_text_et);
        final Handler.Callback callback = (Handler.Callback) arg2;
        String s = et.getText().toString();
        if (s == null) {
            s = "";
        }
        // A Handler built with only a callback binds to the calling thread's Looper. sendMessage
        // therefore queues the message, and the callback runs after this click returns and the
        // dialog has been dismissed.
        final Handler h1 = new Handler(callback);
        final Message m1 = new Message();
        m1.arg1 = v.getId();
        m1.obj = s;
        h1.sendMessage(m1);
        //dismiss dialogue
        dialog.dismiss();
    }
}
