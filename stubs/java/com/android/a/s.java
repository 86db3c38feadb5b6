// Stand-in name for Volley's ServerError (com.android.volley), as the app's code calls it.
package com.android.a;

import com.android.volley.VolleyError;

public class s extends u {
    public s(VolleyError cause) {
        super(cause);
    }
}
