package com.app.twoway.network.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue of the process; every request of RequestApi goes through it.
 */
public class RequestManager {

    private static RequestQueue sRequestQueue;

    /**
     * Creates the queue on the first call, bound to the application context so no activity leaks.
     */
    public static synchronized RequestQueue getInstance(Context context) {
        // The synchronized method keeps two first callers from each creating a queue.
        if (sRequestQueue == null)
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return sRequestQueue;
    }
}
