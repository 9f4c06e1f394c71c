// Stand-in for the company's shared library: holds the app's Volley request queue.
package cc.moov.sharedlib.common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ApiHelper {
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
            mQueue = Volley.newRequestQueue(context);
        }
        return mQueue;
    }

    public <T> Request<T> addRequest(Request<T> request) {
        return getRequestQueue().add(request);
    }
}
