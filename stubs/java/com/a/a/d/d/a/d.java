// Stand-in name for Glide's BitmapTransformation (com.bumptech.glide.load.resource.bitmap), with
// the constructor the app's code calls.
package com.a.a.d.d.a;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public abstract class d extends BitmapTransformation {
    public d(Context context) {
        super();
    }
}
