package listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;

import ch.obtania.pegsol.android.board.PlayingBoardView;

/**
 * Turns gestures on a playing board into play: a tap on a peg selects it, a tap on a highlighted
 * hole plays the selected peg there, and a drag carries the selected peg along under the finger
 * (the board drops it on release).
 */
public final class PlayGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final PlayingBoardView board;

    public PlayGestureListener(PlayingBoardView board) {
        this.board = board;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event makes the board receive the rest of the gesture.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        long holeBits = board.findHoleBits(e.getX(), e.getY());
        if ((board.getHolesHighlightBits() & holeBits) > 0L) {
            board.handleHoleTap(holeBits);
        } else {
            // The board masks the selection to its pegs, so a tap on an empty hole clears it.
            board.setPegSelectedBits(holeBits);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
        if (board.pointerX == null) {
            // A drag starts on a peg, which becomes the selected one.
            board.setPegSelectedBits(board.findHoleBits(down.getX(), down.getY()));
            if (board.getPegsSelectedBits() == 0L) {
                return false;
            }
        }
        board.pointerX = move.getX();
        board.pointerY = move.getY();
        board.invalidate();
        return true;
    }
}
