// Stand-in name for Volley's RetryPolicy (com.android.volley), as the app's code writes it:
// a() = current timeout, b() = how many retries, a(u) = told of each failed attempt.
package com.android.a;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

public abstract class r implements RetryPolicy {
    private int attempts;

    public abstract int a();

    public abstract int b();

    public abstract void a(u error);

    @Override
    public int getCurrentTimeout() {
        return a();
    }

    @Override
    public int getCurrentRetryCount() {
        return attempts;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        a(u.of(error));
        if (++attempts > b()) {
            throw error;
        }
    }
}
