/*
 * Stand-in: the short name under which the exit screen gets Volley's request error
 * (com.android.volley.VolleyError).
 */
package com.a.b;

import com.android.volley.VolleyError;

public class s extends VolleyError {

    public s(VolleyError error) {
        super(error.getMessage(), error);
    }
}
