package listeners;

import android.animation.ValueAnimator;

import ch.obtania.pegsol.android.board.BoardView;

import holder.Hole;

/**
 * Slides the moving peg from one hole to another: the board draws it at the pointer, which
 * follows the animated fraction along the straight line between the two holes.
 */
public final class MoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BoardView boardView;
    public final Hole from;
    public final Hole to;

    public MoveUpdateListener(final BoardView boardView, final Hole from, final Hole to) {
        this.boardView = boardView;
        this.from = from;
        this.to = to;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        final float fraction = animation.getAnimatedFraction();
        final float fromX = boardView.holeX(from.column, from.row);
        final float fromY = boardView.holeY(from.row);
        boardView.pointerX = fromX + (boardView.holeX(to.column, to.row) - fromX) * fraction;
        boardView.pointerY = fromY + (boardView.holeY(to.row) - fromY) * fraction;
        boardView.invalidate();
    }
}
