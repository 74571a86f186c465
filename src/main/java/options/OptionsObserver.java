package options;

import androidx.lifecycle.Observer;

import ch.obtania.pegsol.android.options.OptionsActivity.OptionsFragment;

import java.util.Map;

/**
 * Mode 0 takes the purchasable solvers by rules and other modes the solver records by rules. Each
 * fills one map of the fragment, which then refreshes the visible entries.
 */
public final class OptionsObserver implements Observer {
    public final OptionsFragment fragment;
    public final int mode;

    public OptionsObserver(OptionsFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onChanged(final Object value) {
        if (mode == 0) {
            fragment.solverMap = (Map) value;
        } else {
            fragment.stateMap = (Map) value;
        }
        fragment.refreshStates();
    }
}
