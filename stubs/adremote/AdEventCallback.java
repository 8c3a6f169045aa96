// Stand-in for the Google Mobile Ads SDK's full-screen content callback wrapper (not rebuilt):
// wraps the callback handed to a loaded ad.
package adremote;

public class AdEventCallback {
    public final Object callback;

    public AdEventCallback(Object callback) {
        this.callback = callback;
    }
}
