/*
 * Links one billing step to the next. As a ResponseListener it receives product details, and as a
 * Volley listener it receives the server's answer. value holds what the step needs: the activity
 * or the purchase set.
 */
package listeners;

import android.app.Activity;
import android.util.Log;

import billing.BillingManager;

import com.android.billingclient.api.SkuDetails;
import com.android.volley.Response;

import compat.ResourceWrapper;

import java.util.ArrayList;
import java.util.HashSet;

import playbilling.BillingOutcome;
import playbilling.ResponseListener;

/**
 * Kind 3 takes the product details of a purchase to the purchase flow of the activity in value;
 * kind 4 takes the verified purchases in value to acknowledgement.
 */
public final class CallbackAdapter implements ResponseListener, Response.Listener<String> {
    public final BillingManager manager;
    public final int kind;
    public final Object value;

    public CallbackAdapter(BillingManager manager, int kind, Object value) {
        this.manager = manager;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void onSkuDetailsResponse(BillingOutcome result, ArrayList<SkuDetails> skuDetailsList) {
        // A failure code, a null list or an empty list only logs the debug message, and no
        // purchase flow is launched.
        if (result.responseCode != 0 || skuDetailsList == null || skuDetailsList.isEmpty()) {
            Log.e("pegsol", result.debugMessage);
            return;
        }
        F0.e_2 options = new F0.e_2();
        options.a = true;
        ResourceWrapper builder = new ResourceWrapper();
        builder.extra = options;
        builder.secondary = skuDetailsList;
        // value must be an Activity for this callback.
        manager.client.launchBillingFlow((Activity) value, builder.buildFlowParams());
    }

    @Override
    public void onResponse(String response) {
        // The response body is ignored, so a successful response alone leads to consuming the
        // purchase set held in value.
        manager.consumePurchases((HashSet) value);
    }
}
