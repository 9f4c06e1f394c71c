// Stand-in for the company's shared library: holds the app's Volley request queue. Its network is
// plain HttpURLConnection with no cache (Volley's own stacks need Apache HTTP classes that the
// platform no longer has); the cloud's answers are always read fresh.
package cc.moov.sharedlib.common;

import android.content.Context;
import android.os.SystemClock;

import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApiHelper {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private static ApiHelper sSingleton;

    private RequestQueue mQueue;
    private Context mContext;

    public static synchronized ApiHelper getSingleton() {
        if (sSingleton == null) {
            sSingleton = new ApiHelper();
        }
        return sSingleton;
    }

    public synchronized RequestQueue getRequestQueue() {
        Context context = ApplicationContextReference.getContext();
        // A new application context (a new process) gets a new queue.
        if (mQueue == null || mContext != context) {
            if (mQueue != null) {
                mQueue.stop();
            }
            mContext = context;
            mQueue = new RequestQueue(new NoCache(), new HttpNetwork());
            mQueue.start();
        }
        return mQueue;
    }

    public <T> Request<T> addRequest(Request<T> request) {
        return getRequestQueue().add(request);
    }

    private static class HttpNetwork implements Network {
        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            long started = SystemClock.elapsedRealtime();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setRequestMethod(METHODS[Math.max(request.getMethod(), 0)]);
                connection.setConnectTimeout(request.getTimeoutMs());
                connection.setReadTimeout(request.getTimeoutMs());
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                int code = connection.getResponseCode();
                byte[] data;
                try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    data = in == null ? new byte[0] : in.readAllBytes();
                }
                List<Header> headers = new ArrayList<>();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null) {
                        for (String value : header.getValue()) {
                            headers.add(new Header(header.getKey(), value));
                        }
                    }
                }
                NetworkResponse response = new NetworkResponse(code, data, false,
                        SystemClock.elapsedRealtime() - started, headers);
                // Unlike Volley's BasicNetwork, which raises ClientError for 4xx, AuthFailureError
                // for 401 and 403 and ServerError for 5xx, this stub raises ServerError for every
                // status of 300 or more.
                if (code >= 300) {
                    throw new ServerError(response);
                }
                return response;
            } catch (IOException e) {
                // Volley's BasicNetwork turns a socket timeout into a TimeoutError and retries it
                // under the request's retry policy, but here every IOException, timeouts included,
                // ends at once as a NoConnectionError.
                throw new NoConnectionError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
