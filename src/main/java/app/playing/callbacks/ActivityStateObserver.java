/*
 * Applies observed values to the playing screen; kind decides how the Object is cast and what it
 * drives: status text, pending peg cells, menu items from ActivityState or ProductState, a full
 * state update, or new rules. Each kind expects one value type, so a mismatched value fails at the
 * cast.
 */
package app.playing.callbacks;

import android.view.View;

import androidx.lifecycle.Observer;

import ch.obtania.pegsol.android.PlayingActivity;

import billing.ProductState;

import holder.Move;
import holder.Rules;

public final class ActivityStateObserver implements Observer {
    public final PlayingActivity activity;
    public final  int kind;

    public ActivityStateObserver(PlayingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object arg) {
        PlayingActivity act$ = activity;
        switch (kind) {
            case 0 -> {
                String message = (String) arg;
                act$.showStatus(message);
            }
            case 1 -> {
                Move move = (Move) arg;
                // A null move clears the pending cells by passing 0.
                act$.boardView.setPegPendingCellBits(move != null ? move.setBits : 0L);
            }
            case 2 -> {
                ActivityState state = (ActivityState) arg;
                // New game is hidden only while LAUNCHING and disabled only while STARTING, so a
                // null state shows and enables it. Reset copies newGameItem afterwards, so these
                // two lines must run first.
                act$.newGameItem.setVisible(!ActivityState.LAUNCHING.equals(state));
                act$.newGameItem.setEnabled(!ActivityState.STARTING.equals(state));
                act$.resetItem.setVisible(act$.newGameItem.isVisible());
                act$.resetItem.setEnabled(act$.newGameItem.isEnabled());
            }
            case 3 -> {
                ProductState productState = (ProductState) arg;
                // Interactive mode and undo appear only when ENTITLED, restart only when
                // PURCHASABLE; the switch uses GONE so it takes no space when hidden.
                act$.interactiveMenuItem.setVisible(ProductState.ENTITLED.equals(productState));
                act$.interactiveSwitch.setVisibility(act$.interactiveMenuItem.isVisible() ? View.VISIBLE : View.GONE);
                act$.undoItem.setVisible(ProductState.ENTITLED.equals(productState));
                act$.restartItem.setVisible(ProductState.PURCHASABLE.equals(productState));
                // Options shows status text only for LOADING, PENDING or NOT_AVAILABLE. Comparing
                // from the constants keeps a null state away from statusText() and just hides the
                // item.
                if (ProductState.LOADING.equals(productState) || ProductState.PENDING.equals(productState) || ProductState.NOT_AVAILABLE.equals(productState)) {
                    act$.optionsItem.setTitle(productState.statusText());
                    act$.optionsItem.setVisible(true);
                } else {
                    act$.optionsItem.setVisible(false);
                }
            }
            case 4 -> {
                ActivityState state = (ActivityState) arg;
                act$.updateForState(state);
            }
            default -> {
                Rules rules = (Rules) arg;
                act$.applyRules(rules);
            }
        }
    }
}
