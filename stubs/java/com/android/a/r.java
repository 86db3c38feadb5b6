// Stand-in name for Volley's RetryPolicy (com.android.volley), as the app's code writes it:
// a() = getCurrentTimeout, b() = getCurrentRetryCount, a(u) = retry, which throws to give up.
package com.android.a;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

public abstract class r implements RetryPolicy {
    public abstract int a();

    public abstract int b();

    public abstract void a(u error) throws u;

    @Override
    public int getCurrentTimeout() {
        return a();
    }

    @Override
    public int getCurrentRetryCount() {
        return b();
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        a(u.of(error));
    }
}
