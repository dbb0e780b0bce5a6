/*
 * Glide helpers that load a drawable or a URL into an ImageView with rounded corners. loadRounded
 * uses RoundedBitmapTransform, converting its radius from dp to pixels and rounding only the two
 * top corners. The cropped variants use Glide's CenterCrop followed by RoundedCorners, and pass
 * their radius through unchanged.
 */
package xz.camera.objectcounter.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import xz.camera.objectcounter.transform.RoundedBitmapTransform;

public class ImageLoader {
    public static void loadRounded(Context context, ImageView imageView, Drawable drawable, int radiusDp) {
        RoundedBitmapTransform roundedBitmapTransform = new RoundedBitmapTransform(context, DensityUtils.dpToPx(context, radiusDp));
        roundedBitmapTransform.setRoundedCorners(true, true, false, false);
        Glide.with(context).load(drawable).apply(new RequestOptions().transform(roundedBitmapTransform)).into(imageView);
    }

    public static void loadCropped(Context context, ImageView imageView, Drawable drawable, int radius) {
        // CenterCrop runs first, so the corners are rounded on the image after it has been fitted.
        Glide.with(context).load(drawable).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius))).into(imageView);
    }

    public static void loadUrlCropped(Context context, ImageView imageView, String path, int radius) {
        Glide.with(context).load(path).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius))).into(imageView);
    }
}
