/*
 * Robolectric tests that the options screen shows or hides its preferences according to the chosen
 * Rules and the billing state of its solver. open starts OptionsActivity with the Rules in the
 * "rules" extra and idles the main looper before reading the fragment. assertShown checks five
 * preferences, with noDefeat covering both the no-defeat and the inconspicuous entry. The last
 * test feeds product and solver maps through two OptionsObserver instances to step through buy,
 * pending, owned and unavailable.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import ch.obtania.pegsol.android.R;
import ch.obtania.pegsol.android.options.OptionsActivity;
import ch.obtania.pegsol.android.options.OptionsActivity.OptionsFragment;

import compat.SkuRecord;
import compat.SolverRecord;

import holder.Rules;

import java.util.Collections;

import options.OptionsObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionsScreenTest {

    @Before
    @After
    public void forget() throws Exception {
        Screens.forget();
    }

    private static OptionsFragment open(Rules rules) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionsActivity.class)
                .putExtra("rules", rules);
        OptionsActivity activity = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
        // Idling runs the pending main-thread work, so the fragment is attached and its
        // preferences set up before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return (OptionsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void assertShown(OptionsFragment options, boolean interactive, boolean noDefeat,
                                    boolean buy, boolean status) {
        assertEquals(interactive, options.interactivePref.isVisible());
        assertEquals(noDefeat, options.noDefeatPref.isVisible());
        assertEquals(noDefeat, options.inconspicuousPref.isVisible());
        assertEquals(buy, options.solverPref.isVisible());
        assertEquals(status, options.solverLoadingPref.isVisible());
    }

    @Test
    public void standardNotOwnedShowsOnlyTheStatus() {
        assertShown(open(Rules.STANDARD), false, false, false, true);
    }

    @Test
    public void triangularShowsTheSwitchesAndInteractiveOffHidesItsTwo() {
        OptionsFragment options = open(Rules.TRIANGULAR);
        assertShown(options, true, true, false, false);
        // Turning interactive off hides the two dependent switches and stores false; reading with
        // a default of true proves the value was written.
        options.interactivePref.performClick();
        assertShown(options, true, false, false, false);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(options.requireContext())
                .getBoolean("interactive", true));
    }

    @Test
    public void entriesFollowTheSolverState() {
        OptionsFragment options = open(Rules.STANDARD);
        // Index 0 takes the product map and index 1 the solver map, both keyed by Rules.
        OptionsObserver skus = new OptionsObserver(options, 0);
        OptionsObserver solvers = new OptionsObserver(options, 1);
        skus.onChanged(Collections.singletonMap(Rules.STANDARD,
                new SkuRecord(true, "solver.standard", "inapp", "", "", "", "{}")));
        // A buyable product with no solver record shows only the buy entry.
        solvers.onChanged(Collections.emptyMap());
        assertShown(options, false, false, true, false);

        // Solver state 1 swaps the buy entry for the status entry with the pending summary.
        solvers.onChanged(Collections.singletonMap(Rules.STANDARD, new SolverRecord("STANDARD", 1)));
        assertShown(options, false, false, false, true);
        assertEquals(options.getString(R.string.billing_state_pending), options.solverLoadingPref.getSummary());

        // State 2 counts as owned, so STANDARD shows the same switches as TRIANGULAR.
        solvers.onChanged(Collections.singletonMap(Rules.STANDARD, new SolverRecord("STANDARD", 2)));
        assertShown(options, true, true, false, false);

        // With neither list holding STANDARD, only the status entry stays, now saying it is not
        // available.
        skus.onChanged(Collections.emptyMap());
        solvers.onChanged(Collections.emptyMap());
        assertShown(options, false, false, false, true);
        assertEquals(options.getString(R.string.billing_state_not_available), options.solverLoadingPref.getSummary());
    }
}
