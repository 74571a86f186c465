// Stand-in for Google Play Billing (not served by any registry): a SkuDetails query. The store
// lists every product asked for as an in-app product of this app; the list goes to the listener
// on the main thread.
package playbilling;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class SkuQuery implements Callable<Void> {
    public final BillingConnection connection;
    public final List<String> skus;
    public final ResponseListener listener;

    public SkuQuery(BillingConnection connection, List<String> skus, ResponseListener listener) {
        this.connection = connection;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        ArrayList<SkuDetails> details = new ArrayList<>(skus.size());
        for (String sku : skus) {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", "inapp");
            json.put("title", sku);
            json.put("packageName", connection.context.getPackageName());
            details.add(new SkuDetails(json.toString()));
        }
        connection.mainHandler().post(() -> listener.onSkuDetailsResponse(Results.OK, details));
        return null;
    }
}
