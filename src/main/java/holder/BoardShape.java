package holder;

/**
 * How the holes of each {@link Rules} lie on a grid. A grid cell holds the number of its hole, or
 * -1 where there is no hole; holes are numbered row by row, so hole i is bit i.
 */
public enum BoardShape {
    /** The 15-hole triangle: row r holds r + 1 holes, each row shifted by half a cell. */
    TRIANGULAR(new int[][]{
            {0, -1, -1, -1, -1},
            {1, 2, -1, -1, -1},
            {3, 4, 5, -1, -1},
            {6, 7, 8, 9, -1},
            {10, 11, 12, 13, 14}}),
    /** The 33-hole cross; its centre is hole 16. */
    STANDARD(new int[][]{
            {-1, -1, 0, 1, 2, -1, -1},
            {-1, -1, 3, 4, 5, -1, -1},
            {6, 7, 8, 9, 10, 11, 12},
            {13, 14, 15, 16, 17, 18, 19},
            {20, 21, 22, 23, 24, 25, 26},
            {-1, -1, 27, 28, 29, -1, -1},
            {-1, -1, 30, 31, 32, -1, -1}});

    public final int[][] grid;

    BoardShape(final int[][] grid) {
        this.grid = grid;
    }

    /** The bit of the hole at this cell, or 0 where the cell is off the board or holds no hole. */
    public long holeBits(final int column, final int row) {
        if (row < 0 || row >= grid.length || column < 0 || column >= grid[row].length
                || grid[row][column] < 0) {
            return 0L;
        }
        return 1L << grid[row][column];
    }

    /** The hole of the lowest bit set in bits, or null when no hole of this board is set. */
    public Hole findHole(final long bits) {
        for (int row = 0; row < grid.length; row++) {
            for (int column = 0; column < grid[row].length; column++) {
                if ((holeBits(column, row) & bits) != 0L) {
                    return new Hole(row, column);
                }
            }
        }
        return null;
    }

    /** How far a row is shifted to the right: half a cell per row above the triangle's base. */
    public float rowOffset(final int row, final float cellSize) {
        if (this == TRIANGULAR) {
            return (grid.length - 1 - row) * cellSize / 2.0f;
        }
        return 0.0f;
    }
}
