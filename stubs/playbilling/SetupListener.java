// Stand-in for Google Play Billing (not served by any registry): BillingClientStateListener.
package playbilling;

public interface SetupListener {
    void onSetupFinished(BillingOutcome result);
}
