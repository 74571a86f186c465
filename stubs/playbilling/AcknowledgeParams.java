// Stand-in for Google Play Billing (not served by any registry): AcknowledgePurchaseParams.
package playbilling;

public final class AcknowledgeParams {
    public String purchaseToken;
}
