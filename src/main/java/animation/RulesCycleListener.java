package animation;

import android.animation.ValueAnimator;

import ch.obtania.pegsol.android.board.BoardView;

import holder.Rules;

/**
 * Shows each board in turn: the animated value runs from 0 to the number of rules, and its whole
 * part picks the rules that the board shows.
 */
public final class RulesCycleListener implements ValueAnimator.AnimatorUpdateListener {
    public final BoardView boardView;
    public final int count;

    public RulesCycleListener(final BoardView boardView, final int count) {
        this.boardView = boardView;
        this.count = count;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        final Rules rules = Rules.values()[(int) (float) animation.getAnimatedValue() % count];
        if (rules != boardView.getRules()) {
            boardView.setRules(rules);
        }
    }
}
