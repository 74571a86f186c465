/*
 * Opens the solution screen for a set of rules and a stack of peg positions, both taken from the
 * launching intent. The fragment is committed synchronously so its PuzzleViewModel exists before
 * the positions are written into it.
 */
package ch.obtania.pegsol.android.solution;

import holder.Rules;

import viewmodel.PuzzleViewModel;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Collections;

/**
 * L'activité contient le fragment qui montre les détails de la solution.
 */
public class SolutionActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        if (savedInstanceState == null) {
            Rules rules = (Rules) getIntent().getSerializableExtra("rules");
            if (rules == null) {
                rules = Rules.TRIANGULAR;
            }
            long[] pegBitsStack = getIntent().getLongArrayExtra("pegsBitsStack");
            // A missing or empty stack falls back to a one-entry stack holding rules.bits, so the
            // model never receives an empty array from this path.
            if (pegBitsStack == null || pegBitsStack.length == 0) {
                pegBitsStack = new long[]{rules.bits};
            }
            SolutionFragment solutionFragment = new SolutionFragment();
            Bundle extras = new Bundle(1);
            extras.putSerializable("rules", rules);
            solutionFragment.setArguments(extras);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
            backStackRecord.add(
                    android.R.id.content,
                    solutionFragment,
                    null);
            // commitNow runs the fragment's onCreate before returning, which sets
            // solutionFragment.viewModel; with commit, that field would still be null on the next
            // line.
            backStackRecord.commitNow();

            // Hand the positions to the fragment's model; reload if already observed
            PuzzleViewModel viewModel = solutionFragment.viewModel;
            viewModel.pegsBitsStack = pegBitsStack;
            viewModel.history = Collections.emptyList();
            // If resultData already exists, the solution is reloaded now with the new positions.
            // Otherwise the fragment creates resultData and calls loadSolution when its view is
            // built, after these fields are set.
            if (viewModel.resultData != null) {
                viewModel.loadSolution();
            }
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

}
