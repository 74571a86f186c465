/*
 * Adds play to the board. Touch events go to a GestureDetector with long press turned off. When
 * the detector does not consume an ACTION_UP that ends a drag, the pointer is cleared, and a
 * release over a highlighted hole is handled as a tap on that hole. handleHoleTap finds the move
 * from the selected peg to that hole and asks the activity's view model to apply it, showing the
 * level dialog when that returns false. Touches are ignored while text is shown.
 */
package ch.obtania.pegsol.android.board;

import holder.Move;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import ch.obtania.pegsol.android.PlayingActivity;

import listeners.PlayListener;
import listeners.PlayGestureListener;

/**
 * Extended view that allows playing levels.
 */
public class PlayingBoardView extends BoardView {
    public final GestureDetector gestureDetector;
    public PlayListener playListener;

    public PlayingBoardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // create gesture detector, long press disabled
        gestureDetector = new GestureDetector(this.getContext(), new PlayGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
    }

    /**
     * The listener is cast to PlayingActivity, so it must be that activity. Only the first move
     * that matches is tried.
     */
    public final void handleHoleTap(final long holeBits) {
        if (getRules() == null || playListener == null) {
            return;
        }

        // find if move is possible with given hole tapped
        for (final Move move : getRules().moves) {
            if (move.from == getPegsSelectedBits()
                    && move.to == holeBits) {
                // validate move
                final PlayingActivity activity = (PlayingActivity) playListener;
                if (!activity.viewModel.applyMove(move)) {
                    activity.showLevelDialog();
                }
                break;
            }
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        if (getText() != null) {
            // no interaction while a text is shown
            return false;
        }
        boolean result = gestureDetector.onTouchEvent(event);
        if (!result) {
            // Only the release of a drag in progress, with both pointer coordinates set, is
            // handled here.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && pointerX != null && pointerY != null) {
                // finish dragging
                pointerX = null;
                pointerY = null;
                invalidate();
                // handle hole tap
                long holesTappedBits = findHoleBits(event.getX(), event.getY());
                if ((getHolesHighlightBits() & holesTappedBits) > 0L) {
                    handleHoleTap(holesTappedBits);
                }
                // The up event counts as consumed even when no move results.
                result = true;
            }
        }
        return result;
    }

    public void setOnPlayListener(final PlayListener playListener) {
        this.playListener = playListener;
    }
}
