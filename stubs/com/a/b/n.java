/*
 * Stand-in: the short name under which the exit screen calls Volley's response listeners
 * (com.mcxiaoke.volley); it hands each call on to com.android.volley.Response.
 */
package com.a.b;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class n {

    /** Gets the parsed answer. */
    public interface b_2<T> extends Response.Listener<T> {

        void a(T response);

        @Override
        default void onResponse(T response) {
            a(response);
        }
    }

    /** Gets the error when the request fails. */
    public interface a_2 extends Response.ErrorListener {

        void a(s error);

        @Override
        default void onErrorResponse(VolleyError error) {
            a(new s(error));
        }
    }
}
