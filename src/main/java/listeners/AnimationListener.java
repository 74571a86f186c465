package listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ch.obtania.pegsol.android.board.AnimatingBoardView;

import holder.Move;

/**
 * Shows one move of an animated solution on the board. Kind 0 is the step: when it ends, the
 * moving peg is selected, so the holes it can jump to light up. Kind 1 is the slide: when it
 * starts, the peg leaves its hole (MoveUpdateListener draws it on its way); when it ends, the
 * move is played on the board.
 */
public final class AnimationListener extends AnimatorListenerAdapter {
    public final AnimatingBoardView boardView;
    public final Move move;
    public final int kind;

    public AnimationListener(final AnimatingBoardView boardView, final Move move, final int kind) {
        this.boardView = boardView;
        this.move = move;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        if (kind == 1) {
            boardView.setPegsBits(boardView.getPegsBits() & ~move.from);
        }
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if (kind == 0) {
            boardView.setPegSelectedBits(move.from);
        } else {
            boardView.pointerX = null;
            boardView.pointerY = null;
            boardView.setPegsBits(boardView.getPegsBits() & ~move.removedBits | move.setBits);
        }
    }
}
