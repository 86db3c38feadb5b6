// Stand-in name for Volley's ParseError (com.android.volley), as the app's code calls it.
package com.android.a;

import com.android.volley.VolleyError;

public class m extends u {
    public m(VolleyError cause) {
        super(cause);
    }
}
