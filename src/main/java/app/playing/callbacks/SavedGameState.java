/*
 * Serializable record pairing a name with one bit value and an array of solution bits, all fixed
 * at construction.
 */
package app.playing.callbacks;

import java.io.Serializable;

public final class SavedGameState implements Serializable {

    public final String name;
    public final long bits;
    public final long[] solutionBits;

    public SavedGameState(String name, long bits, long[] solutionBits) {
        this.name = name;
        this.bits = bits;
        this.solutionBits = solutionBits;
    }
}
