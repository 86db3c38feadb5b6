// Stand-in name for Glide's Transition (com.bumptech.glide.request.transition); the app's code
// only names the type.
package com.a.a.h.a;

public interface c<R> {
}
