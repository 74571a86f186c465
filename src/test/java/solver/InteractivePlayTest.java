/*
 * Tests interactive play against SolverServer, a local HTTP server started on the port named in
 * the app's solver_url. Each test starts that server and a GameViewModel in interactive mode.
 * Teardown stops the server and the Volley RequestQueue kept in ObjectHolder, then clears
 * ObjectHolder's shared instance so it doesn't reach the next test. Solver replies arrive through
 * the main looper, so await polls a condition while idling that looper. The tests cover the
 * solver's valid moves, the no-defeat rule, failures turned into status strings, no request for an
 * unowned STANDARD puzzle, and PuzzleViewModel's solution steps.
 */
package solver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import org.robolectric.RuntimeEnvironment;

import app.playing.callbacks.GameViewModel;

import billing.ProductState;

import ch.obtania.pegsol.android.R;

import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpServer;

import holder.Move;
import holder.ObjectHolder;
import holder.Rules;
import holder.Solution;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import viewmodel.PuzzleViewModel;

/**
 * Interactive play against the solver stand-in, started on the port of the app's solver_url.
 * TRIANGULAR holes: 0 / 1 2 / 3 4 5 / ...; pegs on 1, 4 and 5 (bits 50) are two moves from the
 * goal: 5 over 4 into 3 (bits 10), then 3 over 1 into 0 (bits 1); 1 over 4 into 8 loses.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractivePlayTest {
    /**
     * Bits 1, 4 and 5 give 2 + 16 + 32 = 50.
     */
    private static final long NEAR_END = 1L << 1 | 1L << 4 | 1L << 5;
    /**
     * Pegs on 5 and 8 (32 + 256) form a position from which the solver finds no solution.
     */
    private static final long LOST = 1L << 5 | 1L << 8;

    private Application app;
    private HttpServer server;
    private GameViewModel game;

    @Before
    public void startSolver() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The port is taken from the app's own solver_url so that the model's requests reach this
        // server.
        server = SolverServer.start(Uri.parse(app.getString(R.string.solver_url)).getPort());
        game = new GameViewModel(app);
        game.setInteractive(true);
    }

    @After
    public void stopSolver() {
        server.stop(0);
        ((RequestQueue) ObjectHolder.getInstance(app).getValue()).stop();
        ObjectHolder.Companion.setINSTANCE(null);
    }

    /**
     * Polls for at most 400 rounds of 25 ms, about ten seconds. Each round idles the main looper
     * so that replies posted there get delivered. On timeout it returns quietly, and the
     * assertions that follow report the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Plays from this position (history not empty unless start) and waits for the solver. */
    private void position(long pegs, boolean start) throws InterruptedException {
        // With start set, the history stays empty. Otherwise the start board is pushed as one
        // earlier move, so the position counts as mid-game.
        game.getMoveHistory().clear();
        if (!start) {
            game.getMoveHistory().push(Rules.TRIANGULAR.bits);
        }
        game.getPuzzle().setValue(Rules.TRIANGULAR);
        game.getCurrentMove().setValue(pegs);
        // Passing true sends the solver request. The wait below ends once the loading status is no
        // longer "loading", whether that is success or an error.
        game.refreshState(true);
        await(() -> !"loading".equals(game.getLoadingStatus().getValue()));
    }

    @Test
    public void validMovesAreTheSolversWinningPositions() throws Exception {
        position(Rules.TRIANGULAR.bits, true);
        // From the start board the solver must offer at least one move, and the list must match
        // the server's own winning positions.
        assertTrue(game.getValidMoves().getValue().length > 0);
        assertArrayEquals(SolverServer.BOARDS.get("TRIANGULAR").winning(Rules.TRIANGULAR.bits),
                game.getValidMoves().getValue());

        position(NEAR_END, false);
        // From NEAR_END only one continuation wins, 5 over 4 into 3, leaving bits 1 and 3 (mask
        // 10).
        assertArrayEquals(new long[]{1L << 1 | 1L << 3}, game.getValidMoves().getValue());
        assertArrayEquals(SolverServer.BOARDS.get("TRIANGULAR").winning(NEAR_END),
                game.getValidMoves().getValue());
        // A successful load leaves the loading status null.
        assertNull(game.getLoadingStatus().getValue());
    }

    @Test
    public void noDefeatRefusesALosingMoveAndPlaysAWinningOne() throws Exception {
        game.setNoDefeat(true);
        position(NEAR_END, false);
        Move losing = new Move(1, 4, 8);
        // Jumping 1 over 4 into 8 leads to LOST, so with no-defeat on it returns false. The move
        // is parked as pending and the board is not changed.
        assertFalse(game.applyMove(losing));
        assertSame(losing, game.getPendingMove().getValue());
        assertEquals(NEAR_END, (long) game.getCurrentMove().getValue());

        // The winning jump is played, and it also clears the move parked before.
        assertTrue(game.applyMove(new Move(5, 4, 3)));
        assertEquals(1L << 1 | 1L << 3, (long) game.getCurrentMove().getValue());
        assertNull(game.getPendingMove().getValue());
    }

    @Test
    public void failuresBecomeStatuses() throws Exception {
        position(LOST, false);
        // For a position with no solution, the status names the error and no valid moves are set.
        assertEquals("NoSolutionError", game.getLoadingStatus().getValue());
        assertNull(game.getValidMoves().getValue());

        // With the server stopped, the same request fails to connect, and a different status
        // follows.
        server.stop(0);
        position(NEAR_END, false);
        assertEquals("NoConnectionError", game.getLoadingStatus().getValue());
    }

    @Test
    public void standardNotOwnedSendsNoRequest() {
        game.getPuzzle().setValue(Rules.STANDARD);
        game.getCurrentMove().setValue(Rules.STANDARD.bits);
        // Products loaded, and no STANDARD purchase among them.
        game.setSkuMap(Collections.emptyMap());
        game.setPriceMap(Collections.emptyMap());
        game.refreshState(true);
        assertEquals(ProductState.NOT_AVAILABLE, game.computeEntitlement());
        // No loader and no loading status show that refreshState(true) sent nothing for a puzzle
        // that isn't owned.
        assertNull(game.getLoader());
        assertNull(game.getLoadingStatus().getValue());
    }

    @Test
    public void solutionScreenListsTheStepsToTheGoal() throws Exception {
        // The test fills PuzzleViewModel's fields directly. resultData has to exist before
        // loadSolution, which posts the steps into it.
        PuzzleViewModel puzzle = new PuzzleViewModel(app);
        puzzle.gameType = Rules.TRIANGULAR;
        // A stack of one position asks for the solution from NEAR_END.
        puzzle.pegsBitsStack = new long[]{NEAR_END};
        puzzle.resultData = new MutableLiveData<>();
        puzzle.loadSolution();
        await(() -> !"loading".equals(puzzle.loadingState.getValue()));

        assertEquals("success", puzzle.loadingState.getValue());
        List<Solution> steps = puzzle.resultData.getValue();
        // Two steps reach the goal from NEAR_END: first bits 1 and 3, then the goal mask.
        assertEquals(2, steps.size());
        assertEquals(12, steps.get(0).id);
        assertEquals(1L << 1 | 1L << 3, steps.get(0).pegs);
        // The first step's options hold the one winning move onward, 3 over 1 into 0.
        assertArrayEquals(new long[]{1L << 1 | 1L << 3}, steps.get(0).options);
        assertEquals(13, steps.get(1).id);
        assertEquals(Rules.TRIANGULAR.goal, steps.get(1).pegs);
    }
}
