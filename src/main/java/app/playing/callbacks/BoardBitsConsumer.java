/*
 * Pushes observed values into the playing board view; kind picks the setter: solution bit sets for
 * 0, peg bits for 1, selected bits for any other.
 */
package app.playing.callbacks;

import androidx.lifecycle.Observer;

import ch.obtania.pegsol.android.board.PlayingBoardView;

public final class BoardBitsConsumer implements Observer {
    public final int kind;
    public final PlayingBoardView board;
    public BoardBitsConsumer(PlayingBoardView view, int i) {
        this.kind=i;
        this.board = view;
    }

    @Override
    public final void onChanged(Object arg) {
        switch (kind) {
            case 0 -> board.setPegsSolutionsToBits((long[]) arg);
            case 1 -> {
                // A null Long fails on unboxing here and below.
                long selected = (Long) arg;
                board.setPegsBits(selected);
            }
            default -> {
                long bits = (Long) arg;
                board.setPegSelectedBits(bits);
            }
        }
    }
}
