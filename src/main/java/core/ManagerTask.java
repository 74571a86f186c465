package core;

import billing.BillingManager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import compat.ResourceWrapper;
import compat.SecondaryWrapper;
import compat.SolverRecord;

import java.util.Locale;

/**
 * A billing follow-up on the local database. Kind 5 stores SkuDetails in sku_details, kind 6
 * forgets the solvers of a consumed purchase, kind 7 records the solvers of a purchase history
 * record as pending when none is stored (a later purchase query confirms or forgets them), and
 * kind 1 forgets one solver whose purchase is gone.
 */
public final class ManagerTask implements Runnable {
    public final BillingManager manager;
    public final int kind;
    public final Object value;
    public final String sku;

    public ManagerTask(BillingManager manager, int kind, Object value) {
        this(manager, value, null, kind);
    }

    public ManagerTask(BillingManager manager, Object value, String sku, int kind) {
        this.manager = manager;
        this.kind = kind;
        this.value = value;
        this.sku = sku;
    }

    @Override
    public void run() {
        ResourceWrapper skuDao = manager.database.getResourceWrapper();
        SecondaryWrapper solverDao = manager.database.getSecondaryWrapper();
        switch (kind) {
            case 5:
                ResourceWrapper.addSkuDetails(skuDao, (SkuDetails) value);
                break;
            case 6:
                for (String product : ((Purchase) value).a()) {
                    forget(product.substring(7).toUpperCase(Locale.ROOT), product);
                }
                break;
            case 7:
                for (String product : ((Purchase) value).a()) {
                    String name = product.substring(7).toUpperCase(Locale.ROOT);
                    if (solverDao.get(name) == null) {
                        solverDao.insert(new SolverRecord(name, 1));
                    }
                }
                break;
            default:
                forget(((SolverRecord) value).name, sku);
                break;
        }
    }

    /**
     * Deletes the solver of the name; its product can be bought again.
     */
    private void forget(String name, String product) {
        manager.database.getSecondaryWrapper().delete(name);
        manager.database.getResourceWrapper().setPurchaseAcknowledged(product, true);
    }
}
