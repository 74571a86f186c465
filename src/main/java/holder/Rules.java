package holder;

import java.util.ArrayList;
import java.util.List;

import ch.obtania.pegsol.android.R;

/**
 * The boards that can be played. Each board starts full but for its objective hole, and is won
 * with one peg left in that hole. A rules value and its {@link BoardShape} share their name.
 */
public enum Rules {
    /** The 15-hole triangle, free; the apex (hole 0) is the objective. */
    TRIANGULAR(1L, R.string.rules_triangular, 0),
    /** The 33-hole cross; the centre (hole 16) is the objective. */
    STANDARD(2L, R.string.rules_standard, 16);

    /** Stable id of the board, for the new game list. */
    public final long id;
    /** The string resource of the board's title. */
    public final int titleRes;
    /** The start position: every hole holds a peg but the objective hole. */
    public final long bits;
    /** The winning position: one peg, in the objective hole. */
    public final long goal;
    /** Every move of the board, playable or not. */
    public final Move[] moves;

    Rules(final long id, final int titleRes, final int objectiveHole) {
        this.id = id;
        this.titleRes = titleRes;
        this.goal = 1L << objectiveHole;
        final BoardShape shape = BoardShape.valueOf(name());
        long all = 0L;
        final List<Move> list = new ArrayList<>();
        // The triangle's rows are also its diagonals, so it has two more directions than the
        // cross.
        final int[][] directions = shape == BoardShape.TRIANGULAR
                ? new int[][]{{0, 1}, {0, -1}, {1, 0}, {-1, 0}, {1, 1}, {-1, -1}}
                : new int[][]{{0, 1}, {0, -1}, {1, 0}, {-1, 0}};
        for (int row = 0; row < shape.grid.length; row++) {
            for (int column = 0; column < shape.grid[row].length; column++) {
                if (shape.holeBits(column, row) == 0L) {
                    continue;
                }
                all |= shape.holeBits(column, row);
                for (final int[] d : directions) {
                    if (shape.holeBits(column + d[1], row + d[0]) != 0L
                            && shape.holeBits(column + 2 * d[1], row + 2 * d[0]) != 0L) {
                        list.add(new Move(shape.grid[row][column],
                                shape.grid[row + d[0]][column + d[1]],
                                shape.grid[row + 2 * d[0]][column + 2 * d[1]]));
                    }
                }
            }
        }
        this.bits = all & ~goal;
        this.moves = list.toArray(new Move[0]);
    }

    /**
     * Whether the move can be played on these pegs: pegs in its start and jumped-over holes, its
     * landing hole empty.
     */
    public static boolean canPlay(final long pegs, final Move move) {
        return (pegs & move.removedBits) == move.removedBits && (pegs & move.setBits) == 0L;
    }

    /** The moves that can be played on these pegs. */
    public List<Move> legalMoves(final long pegs) {
        final List<Move> legal = new ArrayList<>();
        for (final Move move : moves) {
            if (canPlay(pegs, move)) {
                legal.add(move);
            }
        }
        return legal;
    }
}
