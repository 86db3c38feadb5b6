// Stand-in name for Volley's AuthFailureError (com.android.volley), as the app's code calls it.
package com.android.a;

import com.android.volley.VolleyError;

public class a_2 extends u {
    public a_2(VolleyError cause) {
        super(cause);
    }
}
