package events;

import app.playing.callbacks.GameViewModel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Takes a failed request to the solver (kind 9, the only one used): the server's "no solution"
 * answer (HTTP 404) becomes the status "NoSolutionError", any other failure the name of its
 * Volley error ("NoConnectionError", "TimeoutError", "ServerError", ...).
 */
public final class EventCallback implements Response.ErrorListener {
    public final int kind;
    public final GameViewModel viewModel;

    public EventCallback(int kind, GameViewModel viewModel) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        boolean noSolution = error.networkResponse != null && error.networkResponse.statusCode == 404;
        viewModel.getLoadingStatus().setValue(noSolution ? "NoSolutionError" : error.getClass().getSimpleName());
    }
}
