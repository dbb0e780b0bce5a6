/*
 * Crops a Glide-loaded bitmap, centered, to the aspect ratio of the requested output size, then
 * paints it into a new ARGB_8888 bitmap with rounded corners, squaring again any corner whose flag
 * is off. Callers build it with a radius in output pixels and may call setRoundedCorners before
 * the request runs; Glide then calls transform and folds updateDiskCacheKey into its cache key.
 * The image is drawn through a BitmapShader, so the crop offset and the corner clipping happen in
 * one drawRoundRect pass plus small square patches. All four flags start false, so without
 * setRoundedCorners every corner ends up square.
 */
package xz.camera.objectcounter.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that center-crops the bitmap to the target aspect ratio and
 * rounds its corners; corners not flagged as rounded are drawn square.
 */
public class RoundedBitmapTransform implements Transformation<Bitmap> {
    /**
     * Pool the output bitmap is taken from, and the pool BitmapResource returns it to.
     */
    private BitmapPool bitmapPool;
    private boolean roundBottomLeft;
    private boolean roundBottomRight;
    /**
     * Corner radius in output (target) pixels; transform rescales it to the size of the cropped
     * bitmap.
     */
    private float radius = 0.0f;
    private boolean roundTopLeft;
    private boolean roundTopRight;

    public RoundedBitmapTransform(Context context, float radius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Every field that changes the output goes into the key, so instances with a different
        // radius or different corner flags never share cached results.
        messageDigest.update((getClass().getName() + radius + roundTopLeft + roundTopRight + roundBottomLeft + roundBottomRight).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Must be called before Glide runs the transform, because both transform and the cache key
     * read these flags.
     */
    public void setRoundedCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.roundTopLeft = topLeft;
        this.roundTopRight = topRight;
        this.roundBottomLeft = bottomLeft;
        this.roundBottomRight = bottomRight;
    }

    @Override
    @NonNull
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();
        int width;
        int height;
        // Landscape target: keep the full source width and derive the height from the target
        // ratio; if the source is too short for that, keep its full height instead. Example: a
        // 200x100 target on a 400x300 source gives height 400*0.5=200, so the crop is 400x200.
        if (outWidth > outHeight) {
            float shortSide = outHeight;
            float longSide = outWidth;
            width = bitmap.getWidth();
            height = (int) (bitmap.getWidth() * (shortSide / longSide));
            if (height > bitmap.getHeight()) {
                height = bitmap.getHeight();
                width = (int) (bitmap.getHeight() * (longSide / shortSide));
            }
        } else if (outWidth < outHeight) {
            float shortSide = outWidth;
            float longSide = outHeight;
            height = bitmap.getHeight();
            width = (int) (bitmap.getHeight() * (shortSide / longSide));
            if (width > bitmap.getWidth()) {
                width = bitmap.getWidth();
                height = (int) (bitmap.getWidth() * (longSide / shortSide));
            }
        } else {
            // Square target: the crop is a square on the shorter source side.
            width = Math.min(bitmap.getWidth(), bitmap.getHeight());
            height = width;
        }
        // Scale the radius from target size to the cropped bitmap size
        float radius = this.radius * height / outHeight;
        // The scaled radius keeps the corners in proportion once Glide fits the result to the
        // view; for example, 20 on a 100-pixel-high target with a 300-pixel-high crop gives 60. A
        // pooled bitmap of the crop size is reused when one is available; otherwise a new one is
        // allocated.
        Bitmap result = this.bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Offsets that center the crop inside the source; cropping 400x200 from 400x300 gives
        // offsetX 0 and offsetY 50.
        int offsetX = (bitmap.getWidth() - width) / 2;
        int offsetY = (bitmap.getHeight() - height) / 2;
        if (offsetX != 0 || offsetY != 0) {
            Matrix matrix = new Matrix();
            // Shifting the shader by the negative offset samples the centered region at the canvas
            // origin; CLAMP never comes into play because the crop lies inside the source.
            matrix.setTranslate(-offsetX, -offsetY);
            bitmapShader.setLocalMatrix(matrix);
        }
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        // Rounds all four corners at once. The rectangles below then repaint a radius-sized square
        // at each corner that should stay sharp, using the same shader so the patch matches the
        // image.
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight()), radius, radius, paint);
        if (!this.roundTopLeft) {
            canvas.drawRect(0.0f, 0.0f, radius, radius, paint);
        }
        if (!this.roundTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0.0f, canvas.getWidth(), radius, paint);
        }
        if (!this.roundBottomLeft) {
            canvas.drawRect(0.0f, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (!this.roundBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }
        // Wraps the result so Glide returns it to the same pool when it is released.
        return BitmapResource.obtain(result, this.bitmapPool);
    }
}
