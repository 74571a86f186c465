// Stand-in for Google Play Billing (not served by any registry): BillingFlowParams'
// SubscriptionUpdateParams: a = the old purchase token, b = the external transaction id,
// c = the replacement mode.
package F0;

public final class f {
    public String a;
    public String b;
    public int c;
}
