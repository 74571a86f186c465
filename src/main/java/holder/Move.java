package holder;

/**
 * One jump: the peg in hole "from" jumps over the peg in hole "over" into the empty hole "to".
 * The constructor takes hole numbers; the fields are bit masks of those holes.
 */
public final class Move {
    public final long from;
    public final long to;
    /** The holes that the move empties: the start hole and the jumped-over hole. */
    public final long removedBits;
    /** The hole that the move fills: the landing hole. */
    public final long setBits;

    public Move(final int from, final int over, final int to) {
        this.from = 1L << from;
        this.to = 1L << to;
        this.removedBits = this.from | 1L << over;
        this.setBits = this.to;
    }
}
