/*
 * Robolectric tests of the new-game list, which shows one row per Rules value and marks each row
 * from two billing lists: product records and solver records. The helpers lay out the RecyclerView
 * at a fixed size so rows have view holders to look up, read which of four status views a row
 * shows, and open the activity only once the adapter's maps have been filled. Screens.forget
 * clears the billing singletons and database around each test. The last test drives a bare adapter
 * through two LevelListObserver instances instead of a running activity.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.newgame.LevelListObserver;
import app.newgame.NewGameAdapter;
import app.newgame.RuleViewHolder;

import billing.BillingManager;

import ch.obtania.pegsol.android.R;
import ch.obtania.pegsol.android.newgame.NewGameActivity;

import compat.SkuRecord;
import compat.SolverRecord;

import holder.Rules;

import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NewGameScreenTest {

    /**
     * Running both before and after clears state left by a failing test as well as state left by
     * another test class.
     */
    @Before
    @After
    public void forget() throws Exception {
        Screens.forget();
    }

    /** What the row shows: the status text, or the id of the one icon or button that is visible. */
    private static Object shown(RuleViewHolder row) {
        Object shown = null;
        // The assertion below fails if more than one of these views is visible; if none is, null
        // is returned.
        for (int id : new int[] {R.id.tx_status, R.id.icon_completed, R.id.icon_lock, R.id.play_button}) {
            if (row.itemView.findViewById(id).getVisibility() == View.VISIBLE) {
                assertEquals(null, shown);
                // Status text comes back as a String and the other views as their Integer id, so
                // callers compare with getString or R.id values.
                shown = id == R.id.tx_status ? row.statusView.getText().toString() : id;
            }
        }
        return shown;
    }

    private static RuleViewHolder row(NewGameActivity activity, Rules rules) {
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content).getView();
        // RecyclerView creates view holders only during layout; without measure and layout,
        // findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        // One item per Rules value lets the ordinal serve as the adapter position.
        assertEquals(Rules.values().length, list.getAdapter().getItemCount());
        return (RuleViewHolder) list.findViewHolderForAdapterPosition(rules.ordinal());
    }

    /** Opens the list once both billing lists (and, with sku, STANDARD's product) have reached it. */
    private static NewGameActivity open(boolean sku) throws Exception {
        NewGameActivity activity = Robolectric.setupActivity(NewGameActivity.class);
        NewGameAdapter adapter = (NewGameAdapter) row(activity, Rules.STANDARD).getBindingAdapter();
        // Both maps start out null and are set as their lists arrive; with sku it also waits for
        // STANDARD's key in completedByRules, which the product list supplies.
        Screens.await(() -> adapter.statusByRules != null && adapter.completedByRules != null
                && (!sku || adapter.completedByRules.containsKey(Rules.STANDARD)));
        return activity;
    }

    @Test
    public void oneRowPerRulesAndATapOnTriangularPicksIt() throws Exception {
        NewGameActivity activity = open(false);
        for (Rules rules : Rules.values()) {
            assertSame(rules, row(activity, rules).boardView.getRules());
            assertEquals(activity.getString(rules.titleRes).toUpperCase(),
                    row(activity, rules).titleView.getText().toString());
        }
        // The store stand-in lists nothing here: TRIANGULAR is owned, STANDARD locked.
        assertEquals(R.id.icon_completed, shown(row(activity, Rules.TRIANGULAR)));
        assertEquals(R.id.icon_lock, shown(row(activity, Rules.STANDARD)));

        row(activity, Rules.TRIANGULAR).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertSame(Rules.TRIANGULAR, shadowOf(activity).getResultIntent().getSerializableExtra("rules"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStoreListsTheSolverAndItsBuyButtonStartsAnUnpaidPurchase() throws Exception {
        // Registering a resolver entry for the billing bind intent gives the billing client a
        // service to find; the first test runs without it and sees STANDARD locked.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), info);
        NewGameActivity activity = open(true);
        assertEquals(R.id.play_button, shown(row(activity, Rules.STANDARD)));

        // The purchase ends unpaid, which shows only as this log message under the "pegsol" tag,
        // and the row keeps its play button.
        row(activity, Rules.STANDARD).playButton.performClick();
        Screens.await(() -> ShadowLog.getLogsForTag("pegsol").stream()
                .anyMatch(log -> "The purchase was not paid.".equals(log.msg)));
        assertEquals(R.id.play_button, shown(row(activity, Rules.STANDARD)));
    }

    @Test
    public void rowStatesFollowTheBillingLists() {
        // As the assertions below show, position 0 is TRIANGULAR and position 1 is STANDARD, whose
        // product id is "solver.standard".
        NewGameAdapter adapter = new NewGameAdapter(null, Rules.values(), null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        RuleViewHolder row = adapter.createViewHolder(new FrameLayout(activity), 0);
        // Index 0 feeds the product list and index 1 the solver list.
        LevelListObserver skus = new LevelListObserver(adapter, 0);
        LevelListObserver solvers = new LevelListObserver(adapter, 1);
        // A true first argument makes the product buyable; the same id with false later turns the
        // row into the lock.
        SkuRecord sku = new SkuRecord(true, "solver.standard", "inapp", "", "", "", "{}");
        // The licence is being checked until both lists have come.
        adapter.bindViewHolder(row, 1);
        assertEquals(activity.getString(R.string.checking_play_licence), shown(row));
        skus.onChanged(Collections.singletonList(sku));
        adapter.bindViewHolder(row, 1);
        assertEquals(activity.getString(R.string.checking_play_licence), shown(row));
        // Only now have both lists arrived, so the row leaves the checking text.
        solvers.onChanged(Collections.singletonList(new SolverRecord("TRIANGULAR", 2)));
        adapter.bindViewHolder(row, 1);
        assertEquals(R.id.play_button, shown(row));
        assertSame(sku, row.playButton.getTag());
        adapter.bindViewHolder(row, 0);
        assertEquals(R.id.icon_completed, shown(row));
        skus.onChanged(Collections.singletonList(new SkuRecord(false, "solver.standard", "", "", "", "", "")));
        adapter.bindViewHolder(row, 1);
        assertEquals(R.id.icon_lock, shown(row));
        // Solver state 1 shows the pending text and state 2 the completed icon, even though the
        // product is no longer buyable.
        solvers.onChanged(Collections.singletonList(new SolverRecord("STANDARD", 1)));
        adapter.bindViewHolder(row, 1);
        assertEquals(activity.getString(R.string.purchase_pending), shown(row));
        solvers.onChanged(Collections.singletonList(new SolverRecord("STANDARD", 2)));
        adapter.bindViewHolder(row, 1);
        assertEquals(R.id.icon_completed, shown(row));
        // On a Turkish device the product of TRIANGULAR still maps to its rules both ways.
        Locale locale = Locale.getDefault();
        // Under Turkish rules, lowercasing "I" gives a dotless i, so a locale-dependent case
        // change would break the mapping between TRIANGULAR and "solver.triangular".
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("solver.triangular", BillingManager.skuId(Rules.TRIANGULAR));
            skus.onChanged(Collections.singletonList(new SkuRecord(true, "solver.triangular", "inapp", "", "", "", "{}")));
            assertTrue(adapter.completedByRules.containsKey(Rules.TRIANGULAR));
        } finally {
            // Restoring in finally keeps later tests off the Turkish locale even when an assertion
            // fails.
            Locale.setDefault(locale);
        }
    }
}
