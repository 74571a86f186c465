// Stand-in for Google Play Billing (not served by any registry): PurchaseHistoryRecord.
// a = the original JSON, b = its signature, c = the parsed JSON, a() = the products bought.
package playbilling;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

public final class HistoryRecord extends Purchase {
    public HistoryRecord(String originalJson, String signature) throws JSONException {
        super(originalJson, signature);
    }
}
