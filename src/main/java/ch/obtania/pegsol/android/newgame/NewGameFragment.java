/*
 * Shows every Rules value as a list or a two-column grid, choosing the layout from the screen
 * width in dp. The adapter is built with the host's NewGameListener, which is captured in
 * onAttach. Two LiveData streams from a fragment-scoped BillingViewModel are observed into that
 * adapter with tags 0 and 1. The observers are tied to the view lifecycle, so they detach when the
 * view is destroyed.
 */
package ch.obtania.pegsol.android.newgame;

import ch.obtania.pegsol.android.R;

import app.newgame.LevelListObserver;
import app.newgame.NewGameAdapter;
import app.newgame.NewGameListener;

import holder.Rules;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import billing.BillingViewModel;

import androidx.lifecycle.ViewModelProvider;

/**
 * Liste de toutes les règles de jeu disponibles.
 */
public class NewGameFragment extends Fragment {

    public BillingViewModel viewModel;
    /**
     * Set in onAttach, which runs before onCreateView, so it is non-null when passed to the
     * adapter; it is cleared in onDetach.
     */
    public NewGameListener listener;

    public NewGameFragment() {
        // Required empty public constructor
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this)
                .get(BillingViewModel.class);

        View view = inflater.inflate(R.layout.fragment_new_game, container, false);

        // If the inflated root is not a RecyclerView, it is returned as is, with no layout
        // manager, adapter or observers.
        if (view instanceof RecyclerView) {
            final RecyclerView recyclerView = (RecyclerView) view;
            Context context = view.getContext();
            
            // Compute the number of columns depending on screen width
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float screenWidth = metrics.widthPixels / metrics.density;
            // Width is in density-independent pixels. For example, 1080 px at density 3.0 gives
            // 360 dp and one column, while 1920 px at density 2.0 gives 960 dp and two columns.
            int spanCount = screenWidth > 600 ? 2 : 1;
            
            if (spanCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
            }
            // Both horizontal and vertical dividers are added so that grid cells are separated on
            // both axes.
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL));
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            NewGameAdapter adapter = new NewGameAdapter(this, Rules.values(), listener);
            viewModel.skuDetails.observe(getViewLifecycleOwner(), new LevelListObserver(adapter, 0));
            viewModel.solvers.observe(getViewLifecycleOwner(), new LevelListObserver(adapter, 1));
            recyclerView.setAdapter(adapter);

        }
        
        return view;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NewGameListener) {
            listener = (NewGameListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnNewGameListener");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

}
