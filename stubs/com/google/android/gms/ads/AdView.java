// Stand-in for com.google.android.gms.ads.AdView of the Google Mobile Ads SDK (not rebuilt).
// A banner that shows an empty view: size, unit id and requests are kept, no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import s3.f_2;
import s3.g_2;

public class AdView extends FrameLayout {
    public String adUnitId;
    public g_2 adSize;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
    }

    /** Loads an ad for the request: nothing is loaded, the view stays empty. */
    public void b(f_2 request) {
    }

    /** Same as b. */
    public void loadAd(f_2 request) {
        b(request);
    }
    /** destroy: nothing to release. */
    public void a() {
    }

    /** pause. */
    public void c() {
    }

    /** resume. */
    public void d() {
    }

    public void destroy() {
        a();
    }

    public void pause() {
        c();
    }

    public void resume() {
        d();
    }
}
