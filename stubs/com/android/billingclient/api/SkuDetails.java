// Stand-in for the Play Billing library's SkuDetails (not rebuilt): the product's JSON (b) and its
// type (a()). The billing stand-in never returns any.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final String json;
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        this.json = json;
        this.b = new JSONObject(json);
    }

    /** The product type, e.g. "inapp" or "subs". */
    public String a() {
        return b.optString("type");
    }
}
