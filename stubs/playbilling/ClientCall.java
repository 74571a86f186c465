// Stand-in for Google Play Billing (not served by any registry): a consume (kind 0) or acknowledge
// (kind 4) call to the store. The store owns no purchase, so no token is known and the call fails
// with ITEM_NOT_OWNED; the outcome goes to the sink on the main thread.
package playbilling;

import billing.PurchaseResultHandler;

import java.util.concurrent.Callable;

public final class ClientCall implements Callable<Void> {
    public final BillingConnection connection;
    public final Object params;
    public final PurchaseResultHandler sink;
    public final int kind;

    public ClientCall(BillingConnection connection, Object params, PurchaseResultHandler sink, int kind) {
        this.connection = connection;
        this.params = params;
        this.sink = sink;
        this.kind = kind;
    }

    @Override
    public Void call() {
        BillingOutcome result = Results.ITEM_NOT_OWNED;
        connection.logFailure(LogEvents.failure(kind == 0 ? 24 : 23, kind == 0 ? 4 : 3, result));
        connection.mainHandler().post(() -> {
            if (kind == 0) {
                sink.onConsumed(result);
            } else {
                sink.onAcknowledged(result);
            }
        });
        return null;
    }
}
