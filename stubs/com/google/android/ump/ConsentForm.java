// Stand-in for com.google.android.ump.ConsentForm of Google's User Messaging Platform (consent
// SDK, not rebuilt). No form is needed: show() reports the form dismissed at once, without error.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public void show(Activity activity, OnConsentFormDismissedListener dismissedListener) {
        dismissedListener.onConsentFormDismissed(null);
    }
}
