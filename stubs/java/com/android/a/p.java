// Stand-in names for Volley's Response listeners (com.android.volley.Response), as the app's code
// calls them: p.b<T>.a(T) = onResponse, p.a.a(u) = onErrorResponse.
package com.android.a;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class p {
    public interface b<T> extends Response.Listener<T> {
        void a(T response);

        @Override
        default void onResponse(T response) {
            a(response);
        }
    }

    public interface a extends Response.ErrorListener {
        void a(u error);

        @Override
        default void onErrorResponse(VolleyError error) {
            a(u.of(error));
        }
    }
}
