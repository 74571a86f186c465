/*
 * Shows the moves of a solution in a list, fed by a fragment-scoped PuzzleViewModel. onCreate
 * fixes the game type from the "rules" argument. onCreateView builds the adapter with that type,
 * starts loading the first time resultData is needed, and attaches observers for the result and
 * the loading state. A progress bar and a status text are kept in public fields.
 */
package ch.obtania.pegsol.android.solution;

import ch.obtania.pegsol.android.R;

import holder.Rules;

import viewmodel.PuzzleViewModel;
import viewmodel.SolutionAdapter;
import viewmodel.SolutionObserver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fragment showing the List of Moves to solve the puzzle.
 */
public class SolutionFragment extends Fragment {

    public PuzzleViewModel viewModel;
    public ProgressBar progressBar;
    public TextView statusText;

    public SolutionFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this)
                .get(PuzzleViewModel.class);
        // Règles du jeu transmises en argument
        if ((getArguments() != null) && (getArguments().getSerializable("rules") != null)) {
            // Without a rules argument, the model keeps its current gameType.
            viewModel.gameType = (Rules) getArguments().getSerializable("rules");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_solution, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.addItemDecoration(new DividerItemDecoration(
                    view.getContext(),
                    DividerItemDecoration.VERTICAL));
            // Solution
            SolutionAdapter solutionAdapter = new SolutionAdapter(getContext(), viewModel.gameType, this);
            PuzzleViewModel puzzleViewModel = viewModel;
            // resultData is created and loaded only once per view model, so a view recreated after
            // rotation re-observes the retained result instead of reloading. SolutionActivity may
            // already have set pegsBitsStack before this runs.
            if (puzzleViewModel.resultData == null) {
                puzzleViewModel.resultData = new MutableLiveData();
                puzzleViewModel.loadSolution();
            }
            // Tag 0 connects the result to the adapter; the loadingState observer below uses tag 1
            // with this fragment.
            puzzleViewModel.resultData.observe(getViewLifecycleOwner(), new SolutionObserver(0, solutionAdapter));
            recyclerView.setAdapter(solutionAdapter);
        }

        // Status
        progressBar = view.findViewById(R.id.progressBar);
        statusText = view.findViewById(R.id.statusText);

        viewModel.loadingState.observe(getViewLifecycleOwner(), new SolutionObserver(1, this));

        return view;
    }
}
