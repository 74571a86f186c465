/*
 * Turns a list of database records into maps keyed by Rules, in the shapes that
 * BillingViewModel.getState takes.
 */
package billing;

import compat.SkuRecord;
import compat.SolverRecord;

import holder.Rules;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.arch.core.util.Function;

/**
 * Kind 0 maps purchasable SKU details by rule; any other kind maps pending or
 * purchased solvers by rule.
 */
public final class SkuMapper implements Function {

    public SkuMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        int kind = this.kind;
        List list = (List) input;
        switch (kind) {
            case 0: {
                Map<Rules, SkuRecord> dictionary = new HashMap<>(Rules.values().length);
                for (SkuRecord detail : (List<SkuRecord>) list) {
                    if (detail.canPurchase) {
                        // substring(7) removes the solver. prefix that skuId adds, so
                        // solver.triangular maps to TRIANGULAR. An id without that prefix, or one
                        // naming no rule, throws. A later record for the same rule replaces an
                        // earlier one.
                        dictionary.put(Rules.valueOf(detail.sku.substring(7).toUpperCase(Locale.ROOT)), detail);
                    }
                }
                return dictionary;
            }
            default: {
                Map<Rules, SolverRecord> purchases = new HashMap<>(Rules.values().length);
                for (SolverRecord purchase : (List<SolverRecord>) list) {
                    int state = purchase.state;
                    // Only states 1 and 2 are kept; getState turns these into PENDING and
                    // ENTITLED.
                    if (state == 1 || state == 2) {
                        purchases.put(Rules.valueOf(purchase.name), purchase);
                    }
                }
                return purchases;
            }
        }
    }

    public final int kind;
}
