// Stand-in for Google Play Billing (not served by any registry): BillingFlowParams, as
// ResourceWrapper.buildFlowParams fills it. a = the package name is set, b/c = the obfuscated
// account and profile ids, d = the subscription update, e = the product details, f = the SKU
// details to buy, g = the offer is personalized.
package F0;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public final class g_2 {
    public boolean a;
    public String b;
    public String c;
    public f d;
    public List<?> e;
    public ArrayList<SkuDetails> f;
    public boolean g;
}
