/*
 * Checks the Rules start positions and the Move bit arithmetic that play builds on. A jump clears
 * its from and over holes and sets its target.
 */
package board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import holder.Move;
import holder.Rules;

import org.junit.Test;

public class RulesTest {

    @Test
    public void startPositionsAndTheirLegalMoves() {
        // The standard start has 32 pegs with hole 16 empty; the triangular start has 14 pegs with
        // hole 0 empty.
        assertEquals(32, Long.bitCount(Rules.STANDARD.bits));
        assertEquals(0L, Rules.STANDARD.bits & 1L << 16);
        assertEquals(14, Long.bitCount(Rules.TRIANGULAR.bits));
        assertEquals(0L, Rules.TRIANGULAR.bits & 1L);
        // Every first move fills the empty objective hole.
        assertEquals(4, Rules.STANDARD.legalMoves(Rules.STANDARD.bits).size());
        assertEquals(2, Rules.TRIANGULAR.legalMoves(Rules.TRIANGULAR.bits).size());
        // Every opening jump has setBits equal to goal, so the goal is the one empty hole of each
        // start.
        for (Rules rules : Rules.values()) {
            for (Move move : rules.legalMoves(rules.bits)) {
                assertEquals(rules.goal, move.setBits);
            }
        }
        // A board holding only the goal peg has no jump left.
        assertTrue(Rules.STANDARD.legalMoves(Rules.STANDARD.goal).isEmpty());
    }

    @Test
    public void moveBitsAndWhenItCanBePlayed() {
        Move move = new Move(8, 9, 10);
        assertEquals(1L << 8, move.from);
        assertEquals(1L << 10, move.to);
        assertEquals(1L << 8 | 1L << 9, move.removedBits);
        assertEquals(1L << 10, move.setBits);
        // canPlay needs pegs on from and over and an empty target; a filled target or a missing
        // over peg refuses the move.
        assertTrue(Rules.canPlay(1L << 8 | 1L << 9, move));
        assertFalse(Rules.canPlay(1L << 8 | 1L << 9 | 1L << 10, move));
        assertFalse(Rules.canPlay(1L << 8, move));
    }
}
