package network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * A request to the solver server: GET of the query's address; the text of its answer goes to
 * onResponse, a failure (the server's "no solution" answer included) to onError.
 */
public final class PuzzleLoader extends StringRequest {

    public PuzzleLoader(String query, Response.Listener<String> onResponse,
                        Response.ErrorListener onError) {
        super(query, onResponse, onError);
    }
}
