package app.newgame;

import holder.Rules;

import compat.SkuRecord;
import compat.SolverRecord;

import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Mode 0 takes SkuRecord lists and other modes take SolverRecord lists. Each fills one map of the
 * owner, and notifyDataSetChanged() runs only once both maps exist.
 */
public final class LevelListObserver implements Observer {
	public final int mode;
	public final NewGameAdapter owner;

	public LevelListObserver(NewGameAdapter obj, int mode) {
		this.mode = mode;
		this.owner = obj;
	}

	@Override
	public void onChanged(final Object value) {
		final List solutions = (List) value;
		switch (mode) {
		case 0: {
			final NewGameAdapter obj = owner;
			// Expects a non-null list, because iterating it throws otherwise. The map is rebuilt
			// on every update.
			obj.completedByRules = new HashMap<>(Rules.values().length);
			for (SkuRecord sol : (List<SkuRecord>) solutions) {
				if (sol.canPurchase) {
					// the rules name follows a 7 character prefix
					obj.completedByRules.put(
						Rules.valueOf(sol.sku.substring(7).toUpperCase(Locale.ROOT)),
						sol
					);
				}
			}
			if (obj.completedByRules != null && obj.statusByRules != null) {
				obj.notifyDataSetChanged();
			}
		} break;
		default: {
		    // A null or empty list clears statusByRules, so rows keep showing the licence check
		    // and no refresh happens.
		    if (solutions == null || solutions.isEmpty()) {
		        owner.statusByRules = null;
		        return;
		    }

		    owner.statusByRules = new HashMap<>(Rules.values().length);
		    for (SolverRecord stts : (List<SolverRecord>) solutions) {
		        // Only states 1 and 2 are stored. For other rules the adapter falls back to the
		        // completed records.
		        if (stts.state == 1 || stts.state == 2) {
		            owner.statusByRules.put(Rules.valueOf(stts.name), stts);
		        }
		    }
		    if (owner.completedByRules != null && owner.statusByRules != null) {
		        owner.notifyDataSetChanged();
		    }
		} break;
		}
	}
}
