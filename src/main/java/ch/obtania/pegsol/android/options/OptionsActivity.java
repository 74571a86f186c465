/*
 * Shows game options for one set of rules in a preference screen that depends on billing state.
 * The rules come from the "rules" extra and default to TRIANGULAR. The activity forwards the rules
 * to OptionsFragment as an argument. The fragment loads the preference XML, looks up five
 * preferences, observes two mapped BillingViewModel streams, and calls refreshStates to derive a
 * ProductState from the rules and its two maps. That state decides which entries are visible, and
 * a click on the purchase entry starts a purchase for the current rules.
 */
package ch.obtania.pegsol.android.options;

import ch.obtania.pegsol.android.R;

import options.InteractiveChangeListener;
import options.OptionsObserver;

import holder.Rules;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import billing.BillingViewModel;
import billing.SkuMapper;
import billing.ProductState;

import compat.SkuRecord;
import compat.SolverRecord;

import java.util.Map;

/**
 * Show options: Interactive and Get solver.
 */
public class OptionsActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Only on first creation: after a configuration change the restored fragment keeps its
        // arguments, so it is not added again.
        if (savedInstanceState == null) {
            Rules rules = (Rules) getIntent().getSerializableExtra("rules");
            if (rules == null) {
                rules = Rules.TRIANGULAR;
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
            Fragment fragment = new OptionsFragment();
            Bundle args = new Bundle(1);
            args.putSerializable("rules", rules);
            fragment.setArguments(args);
            backStackRecord.add(
                    android.R.id.content,
                    fragment,
                    null);
            backStackRecord.commit();
        }

    }

    /**
     * Traiter le bouton <i>Up</i> de la barre d'actions comme un retour arrière.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }

    /**
     * Static and public so the fragment manager can recreate it through its no-argument
     * constructor.
     */
    public static class OptionsFragment extends PreferenceFragmentCompat {

        public SwitchPreferenceCompat interactivePref;
        public SwitchPreferenceCompat noDefeatPref;
        public SwitchPreferenceCompat inconspicuousPref;
        public Preference solverPref;
        public Preference solverLoadingPref;
        /**
         * The rules whose solver state governs this screen, read from the "rules" argument that
         * OptionsActivity always supplies.
         */
        public Rules rules;
        public BillingViewModel viewModel;
        /**
         * Both maps are keyed by Rules and are read with the current rules in refreshStates and in
         * the get_solver click.
         */
        public Map<Rules, SkuRecord> solverMap;
        public Map<Rules, SolverRecord> stateMap;

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
            interactivePref = (SwitchPreferenceCompat) findPreference("interactive");
            noDefeatPref = (SwitchPreferenceCompat) findPreference("no_defeat");
            inconspicuousPref = (SwitchPreferenceCompat) findPreference("inconspicuous");
            solverPref = findPreference("get_solver");
            solverLoadingPref = findPreference("solver_loading");
            // The initial visibility of the no-defeat and inconspicuous switches follows whether
            // the interactive switch is checked. The change listener receives tag 0 and this
            // fragment.
            if (interactivePref != null) {
                final boolean interactive = interactivePref.isChecked();
                noDefeatPref.setVisible(interactive);
                inconspicuousPref.setVisible(interactive);
                interactivePref.setOnPreferenceChangeListener(new InteractiveChangeListener(0, this));
            }

            if (getArguments() != null) {
                rules = (Rules) getArguments().getSerializable("rules");
            }

            // Scoped to this fragment, so the same instance is kept across configuration changes.
            viewModel = new ViewModelProvider(this)
                    .get(BillingViewModel.class);

            // Each map passes through SkuMapper before reaching OptionsObserver. Tags 0 and 1
            // select the solverMap and stateMap paths.
            Transformations.map(viewModel.skuDetails, new SkuMapper(0))
                    .observe(this, new OptionsObserver(this, 0));
            Transformations.map(viewModel.solvers, new SkuMapper(1))
                    .observe(this, new OptionsObserver(this, 1));

            // Called last, after all five preferences are looked up and the rules are read,
            // because it dereferences them.
            refreshStates();
        }

        /**
         * @param preference The Preference in the hierarchy that was clicked
         */
        @Override
        public final boolean onPreferenceTreeClick(Preference preference) {
            // Start buying the solver for the current rules
            if ("get_solver".equals(preference.getKey())) {
                // Needs solverMap to be filled. If the current rules have no SkuRecord, no
                // purchase starts, but the click is still consumed.
                SkuRecord info = solverMap.get(this.rules);

                if (info != null) {
                    viewModel.launchPurchase(getActivity(), info);
                }
                // Returning true marks the click as handled, so default preference handling is
                // skipped.
                return true;
            }

            return super.onPreferenceTreeClick(preference);
        }

        /**
         * Recomputes visibility from the ProductState of the current rules. The interactive switch
         * shows only when ENTITLED, and its two sub-switches only when it is also checked. The
         * purchase entry shows only when PURCHASABLE, and the loading entry for LOADING, PENDING
         * or NOT_AVAILABLE. For example, PENDING hides every switch and the purchase entry and
         * shows the loading entry with its status text.
         */
        public final void refreshStates() {
            ProductState state = BillingViewModel.getState(this.rules, solverMap, stateMap);
            interactivePref.setVisible(ProductState.ENTITLED.equals(state));
            noDefeatPref.setVisible(interactivePref.isChecked() && ProductState.ENTITLED.equals(state));
            inconspicuousPref.setVisible(interactivePref.isChecked() && ProductState.ENTITLED.equals(state));

            solverPref.setVisible(ProductState.PURCHASABLE.equals(state));

            if (ProductState.LOADING.equals(state) || ProductState.PENDING.equals(state) || ProductState.NOT_AVAILABLE.equals(state)) {
                // Show the text matching the state as summary
                int summaryRes = state.statusText();
                String summary = solverLoadingPref.getContext().getString(summaryRes);
                // The summary is replaced only when its text changes, which avoids redundant
                // updates on repeated refreshes.
                if (!TextUtils.equals(summary, solverLoadingPref.getSummary())) {
                    solverLoadingPref.setSummary(summary);
                }
                solverLoadingPref.setVisible(true);
            } else {
                solverLoadingPref.setVisible(false);
            }
        }

    }

}
