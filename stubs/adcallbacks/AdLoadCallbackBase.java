// Stand-in for the Google Mobile Ads SDK's ad load callback base (not rebuilt). The stand-in SDK
// never loads an ad, so neither method is called by it.
package adcallbacks;

import aderrors.LoadFailure;

public abstract class AdLoadCallbackBase {
    public void onFailedToLoad(LoadFailure adError) {
    }

    public void onLoaded(Object loaded) {
    }
}
