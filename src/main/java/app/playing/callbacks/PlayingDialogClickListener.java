/*
 * Handles dialog button clicks on the playing screen; only kind decides the action, and the which
 * index is ignored. Kinds 1, 5 and every unlisted kind clear the defeat flag. The others clear the
 * pending move, restart the current puzzle, query purchases, refresh state or undo a move.
 */
package app.playing.callbacks;

import android.content.DialogInterface;

import ch.obtania.pegsol.android.PlayingActivity;

import billing.BillingCallback;
import billing.BillingManager;

import playbilling.ProductQueryBuilder;

import holder.ObjectHolder;
import holder.Rules;

public final class PlayingDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final PlayingActivity activity;

    public PlayingDialogClickListener(PlayingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface iface, int which) {
        PlayingActivity patient = activity;
        switch (kind) {
            case 0 -> patient.viewModel.clearPending();
            case 1 -> {
                patient.clearDefeatFlag();
            }
            case 2 -> {
                GameViewModel model = patient.viewModel;
                // Restart re-reads the current puzzle, so a null puzzle fails at rules.bits.
                // History is cleared first, then the puzzle and current move are reset to its
                // start.
                Rules rules = (Rules) model.getPuzzle().getValue();
                model.getMoveHistory().clear();
                model.getPuzzle().setValue(rules);
                model.getCurrentMove().setValue(rules.bits);
                model.refreshState(true);
            }
            case 3 -> {
                BillingManager pollForResultAndRender = patient.settingsViewModel.billing;
                pollForResultAndRender.getClass();
                // The query value "inapp" is wrapped in an ObjectHolder and sent along with a
                // BillingCallback of kind 4, which receives the answer.
                ProductQueryBuilder ignored = new ProductQueryBuilder();
                ignored.value = "inapp";
                ObjectHolder params = new ObjectHolder(ignored);
                pollForResultAndRender.client.queryPurchases(params, new BillingCallback(pollForResultAndRender, 4));
            }
            case 4 -> patient.viewModel.refreshState(true);
            case 5 -> {
                patient.clearDefeatFlag();
            }
            case 6 -> patient.viewModel.undoMove();
            default -> {
                patient.clearDefeatFlag();
            }
        }
    }
}
