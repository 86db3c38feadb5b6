// Stand-in name for Volley's StringRequest (com.android.volley.toolbox), as the app's code calls
// it: a() = getParams, b() = getHeaders, a(r) = setRetryPolicy.
package com.android.a.a;

import com.android.a.p;
import com.android.a.r;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.Collections;
import java.util.Map;

public class l extends StringRequest {
    public l(int method, String url, p.b<String> listener, p.a errorListener) {
        super(method, url, listener, errorListener);
    }

    protected Map<String, String> a() {
        return null;
    }

    public Map<String, String> b() {
        return Collections.emptyMap();
    }

    @Override
    protected Map<String, String> getParams() {
        return a();
    }

    @Override
    public Map<String, String> getHeaders() {
        return b();
    }

    public Request<?> a(r retryPolicy) {
        return setRetryPolicy(retryPolicy);
    }
}
