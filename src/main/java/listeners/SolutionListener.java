package listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import ch.obtania.pegsol.android.board.AnimatingBoardView;

import holder.Move;
import holder.Rules;

/**
 * Loops an animated solution: when the whole sequence has ended, it is built again, this time
 * fading in, and started. A cancelled sequence is not repeated.
 */
public final class SolutionListener extends AnimatorListenerAdapter {
    public final AnimatingBoardView boardView;
    public final Rules rules;
    public final long pegsBits;
    public final Move[] solution;
    public boolean cancelled;

    public SolutionListener(final AnimatingBoardView boardView, final Rules rules,
                            final long pegsBits, final Move[] solution) {
        this.boardView = boardView;
        this.rules = rules;
        this.pegsBits = pegsBits;
        this.solution = solution;
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        if (cancelled) {
            return;
        }
        boardView.playMoves(rules, pegsBits, solution, true);
        boardView.animator.start();
    }
}
