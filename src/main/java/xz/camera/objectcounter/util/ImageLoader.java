package xz.camera.objectcounter.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.load.p.c.t;

import xz.camera.objectcounter.transform.RoundedBitmapTransform;

public class ImageLoader {
    public static void loadRounded(Context context, ImageView imageView, Drawable drawable, int i) {
        RoundedBitmapTransform roundedBitmapTransform = new RoundedBitmapTransform(context, DensityUtils.dpToPx(context, i));
        roundedBitmapTransform.setRoundedCorners(true, true, false, false);
        b_2.t(context).q(drawable).a(new com.bumptech.glide.o.f_2().Y(roundedBitmapTransform)).p0(imageView);
    }

    public static void loadCropped(Context context, ImageView imageView, Drawable drawable, int i) {
        b_2.t(context).q(drawable).a(new com.bumptech.glide.o.f_2().c0(new com.bumptech.glide.load.p.c.g(), new t(i))).p0(imageView);
    }

    public static void loadUrlCropped(Context context, ImageView imageView, String str, int i) {
        b_2.t(context).r(str).a(new com.bumptech.glide.o.f_2().c0(new com.bumptech.glide.load.p.c.g(), new t(i))).p0(imageView);
    }
}
