package app.reservations.ui;

/**
 * Handed to MobileAds when a banner is set up. The app needs nothing from the finished ads
 * initialisation, so the answer is only received.
 */
public final class AdsInitListener {
    public final void onInitializationComplete(Object status) {
    }
}
