package holder;

/**
 * One hole of a board, by its row and its column in the board's grid.
 */
public final class Hole {
    public final int row;
    public final int column;

    public Hole(final int row, final int column) {
        this.row = row;
        this.column = column;
    }
}
