package app.reservations.ui;

import com.google.android.ump.ConsentInformation;

import gmin.app.reservations.ts.free.CsAppStartActivity;

public final class ConsentChecker {
    public final ConsentCallback host;

    public ConsentChecker(ConsentCallback host) {
        this.host=host;

    }

    /**
     * The ML activity opens only when the status is 3 and ad consent is stored. Every other case
     * asks for the consent form.
     */
    public final void checkConsent() {
        ConsentInformation consentInformation = host.starter.consentInfo;
        int consentStatus = consentInformation.getConsentStatus();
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
