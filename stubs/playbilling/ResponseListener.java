// Stand-in for Google Play Billing (not served by any registry): its response listeners in one
// type (SkuDetails, purchase history and owned purchases). A listener that takes no such
// response leaves the default, which ignores it.
package playbilling;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public interface ResponseListener {
    void onSkuDetailsResponse(BillingOutcome result, ArrayList<SkuDetails> skuDetailsList);

    default void onPurchaseHistoryResponse(BillingOutcome result, ArrayList<HistoryRecord> purchaseHistoryList) {
    }

    /**
     * The purchases the store owns, after a successful query.
     */
    default void handlePurchases(List<Purchase> purchases) {
    }
}
