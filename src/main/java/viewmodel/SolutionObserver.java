package viewmodel;

import holder.Solution;

import android.view.View;

import androidx.lifecycle.Observer;

import ch.obtania.pegsol.android.R;
import ch.obtania.pegsol.android.solution.SolutionFragment;

import java.util.List;

/**
 * Mode 0 hands the loaded line to the SolutionAdapter; other modes show the loading state on the
 * SolutionFragment: the progress bar while loading, a message when the load failed.
 */
public final class SolutionObserver implements Observer {
    public final int mode;
    public final Object target;

    public SolutionObserver(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onChanged(final Object value) {
        switch (mode) {
        case 0: {
            ((SolutionAdapter) target).setSolutions((List<Solution>) value);
        } break;
        default: {
            final SolutionFragment fragment = (SolutionFragment) target;
            final String state = (String) value;
            fragment.progressBar.setVisibility("loading".equals(state) ? View.VISIBLE : View.GONE);
            if (state == null || "loading".equals(state) || "success".equals(state)) {
                fragment.statusText.setVisibility(View.GONE);
            } else {
                fragment.statusText.setText(R.string.solution_load_error);
                fragment.statusText.setVisibility(View.VISIBLE);
            }
        } break;
        }
    }
}
