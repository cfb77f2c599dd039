/*
 * Stand-in: the short name under which the exit screen sets Volley's retry policy
 * (com.android.volley.DefaultRetryPolicy).
 */
package com.a.b;

import com.android.volley.DefaultRetryPolicy;

public class d extends DefaultRetryPolicy {

    public d(int timeoutMs, int maxRetries, float backoffMultiplier) {
        super(timeoutMs, maxRetries, backoffMultiplier);
    }
}
