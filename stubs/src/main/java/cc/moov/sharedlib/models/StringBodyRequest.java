// Stand-in for the company's shared library: a Volley request with a JSON string body, sent with
// the signed-in user's access token, whose reply is parsed with the given Gson into the given type.
package cc.moov.sharedlib.models;

import cc.moov.sharedlib.onboarding.User;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StringBodyRequest<T> extends Request<T> {
    private final String mBody;
    private final Gson mGson;
    private final Type mType;
    private final Response.Listener<T> mListener;
    private final String mToken;

    public StringBodyRequest(int method, String url, String body, Gson gson, Type type,
                             Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mBody = body;
        mGson = gson;
        mType = type;
        mListener = listener;
        User user = User.getCurrentUser();
        mToken = user != null ? user.getAccessToken() : null;
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (mToken != null) {
            headers.put("Authorization", "Bearer " + mToken);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return mBody == null || mBody.isEmpty() ? null : mBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = mGson.fromJson(json, mType);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
