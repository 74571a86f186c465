package ch.obtania.pegsol.android.options;

import ch.obtania.pegsol.android.R;

import options.InteractiveChangeListener;
import options.OptionsObserver;

import holder.Rules;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Transformations;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import billing.BillingViewModel;
import billing.MapTransform;
import billing.ProductState;

import com.google.android.gms.internal.play_billing.A_2;

import compat.ResourceWrapper;
import compat.SolverInfo;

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
            actionBar.m(true);
            actionBar.n();
        }

        // Only on first creation. A restored fragment keeps the arguments it was given.
        if (savedInstanceState == null) {
            // A missing extra falls back to TRIANGULAR. The fragment always receives a non-null
            // value under the same "rules" key.
            Rules rules = (Rules) getIntent().getSerializableExtra("rules");
            if (rules == null) {
                rules = Rules.TRIANGULAR;
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            BackStackRecord backStackRecord = new BackStackRecord(fragmentManager);
            Fragment fragment = new OptionsFragment();
            Bundle args = new Bundle(1);
            args.putSerializable("rules", rules);
            fragment.setArguments(args);
            backStackRecord.doAddOp(
                    android.R.id.content,
                    fragment,
                    null, 1);
            backStackRecord.commitInternal(false);
        }

    }

    /**
     * Traiter le bouton <i>Up</i> de la barre d'actions comme un retour arrière.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().c();
        return true;
    }

    public static class OptionsFragment extends PreferenceFragmentCompat {

        public SwitchPreferenceCompat interactivePref;
        public SwitchPreferenceCompat noDefeatPref;
        public SwitchPreferenceCompat inconspicuousPref;
        public Preference solverPref;
        public Preference solverLoadingPref;
        public Rules rules;
        public BillingViewModel viewModel;
        public Map<Rules, SolverInfo> solverMap;
        public Map<Rules, ProductState> stateMap;

        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
            // These keys must exist in R.xml.preferences with these types. noDefeatPref and
            // inconspicuousPref are dereferenced whenever interactivePref is found, so all three
            // must be present together.
            interactivePref = (SwitchPreferenceCompat) findPreference("interactive");
            noDefeatPref = (SwitchPreferenceCompat) findPreference("no_defeat");
            inconspicuousPref = (SwitchPreferenceCompat) findPreference("inconspicuous");
            solverPref = findPreference("get_solver");
            solverLoadingPref = findPreference("solver_loading");
            if (interactivePref != null) {
                // The two dependent switches start from the interactive switch's current value.
                final boolean interactive = interactivePref.N;
                noDefeatPref.v(interactive);
                inconspicuousPref.v(interactive);
                interactivePref.e = new InteractiveChangeListener(0, this);
            }

            // Without arguments, rules stays null and getState receives null rules.
            if (getArguments() != null) {
                rules = (Rules) getArguments().getSerializable("rules");
            }

            viewModel = new ResourceWrapper(this)
                    .getViewModel(BillingViewModel.class);

            // Each map passes through MapTransform before reaching OptionsObserver. Tags 0 and 1
            // select the solverMap and stateMap paths.
            Transformations.h(viewModel.solverMap, new MapTransform(0))
                    .e(this, new OptionsObserver(this, 0));
            Transformations.h(viewModel.stateMap, new MapTransform(1))
                    .e(this, new OptionsObserver(this, 1));

            // solverMap and stateMap are still null here unless an observer has already set them,
            // so getState has to accept nulls.
            refreshStates();
        }

        /**
         * @param preference The Preference in the hierarchy that was clicked
         */
        @Override
        public final boolean onPreferenceTreeClick(Preference preference) {
            // Start buying the solver for the current rules
            if ("get_solver".equals(preference.l)) {
                // Needs solverMap to be filled. If the current rules have no SolverInfo, no
                // purchase starts, but the click is still consumed.
                SolverInfo info = solverMap.get(this.rules);

                if (info != null) {
                    viewModel.purchaseSolver(getActivity(), info);
                }
                return true;
            }

            return super.onPreferenceTreeClick(preference);
        }

        public final void refreshStates() {
            ProductState state = BillingViewModel.getState(this.rules, solverMap, stateMap);
            // Every switch requires ENTITLED. The two dependent ones also require the interactive
            // switch to be on.
            interactivePref.v(ProductState.ENTITLED.equals(state));
            noDefeatPref.v(interactivePref.N && ProductState.ENTITLED.equals(state));
            inconspicuousPref.v(interactivePref.N && ProductState.ENTITLED.equals(state));

            // The buy entry is only for PURCHASABLE. LOADING, PENDING and NOT_AVAILABLE show the
            // status entry instead, and any other state hides both.
            solverPref.v(ProductState.PURCHASABLE.equals(state));

            if (ProductState.LOADING.equals(state) || ProductState.PENDING.equals(state) || ProductState.NOT_AVAILABLE.equals(state)) {
                // Show the text matching the state as summary
                int summaryRes = A_2.t(state);
                String summary = solverLoadingPref.a.getString(summaryRes);
                // The summary is only reassigned when the text differs, so repeated identical
                // states do no extra work.
                if (!TextUtils.equals(summary, solverLoadingPref.h)) {
                    solverLoadingPref.h = summary;
                    solverLoadingPref.h();
                }
                solverLoadingPref.v(true);
            } else {
                solverLoadingPref.v(false);
            }
        }

    }

}
