/*
 * Stand-in: the short name under which the exit screen makes Volley's JSON object request
 * (com.android.volley.toolbox.JsonObjectRequest).
 */
package com.a.b.a;

import com.a.b.d;
import com.a.b.n;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class h extends JsonObjectRequest {

    public h(int method, String url, JSONObject body, n.b_2<JSONObject> onResponse, n.a_2 onError) {
        super(method, url, body, onResponse, onError);
    }

    /** Sets the retry policy. */
    public void a(d retryPolicy) {
        setRetryPolicy(retryPolicy);
    }
}
