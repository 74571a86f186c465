// Stand-in for Google Play Billing (not served by any registry): BillingFlowParams'
// ProductDetailsParams; a = the product's details.
package F0;

import com.android.billingclient.api.ProductDetails;

public final class d_2 {
    public ProductDetails a;
}
