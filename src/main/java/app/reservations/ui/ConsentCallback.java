package app.reservations.ui;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import gmin.app.reservations.ts.free.CsAppStartActivity;

/**
 * The start screen's consent steps: once the consent information is updated the status is checked
 * (ConsentChecker); a loaded form is kept and shown; when it is dismissed, or the update fails, the
 * main screen opens.
 */
public final class ConsentCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener, ConsentForm.OnConsentFormDismissedListener {

    public final CsAppStartActivity starter;
    public final Activity activity;

    public ConsentCallback(CsAppStartActivity starter, Activity activity) {
        this.starter = starter;
        this.activity = activity;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        new ConsentChecker(this).checkConsent();
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        CsAppStartActivity.openMlActivity(starter, activity);
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        starter.consentForm = consentForm;
        consentForm.show(activity, this);
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        CsAppStartActivity.openMlActivity(starter, activity);
    }
}
