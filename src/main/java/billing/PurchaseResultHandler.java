/*
 * Carries one purchase and its manager to the end of an acknowledge or consume call, and queues
 * the follow-up work on the manager's executor.
 */
package billing;

import actions.DispatchTask;

import core.ManagerTask;

import playbilling.BillingOutcome;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import tasks.PurchaseTask;

public final class PurchaseResultHandler {
    public final BillingManager billing;
    public final Purchase purchase;

    public PurchaseResultHandler(BillingManager billing, Purchase purchase) {
        this.billing = billing;
        this.purchase = purchase;
    }

    public void onAcknowledged(BillingOutcome result) {
        BillingManager manager = this.billing;
        if (result.responseCode == 0) {
            BillingManager.executor.execute(new PurchaseTask(manager, this.purchase, 2));
        }
        // DispatchTask(15) is queued whatever the outcome, after the kind-2 PurchaseTask when the
        // acknowledge succeeded.
        BillingManager.executor.execute(new DispatchTask(15, manager));
    }

    public void onConsumed(BillingOutcome result) {
        BillingManager manager = this.billing;
        if (result.responseCode == 0) {
            BillingManager.executor.execute(new ManagerTask(manager, 6, this.purchase));
        } else {
            Log.e("pegsol", result.debugMessage);
        }
    }
}
