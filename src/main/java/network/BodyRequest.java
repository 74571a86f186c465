package network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.nio.charset.Charset;

/**
 * A Volley request that sends the given JSON text as its body; the answer is delivered as text.
 */
public final class BodyRequest extends JsonRequest<String> {

    public BodyRequest(int method, String url, String body, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text = new String(response.data,
                Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8")));
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }
}
