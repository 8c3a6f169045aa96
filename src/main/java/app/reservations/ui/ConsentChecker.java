package app.reservations.ui;

import com.google.android.gms.internal.consent_sdk.a3_2;

import gmin.app.reservations.ts.free.CsAppStartActivity;

public final class ConsentChecker {
    public final ConsentCallback host;

    public ConsentChecker(ConsentCallback host) {
        this.host=host;

    }

    /**
     * The ML activity opens only when the status is 3 and ad consent is stored. Every other case
     * asks for the consent form, including status read as 0 when f is false.
     */
    public final void checkConsent() {
        a3_2 consentInformation = host.starter.consentInfo;
        boolean infoAvailable;
        synchronized (consentInformation.d) {
            infoAvailable = consentInformation.f;
        }

        int consentStatus = (infoAvailable ? consentInformation.a.b.getInt("consent_status", 0) : 0 /* UNKNOWN */);
        if (consentStatus == 3 /* OBTAINED */) {
            boolean hasConsent=AppDataUtils.hasAdConsent(this.host.activity);
            CsAppStartActivity starter = this.host.starter;
            if(true==hasConsent){
                CsAppStartActivity.openMlActivity(starter, this.host.activity);
            }else{
                starter.requestConsentForm(this.host.activity);
            }
        } else {
            this.host.starter.requestConsentForm(this.host.activity);
        }
    }
}
