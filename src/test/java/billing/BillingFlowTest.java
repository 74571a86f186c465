/*
 * Drives the billing view model end to end under Robolectric. start builds the model and maps its
 * SKU rows and solver rows through SkuMapper into the two maps that BillingViewModel.getState
 * reads. await pumps the billing executor and the main looper until a condition holds. The tests
 * cover a device without the store, a store whose service resolves, and one whose bind is refused.
 * Other tests feed purchases in directly through PurchaseTask or BillingCallback.handlePurchases.
 * The singletons are cleared before and after each test, so each test opens its own local
 * database.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import ch.obtania.pegsol.android.billingrepo.localdb.LocalBillingDb;

import com.android.billingclient.api.Purchase;
import com.android.volley.VolleyError;

import compat.SkuRecord;
import compat.SolverRecord;

import holder.ObjectHolder;
import holder.Rules;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tasks.PurchaseTask;

@RunWith(RobolectricTestRunner.class)
public class BillingFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BillingViewModel model;
    /**
     * Mapped views of model.skuDetails and model.solvers: mode 0 keys the purchasable offers by
     * rules, and mode 1 keys the pending or owned solver rows.
     */
    private LiveData<Object> skuMap;
    private LiveData<Object> solverMap;

    /** Starts the billing view model the way the playing screen does and observes its two maps. */
    private void start() {
        model = new BillingViewModel(app);
        skuMap = Transformations.map(model.skuDetails, new SkuMapper(0));
        solverMap = Transformations.map(model.solvers, new SkuMapper(1));
        // A Transformations.map result only computes while it has an active observer, so these
        // empty forever observers keep both maps filled.
        skuMap.observeForever(value -> { });
        solverMap.observeForever(value -> { });
    }

    /**
     * Reads the current map values, which stay null until their first load; getState then answers
     * LOADING for a paid ruleset such as STANDARD.
     */
    private ProductState state(Rules rules) {
        return BillingViewModel.getState(rules, (Map) skuMap.getValue(), (Map) solverMap.getValue());
    }

    /**
     * Flattens solver rows into "NAME state" strings, so the free triangular row with state 2
     * becomes "TRIANGULAR 2". Before the first load it gives an empty list rather than null.
     */
    private List<String> solvers() {
        List<String> rows = new ArrayList<>();
        if (model.solvers.getValue() == null) return rows;
        for (Object row : (List<?>) model.solvers.getValue()) {
            rows.add(((SolverRecord) row).name + " " + ((SolverRecord) row).state);
        }
        return rows;
    }

    /**
     * Each round blocks on an empty task submitted to the billing executor, then runs the main
     * looper's pending work so posted LiveData values arrive. It allows 500 rounds with 10 ms
     * sleeps, about 5 s plus the work, then asserts with "timed out".
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500; i++) {
            BillingManager.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the package manager resolve the Play Store's billing service. */
    private void installStore() {
        // Registering a resolve info for this intent lets the store's billing service resolve;
        // tests that skip it assert the "Billing service unavailable on device." log.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** The billing singletons belong to one application: each test starts and ends without them. */
    @Before
    @After
    public void forgetSingletons() {
        // The database is closed before its reference is dropped, and all three resets keep a test
        // from reusing instances built for an earlier application.
        if (LocalBillingDb.INSTANCE != null) {
            LocalBillingDb.INSTANCE.close();
        }
        LocalBillingDb.INSTANCE = null;
        BillingManager.instance = null;
        ObjectHolder.Companion.setINSTANCE(null);
    }

    @Test
    public void withoutStoreOnlyTheFreeSolverIsOwned() throws Exception {
        start();
        // Nothing has loaded yet, so both maps are null and STANDARD reads as LOADING.
        assertEquals(ProductState.LOADING, state(Rules.STANDARD));
        // The wait needs both loads plus the seeded row: the free TRIANGULAR solver is recorded as
        // owned (state 2) even with no store present.
        await(() -> skuMap.getValue() != null && model.solvers.getValue() != null && !solvers().isEmpty());
        assertEquals(Collections.singletonList("TRIANGULAR 2"), solvers());
        assertEquals(ProductState.ENTITLED, state(Rules.TRIANGULAR));
        // With no store there is no offer and no record for STANDARD, so it is NOT_AVAILABLE
        // rather than PURCHASABLE.
        assertEquals(ProductState.NOT_AVAILABLE, state(Rules.STANDARD));
        assertTrue(ShadowLog.getLogsForTag("pegsol").stream()
                .anyMatch(log -> "Billing service unavailable on device.".equals(log.msg)));
    }

    @Test
    public void aPurchaseTheTestRecordsMakesTheSolverEntitled() throws Exception {
        start();
        // The purchase is recorded only once the solver map already holds the free TRIANGULAR row.
        await(() -> solverMap.getValue() != null && ((Map) solverMap.getValue()).containsKey(Rules.TRIANGULAR));
        // PurchaseTask drops the first 7 characters "solver." from "solver.standard" and
        // upper-cases the rest to "STANDARD". Kind 2 records that row as owned.
        Purchase purchase = new Purchase("{\"productId\":\"solver.standard\",\"purchaseToken\":\"t\"}", "");
        BillingManager.executor.execute(new PurchaseTask(model.billing, purchase, 2));
        await(() -> state(Rules.STANDARD) == ProductState.ENTITLED);
    }

    @Test
    public void theStoreListsTheSolversAndAPurchaseEndsUnpaid() throws Exception {
        installStore();
        start();
        // With the store resolving, the wait also needs two offered products in the SKU map.
        await(() -> skuMap.getValue() != null && ((Map) skuMap.getValue()).size() == 2 && model.solvers.getValue() != null
                && !solvers().isEmpty());
        // STANDARD is offered but has no solver record, so it reads PURCHASABLE, and only the free
        // row exists.
        assertEquals(ProductState.PURCHASABLE, state(Rules.STANDARD));
        assertEquals(Collections.singletonList("TRIANGULAR 2"), solvers());

        SkuRecord standard = (SkuRecord) ((Map) skuMap.getValue()).get(Rules.STANDARD);
        // The purchase flow against the Robolectric store ends with "The purchase was not paid.".
        // Nothing is recorded, so the state and the rows are unchanged.
        model.launchPurchase(Robolectric.buildActivity(Activity.class).get(), standard);
        await(() -> ShadowLog.getLogsForTag("pegsol").stream()
                .anyMatch(log -> "The purchase was not paid.".equals(log.msg)));
        assertEquals(ProductState.PURCHASABLE, state(Rules.STANDARD));
        assertEquals(Collections.singletonList("TRIANGULAR 2"), solvers());
    }

    @Test
    public void aRefusedBindIsAFailedSetup() throws Exception {
        installStore();
        // The service resolves, but binding to it is refused.
        shadowOf(app).declareComponentUnbindable(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"));
        start();
        await(() -> model.solvers.getValue() != null && !solvers().isEmpty());
        // Setup ends with a client that is not ready and has connectionState 0, yet the free
        // solver row is still written.
        assertFalse(model.billing.client.isReady());
        assertEquals(0, model.billing.client.connectionState);
        assertEquals(Collections.singletonList("TRIANGULAR 2"), solvers());
    }

    @Test
    public void handlePurchasesForgetsSolversWithoutPurchaseAndRecordsPendingOnes() throws Exception {
        start();
        BillingManager manager = model.billing;
        // STANDARD is first recorded as owned, so the empty purchase list below has a bought row
        // to forget.
        BillingManager.executor.execute(new PurchaseTask(manager,
                new Purchase("{\"productId\":\"solver.standard\"}", ""), 2));
        await(() -> solvers().contains("STANDARD 2") && solvers().contains("TRIANGULAR 2"));

        // The store answers no purchase: the bought STANDARD solver is forgotten, the free one kept.
        new BillingCallback(manager, 0).handlePurchases(Collections.emptyList());
        // After handlePurchases gets an empty list, only the free TRIANGULAR row remains.
        await(() -> solvers().equals(Collections.singletonList("TRIANGULAR 2")));

        // An unacknowledged purchase goes to verification, which the server refuses: nothing is owned.
        new BillingCallback(manager, 0).handlePurchases(Arrays.asList(
                new Purchase("{\"productId\":\"solver.standard\",\"acknowledged\":false}", "")));
        // Verification goes over the network and the test waits for the VolleyError it logs. With
        // no offer and no record, STANDARD is NOT_AVAILABLE.
        await(() -> ShadowLog.getLogsForTag("pegsol").stream().anyMatch(log -> log.throwable instanceof VolleyError));
        assertEquals(ProductState.NOT_AVAILABLE, state(Rules.STANDARD));

        // A pending purchase (purchaseState 4) is recorded as pending.
        new BillingCallback(manager, 0).handlePurchases(Arrays.asList(
                new Purchase("{\"productId\":\"solver.standard\",\"purchaseState\":4}", "")));
        // The pending purchase ends up as a record that getState reads as PENDING, the answer it
        // gives for solver state 1.
        await(() -> state(Rules.STANDARD) == ProductState.PENDING);
    }
}
