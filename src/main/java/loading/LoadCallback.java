package loading;

import app.playing.callbacks.GameViewModel;

import com.android.volley.Response;

import holder.Rules;

import java.util.Arrays;

/**
 * Takes the solver's answer for one position: the next positions that still win, separated by
 * commas. They become the view model's valid moves, sorted, while its rules and position are still
 * the ones asked about; the loading status is then cleared.
 */
public final class LoadCallback implements Response.Listener<String> {
    public final long move;
    public final GameViewModel viewModel;
    public final Rules rules;

    public LoadCallback(long move, GameViewModel viewModel, Rules rules) {
        this.move = move;
        this.viewModel = viewModel;
        this.rules = rules;
    }

    @Override
    public void onResponse(String response) {
        Long current = viewModel.getCurrentMove().getValue();
        if (rules != viewModel.getPuzzle().getValue() || current == null || current != move) {
            return;
        }
        long[] moves = response.isEmpty() ? new long[0]
                : Arrays.stream(response.split(",")).mapToLong(Long::parseLong).toArray();
        Arrays.sort(moves);
        viewModel.getValidMoves().setValue(moves);
        viewModel.getLoadingStatus().setValue(null);
    }
}
