// Stand-in for Google Play Billing (not served by any registry): PurchasesUpdatedListener.
package playbilling;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesListener {
    void onPurchasesUpdated(BillingOutcome result, List<Purchase> purchases);
}
