// Stand-in name for Volley's NoConnectionError (com.android.volley), as the app's code calls it.
package com.android.a;

import com.android.volley.VolleyError;

public class l extends j {
    public l(VolleyError cause) {
        super(cause);
    }
}
