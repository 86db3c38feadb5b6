// Stand-in name for Volley's VolleyError (com.android.volley), as the app's code calls it.
package com.android.a;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class u extends VolleyError {
    public u(VolleyError cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    /** The short-named error of the same kind as Volley's error, so instanceof checks hold. */
    public static u of(VolleyError e) {
        if (e instanceof u) return (u) e;
        if (e instanceof TimeoutError) return new t(e);
        if (e instanceof NoConnectionError) return new l(e);
        if (e instanceof AuthFailureError) return new a_2(e);
        if (e instanceof ServerError) return new s(e);
        if (e instanceof NetworkError) return new j(e);
        if (e instanceof ParseError) return new m(e);
        return new u(e);
    }
}
