/*
 * Stand-in: the short name under which the exit screen gets a Volley request queue
 * (com.android.volley.toolbox.Volley.newRequestQueue) and sends a request on it.
 */
package com.a.b.a;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class k {

    private final RequestQueue queue;

    private k(RequestQueue queue) {
        this.queue = queue;
    }

    /** A new, started request queue. */
    public static k a(Context context) {
        return new k(Volley.newRequestQueue(context));
    }

    /** Sends the request. */
    public void a(Request<?> request) {
        queue.add(request);
    }
}
