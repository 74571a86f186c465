// Stand-in for Google Play Billing (not served by any registry): ProductDetails, of which the flow
// builder reads b = the parsed JSON and d = the product type.
package com.android.billingclient.api;

import org.json.JSONObject;

public class ProductDetails {
    public JSONObject b;
    public String d;
}
