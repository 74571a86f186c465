package tasks;

import billing.BillingManager;

import com.android.billingclient.api.Purchase;

import compat.SolverRecord;

import java.util.Locale;

/**
 * Records the solvers of a purchase with its state: kind 1 a pending purchase, kind 2 an owned
 * one. A recorded product can no longer be bought.
 */
public final class PurchaseTask implements Runnable {
    public final BillingManager manager;
    public final Purchase purchase;
    public final int kind;

    public PurchaseTask(BillingManager manager, Purchase purchase, int kind) {
        this.manager = manager;
        this.purchase = purchase;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (String sku : purchase.a()) {
            // "solver.standard" is the solver of STANDARD (BillingManager.skuId).
            manager.database.getSecondaryWrapper().insert(new SolverRecord(sku.substring(7).toUpperCase(Locale.ROOT), kind));
            manager.database.getResourceWrapper().setPurchaseAcknowledged(sku, false);
        }
    }
}
