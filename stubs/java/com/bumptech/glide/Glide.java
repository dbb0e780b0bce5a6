package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.RequestOptions;

/**
 * Stand-in for the Glide image loader, which is not served here. A request decodes the drawable
 * or file, applies the options' transformations at the view's size and sets the result on the
 * ImageView, on the calling thread.
 */
public class Glide {
    /**
     * Every get allocates a new bitmap and none is reused, unlike Glide's LRU pool.
     */
    private static final BitmapPool BITMAP_POOL = (width, height, config) -> Bitmap.createBitmap(width, height, config);

    private final Context context;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public static Glide get(Context context) {
        return new Glide(context);
    }

    public BitmapPool getBitmapPool() {
        return BITMAP_POOL;
    }

    public RequestBuilder load(Drawable drawable) {
        return new RequestBuilder(context, drawable, null);
    }

    public RequestBuilder load(String path) {
        return new RequestBuilder(context, null, path);
    }

    /**
     * One load: its source and options.
     */
    public static class RequestBuilder {
        private final Context context;
        private final Drawable drawable;
        private final String path;
        private RequestOptions options = new RequestOptions();

        RequestBuilder(Context context, Drawable drawable, String path) {
            this.context = context;
            this.drawable = drawable;
            this.path = path;
        }

        public RequestBuilder apply(RequestOptions options) {
            this.options = options;
            return this;
        }

        /**
         * Decoding and transforming run at once on the calling thread with no cache, unlike Glide,
         * which loads off the main thread and caches results. The size comes from layout params,
         * the current view or the bitmap instead of waiting for layout.
         */
        public void into(ImageView view) {
            Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path) : toBitmap(drawable);
            if (bitmap == null) {
                view.setImageDrawable(null);
                return;
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int width = params != null && params.width > 0 ? params.width : view.getWidth() > 0 ? view.getWidth() : bitmap.getWidth();
            int height = params != null && params.height > 0 ? params.height : view.getHeight() > 0 ? view.getHeight() : bitmap.getHeight();
            Resource<Bitmap> resource = BitmapResource.obtain(bitmap, BITMAP_POOL);
            for (Transformation<Bitmap> transformation : options.getTransformations()) {
                resource = transformation.transform(context, resource, width, height);
            }
            view.setImageBitmap(resource.get());
        }

        private static Bitmap toBitmap(Drawable drawable) {
            if (drawable == null) {
                return null;
            }
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
