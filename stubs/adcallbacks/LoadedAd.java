// Stand-in for the Google Mobile Ads SDK's loaded full-screen ad type (not rebuilt).
package adcallbacks;

public abstract class LoadedAd {
}
