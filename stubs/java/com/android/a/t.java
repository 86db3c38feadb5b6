// Stand-in name for Volley's TimeoutError (com.android.volley), as the app's code calls it.
package com.android.a;

import com.android.volley.VolleyError;

public class t extends u {
    public t(VolleyError cause) {
        super(cause);
    }
}
