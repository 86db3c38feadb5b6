/*
 * Crops bitmaps to a circle for Glide by calling TransformationUtils.circleCrop at the requested
 * size. Glide keys its caches by equals, hashCode and updateDiskCacheKey, and all three are fixed
 * here: every instance is equal and writes the same ID bytes, so one cached result serves them
 * all.
 */
package biz.velbero.custom;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Crops an image to a circle, for the profile picture.
 */
public class CircleTransform extends BitmapTransformation {
    private static final byte[] ID = "biz.velbero.custom.CircleTransform".getBytes(StandardCharsets.UTF_8);

    /**
     * The context argument is ignored.
     */
    public CircleTransform(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return CircleTransform.class.hashCode();
    }
}
