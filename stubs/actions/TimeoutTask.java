// Stand-in for Google Play Billing (not served by any registry): a call that timed out: kind 3 a
// SkuDetails query (its listener gets the timeout), kind 7 an acknowledgement (its handler does).
package actions;

import billing.PurchaseResultHandler;

import playbilling.BillingConnection;
import playbilling.LogEvents;
import playbilling.ResponseListener;
import playbilling.Results;

public final class TimeoutTask implements Runnable {
    public final BillingConnection connection;
    public final int kind;
    public final Object listener;

    public TimeoutTask(BillingConnection connection, int kind, Object listener) {
        this.connection = connection;
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void run() {
        connection.logFailure(LogEvents.failure(24, kind == 3 ? 8 : 3, Results.TIMEOUT));
        if (kind == 3) {
            ((ResponseListener) listener).onSkuDetailsResponse(Results.TIMEOUT, null);
        } else {
            ((PurchaseResultHandler) listener).onAcknowledged(Results.TIMEOUT);
        }
    }
}
