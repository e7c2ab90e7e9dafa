/*
 * Holds one process-wide pair of Volley request queues, each created lazily on first use and then
 * kept. Callers get the single instance and add requests to one queue or the other. The second
 * queue pairs a plain HttpURLConnection stack with NoCache, so its responses are never stored or
 * served from a cache.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;

/**
 * The app's Volley request queues: one with the usual disk cache, and one with an empty cache
 * for answers that must always be fetched fresh.
 */
public class RequestHandler {

    private static RequestHandler instance;

    private final Context context;
    private RequestQueue requestQueue;
    private RequestQueue emptyRequestQueue;

    private RequestHandler(Context context) {
        // Only the application context is kept, so the singleton never holds on to the activity
        // that first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized RequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new RequestHandler(context);
        }
        return instance;
    }

    private synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    private synchronized RequestQueue getEmptyRequestQueue() {
        if (emptyRequestQueue == null) {
            // Volley.newRequestQueue starts its queue itself, but a queue built by hand must be
            // started, or the requests added to it would wait forever.
            emptyRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            emptyRequestQueue.start();
        }
        return emptyRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public <T> void addToEmptyRequestQueue(Request<T> request) {
        getEmptyRequestQueue().add(request);
    }
}
