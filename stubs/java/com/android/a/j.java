// Stand-in name for Volley's NetworkError (com.android.volley), as the app's code calls it.
package com.android.a;

import com.android.volley.VolleyError;

public class j extends u {
    public j(VolleyError cause) {
        super(cause);
    }
}
