/*
 * Checks the logic behind entitlement without a database or store. BillingViewModel.getState picks
 * a ProductState from the map of offered SKUs and the map of solver records. SkuMapper builds
 * those maps from rows, and here the rows are built by hand.
 */
package billing;

import static org.junit.Assert.assertEquals;

import compat.SkuRecord;
import compat.SolverRecord;

import holder.Rules;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BillingRulesTest {

    /**
     * Builds an inapp row that uses the sku as its title and "{}" as its JSON; canPurchase decides
     * whether SkuMapper(0) keeps it.
     */
    private static SkuRecord sku(String sku, boolean canPurchase) {
        return new SkuRecord(canPurchase, sku, "inapp", null, sku, null, "{}");
    }

    @Test
    public void getStateCases() {
        Map<Rules, SkuRecord> offered = new HashMap<>();
        Map<Rules, SolverRecord> solvers = new HashMap<>();
        // TRIANGULAR is free, and no rules at all counts as entitled too, even before loading.
        assertEquals(ProductState.ENTITLED, BillingViewModel.getState(Rules.TRIANGULAR, null, null));
        assertEquals(ProductState.ENTITLED, BillingViewModel.getState(null, null, null));
        // Either map being null gives LOADING; with both maps loaded and empty, STANDARD is
        // NOT_AVAILABLE.
        assertEquals(ProductState.LOADING, BillingViewModel.getState(Rules.STANDARD, offered, null));
        assertEquals(ProductState.LOADING, BillingViewModel.getState(Rules.STANDARD, null, solvers));
        assertEquals(ProductState.NOT_AVAILABLE, BillingViewModel.getState(Rules.STANDARD, offered, solvers));
        offered.put(Rules.STANDARD, sku("solver.standard", true));
        // An offer gives PURCHASABLE. A record overrides it: state 1 gives PENDING and state 2
        // gives ENTITLED.
        assertEquals(ProductState.PURCHASABLE, BillingViewModel.getState(Rules.STANDARD, offered, solvers));
        solvers.put(Rules.STANDARD, new SolverRecord("STANDARD", 1));
        assertEquals(ProductState.PENDING, BillingViewModel.getState(Rules.STANDARD, offered, solvers));
        solvers.put(Rules.STANDARD, new SolverRecord("STANDARD", 2));
        assertEquals(ProductState.ENTITLED, BillingViewModel.getState(Rules.STANDARD, offered, solvers));
        // Any other state falls through to the store's offer.
        solvers.put(Rules.STANDARD, new SolverRecord("STANDARD", 0));
        assertEquals(ProductState.PURCHASABLE, BillingViewModel.getState(Rules.STANDARD, offered, solvers));
    }

    @Test
    public void skuMapperKeepsWhatCanBeBoughtAndPendingOrOwnedSolvers() {
        // Mode 0 keys rows by the rules named in the sku and drops those that cannot be bought, so
        // solver.triangular with false is left out.
        Map<?, ?> offered = (Map<?, ?>) new SkuMapper(0).apply(Arrays.asList(
                sku("solver.standard", true), sku("solver.triangular", false)));
        assertEquals(Collections.singleton(Rules.STANDARD), offered.keySet());
        // Mode 1 keeps only pending (1) or owned (2) rows: STANDARD with state 0 is dropped, and
        // state 1 is kept.
        Map<?, ?> solvers = (Map<?, ?>) new SkuMapper(1).apply(Arrays.asList(
                new SolverRecord("TRIANGULAR", 2), new SolverRecord("STANDARD", 0)));
        assertEquals(Collections.singleton(Rules.TRIANGULAR), solvers.keySet());
        solvers = (Map<?, ?>) new SkuMapper(1).apply(Collections.singletonList(new SolverRecord("STANDARD", 1)));
        assertEquals(Collections.singleton(Rules.STANDARD), solvers.keySet());
    }
}
