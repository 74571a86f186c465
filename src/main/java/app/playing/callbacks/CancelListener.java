/*
 * Reacts to a cancelled dialog by calling the view model; kind picks the call: clear the pending
 * move, refresh state with true, or undo a move.
 */
package app.playing.callbacks;

import android.content.DialogInterface;

import ch.obtania.pegsol.android.PlayingActivity;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final PlayingActivity activity;

    public CancelListener(PlayingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0 -> activity.viewModel.clearPending();
            case 1 -> activity.viewModel.refreshState(true);
            default -> activity.viewModel.undoMove();
        }
    }
}
