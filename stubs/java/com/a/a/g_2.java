// Stand-in name for Glide (com.bumptech.glide), as the app's code calls it: a(Activity) and
// b(Context) = with; then a(String) = load, a(int) = placeholder, a(d[]) = transform,
// j() = asBitmap, and a(ImageView) / a(g target) = into.
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.a.a.d.d.a.d;
import com.a.a.h.b.g;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class g_2 {
    private final RequestManager manager;
    private String model;
    private RequestOptions options = new RequestOptions();
    private boolean asBitmap;

    private g_2(RequestManager manager) {
        this.manager = manager;
    }

    public static g_2 a(Activity activity) {
        return new g_2(Glide.with(activity));
    }

    public static g_2 b(Context context) {
        return new g_2(Glide.with(context));
    }

    public g_2 a(String model) {
        this.model = model;
        return this;
    }

    public g_2 a(int placeholder) {
        options = options.placeholder(placeholder);
        return this;
    }

    public g_2 a(d[] transformations) {
        options = options.transforms(transformations);
        return this;
    }

    public g_2 j() {
        asBitmap = true;
        return this;
    }

    public void a(ImageView view) {
        (asBitmap ? manager.asBitmap() : manager.asDrawable()).load(model).apply(options).into(view);
    }

    public void a(g<Bitmap> target) {
        RequestBuilder<Bitmap> builder = manager.asBitmap();
        builder.load(model).apply(options).into(target);
    }
}
