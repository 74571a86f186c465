/*
 * Tests GameViewModel's own game rules with no solver involved. The rules covered are how
 * refreshState classifies a position, what applyMove does to the board, the history and the
 * vibrator, and how undoMove steps back. Each test gets a new model from the application context,
 * so nothing carries over between tests. Positions are peg bit masks on the TRIANGULAR board, and
 * the move history is a stack of earlier masks.
 */
package solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.robolectric.RuntimeEnvironment;

import app.playing.callbacks.ActivityState;
import app.playing.callbacks.GameViewModel;

import holder.Move;
import holder.Rules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's own rules in GameViewModel, with interactive mode off unless a test turns it on. */
@RunWith(RobolectricTestRunner.class)
public class GameViewModelTest {
    private GameViewModel game;

    @Before
    public void newGame() {
        game = new GameViewModel(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a position directly: it empties the history and, when played is set, pushes the start
     * board as one earlier move. It then sets the pegs and refreshes with false
     * (InteractivePlayTest passes true when it waits for the solver), then returns the resulting
     * state.
     */
    private ActivityState stateAt(long pegs, boolean played) {
        game.getMoveHistory().clear();
        if (played) {
            game.getMoveHistory().push(Rules.TRIANGULAR.bits);
        }
        game.getCurrentMove().setValue(pegs);
        game.refreshState(false);
        return game.getGameState().getValue();
    }

    @Test
    public void refreshStateFollowsThePosition() {
        // No puzzle has been chosen yet, so even the full start board counts as LAUNCHING.
        assertEquals(ActivityState.LAUNCHING, stateAt(Rules.TRIANGULAR.bits, false));
        game.getPuzzle().setValue(Rules.TRIANGULAR);
        // With a puzzle set, an empty board (mask 0) still stays LAUNCHING.
        assertEquals(ActivityState.LAUNCHING, stateAt(0L, false));
        // The start board with an empty history is STARTING; the same board after a move would not
        // be.
        assertEquals(ActivityState.STARTING, stateAt(Rules.TRIANGULAR.bits, false));
        assertEquals(ActivityState.WIN, stateAt(Rules.TRIANGULAR.goal, true));
        // Pegs on holes 5 and 12 only, after a move, must be judged GAME_OVER.
        assertEquals(ActivityState.GAME_OVER, stateAt(1L << 5 | 1L << 12, true));
        // Pegs on 1 and 3 give PLAYING: 3 can still jump over 1 into 0.
        assertEquals(ActivityState.PLAYING, stateAt(1L << 1 | 1L << 3, true));
        // The refresh above passed false, and no loader was created.
        assertNull(game.getLoader());
    }

    @Test
    public void applyMovePlaysOrParksTheMove() {
        // Move(3, 1, 0) is peg 3 jumping over 1 into hole 0.
        Move first = new Move(3, 1, 0);
        // Without a puzzle, applyMove still returns true but records nothing in the history.
        assertTrue(game.applyMove(first));
        assertTrue(game.getMoveHistory().isEmpty());

        game.getPuzzle().setValue(Rules.TRIANGULAR);
        game.getCurrentMove().setValue(Rules.TRIANGULAR.bits);
        game.setVibrateEnabled(true);
        assertTrue(game.applyMove(first));
        // Worked value: the start mask loses bits 3 and 1 (the jumper and the jumped peg) and
        // gains bit 0 (the landing hole).
        assertEquals(Rules.TRIANGULAR.bits & ~(1L << 3 | 1L << 1) | 1L, (long) game.getCurrentMove().getValue());
        // The history top holds the position from before the move, which is what undo restores.
        assertEquals(Rules.TRIANGULAR.bits, (long) game.getMoveHistory().peek());
        assertEquals(ActivityState.PLAYING, game.getGameState().getValue());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication()
                .getSystemService(Context.VIBRATOR_SERVICE);
        // With vibration enabled, the move sets the shadow vibrator vibrating.
        assertTrue(shadowOf(vibrator).isVibrating());

        // Interactive with "no defeat", before the solver answered: parked, not played.
        game.setInteractive(true);
        game.setNoDefeat(true);
        Move second = new Move(5, 4, 3);
        assertTrue(game.applyMove(second));
        // The same Move object is kept as pending, and the board and history stay as they were:
        // size 1 comes from the first move only.
        assertSame(second, game.getPendingMove().getValue());
        assertEquals(1, game.getMoveHistory().size());
    }

    @Test
    public void undoReturnsToThePreviousPosition() {
        game.getPuzzle().setValue(Rules.TRIANGULAR);
        game.getCurrentMove().setValue(Rules.TRIANGULAR.bits);
        // The refresh puts the model in STARTING before the move, so the undo below can be checked
        // against it.
        game.refreshState(false);
        game.applyMove(new Move(3, 1, 0));
        // One undo pops the single history entry and restores both the start board and the
        // STARTING state.
        game.undoMove();
        assertEquals(Rules.TRIANGULAR.bits, (long) game.getCurrentMove().getValue());
        assertTrue(game.getMoveHistory().isEmpty());
        assertEquals(ActivityState.STARTING, game.getGameState().getValue());
        // A second undo with an empty history leaves the board unchanged.
        game.undoMove();
        assertEquals(Rules.TRIANGULAR.bits, (long) game.getCurrentMove().getValue());
    }
}
