// Stand-in name for Glide's SimpleTarget (com.bumptech.glide.request.target), as the app's code
// calls it: a(resource, transition) = onResourceReady.
package com.a.a.h.b;

import com.a.a.h.a.c;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class g<R> extends SimpleTarget<R> {
    public abstract void a(R resource, c<? super R> transition);

    @Override
    public void onResourceReady(R resource, Transition<? super R> transition) {
        a(resource, null);
    }
}
