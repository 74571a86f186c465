// Stand-in for Google Play Billing (not served by any registry): a consume call that timed out.
package playbilling;

import billing.PurchaseResultHandler;

public final class ConsumeTimeout implements Runnable {
    public final BillingConnection connection;
    public final PurchaseResultHandler handler;
    public final ProductQueryBuilder params;

    public ConsumeTimeout(BillingConnection connection, PurchaseResultHandler handler, ProductQueryBuilder params) {
        this.connection = connection;
        this.handler = handler;
        this.params = params;
    }

    @Override
    public void run() {
        connection.logFailure(LogEvents.failure(24, 4, Results.TIMEOUT));
        handler.onConsumed(Results.TIMEOUT);
    }
}
