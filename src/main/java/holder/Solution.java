package holder;

import java.util.Arrays;

/**
 * One step of a solution: the positions that still win from there (options, sorted ascending so
 * that they can be searched) and the one that is chosen (pegs).
 */
public final class Solution {
    public final int id;
    public long pegs;
    public final long[] options;

    public Solution(final int id, final long pegs, final long[] options) {
        this.id = id;
        this.pegs = pegs;
        this.options = options;
        Arrays.sort(this.options);
    }
}
