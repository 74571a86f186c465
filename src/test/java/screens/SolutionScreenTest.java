/*
 * Robolectric test of the solution screen, run against a local solver HTTP server. The server
 * listens on the port of the solver_url resource, so the app's requests reach it. load waits until
 * the view model's loadingState is "success" and returns resultData, a list of Solution steps
 * whose first entry lists the winning next positions as options and the chosen one as pegs. chosen
 * lays the list out and reports whether a row's completed icon is visible, so the test can check
 * which option is marked before and after clicking the other one.
 */
package screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ch.obtania.pegsol.android.R;
import ch.obtania.pegsol.android.solution.SolutionActivity;
import ch.obtania.pegsol.android.solution.SolutionFragment;

import com.sun.net.httpserver.HttpServer;

import holder.Rules;
import holder.Solution;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solver.SolverServer;

@RunWith(RobolectricTestRunner.class)
public class SolutionScreenTest {

    @Before
    @After
    public void forget() throws Exception {
        Screens.forget();
    }

    private static List<Solution> load(SolutionFragment fragment) throws Exception {
        Screens.await(() -> "success".equals(fragment.viewModel.loadingState.getValue()));
        assertEquals(View.GONE, fragment.progressBar.getVisibility());
        return fragment.viewModel.resultData.getValue();
    }

    /** Whether the row of that option shows the completed icon of the chosen one. */
    private static boolean chosen(SolutionFragment fragment, int option) {
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        // The list has one row per option; TRIANGULAR has two first moves that still win.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(option).itemView;
        return row.findViewById(R.id.icon_completed).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsTheWinningNextPositionsAndLoadsTheLineOfTheOneClicked() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The server is stopped in finally, freeing the port even when an assertion fails.
        HttpServer server = SolverServer.start(Uri.parse(app.getString(R.string.solver_url)).getPort());
        try {
            Intent intent = new Intent(app, SolutionActivity.class).putExtra("rules", Rules.TRIANGULAR);
            SolutionFragment fragment = (SolutionFragment) Robolectric.buildActivity(SolutionActivity.class, intent)
                    .setup().get().getSupportFragmentManager().findFragmentById(android.R.id.content);
            // Both first moves of the triangle still win: two rows, the line's one chosen.
            Solution first = load(fragment).get(0);
            // Each next position clears a move's removedBits from the start and sets its setBits;
            // sorting matches the order of options and lets binarySearch work.
            long[] next = Rules.TRIANGULAR.legalMoves(Rules.TRIANGULAR.bits).stream()
                    .mapToLong(m -> Rules.TRIANGULAR.bits & ~m.removedBits | m.setBits).sorted().toArray();
            assertEquals(1, first.id);
            assertArrayEquals(next, first.options);
            // binarySearch gives 0 or 1 for the chosen position, so 1 minus it is the other: a
            // chosen index of 1 gives 0.
            int other = 1 - Arrays.binarySearch(next, first.pegs);
            assertTrue(chosen(fragment, 1 - other) && !chosen(fragment, other));

            fragment.getView().<RecyclerView>findViewById(R.id.recyclerView)
                    .findViewHolderForAdapterPosition(other).itemView.performClick();
            List<Solution> line = load(fragment);
            // The first step is the same object, updated in place, so its pegs now equal the
            // clicked position.
            assertSame(first, line.get(0));
            assertEquals(next[other], first.pegs);
            assertTrue(chosen(fragment, other) && !chosen(fragment, 1 - other));
            // The line goes on from the clicked position to the win: 13 moves from the start.
            assertTrue(Rules.TRIANGULAR.legalMoves(first.pegs).stream()
                    .anyMatch(m -> (first.pegs & ~m.removedBits | m.setBits) == line.get(1).pegs));
            // Thirteen steps in all, from the first move to the goal at index 12.
            assertEquals(13, line.size());
            assertEquals(Rules.TRIANGULAR.goal, line.get(12).pegs);
        } finally {
            server.stop(0);
        }
    }
}
