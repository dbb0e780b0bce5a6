package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Stand-in for Glide's BitmapResource, which is not served here: a Bitmap as a Resource.
 */
public class BitmapResource implements Resource<Bitmap> {
    private final Bitmap bitmap;

    private BitmapResource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static BitmapResource obtain(Bitmap bitmap, BitmapPool bitmapPool) {
        // The pool is ignored, unlike Glide, which recycles the bitmap into it.
        return bitmap == null ? null : new BitmapResource(bitmap);
    }

    @Override
    public Bitmap get() {
        return bitmap;
    }
}
