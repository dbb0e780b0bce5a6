package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

/**
 * Stand-in for Glide's BitmapPool, which is not served here.
 */
public interface BitmapPool {
    Bitmap get(int width, int height, Bitmap.Config config);
}
