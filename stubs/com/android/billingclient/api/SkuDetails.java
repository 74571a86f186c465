// Stand-in for Google Play Billing (not served by any registry): the details of one product.
// a = the original JSON, b = the parsed JSON, a() = the product type.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    public final String a;
    public final JSONObject b;

    public SkuDetails(String originalJson) throws JSONException {
        this.a = originalJson;
        this.b = new JSONObject(originalJson);
    }

    public String a() {
        return b.optString("type");
    }
}
