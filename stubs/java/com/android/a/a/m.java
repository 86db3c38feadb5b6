// Stand-in name for Volley's toolbox entry point (com.android.volley.toolbox.Volley):
// a(Context) = newRequestQueue, built on HttpURLConnection.
package com.android.a.a;

import android.content.Context;

import com.android.a.o;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class m {
    public static o a(Context context) {
        o queue = new o(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
