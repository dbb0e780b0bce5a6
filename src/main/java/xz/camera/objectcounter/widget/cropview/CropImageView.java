/*
 * An ImageView that strokes a white rectangle inside its bounds while its overlay flag is on;
 * setShowCropOverlay flips the flag and redraws.
 */
package xz.camera.objectcounter.widget.cropview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the bitmap that it is given; the crop overlay, a frame around the view, is drawn unless
 * it is turned off.
 */
public class CropImageView extends ImageView {
    private final Paint overlayPaint = new Paint();
    private boolean showCropOverlay = true;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayPaint.setStyle(Paint.Style.STROKE);
        // A 4 px stroke is centred on the rectangle's edge, so the 2 px inset in onDraw keeps the
        // whole line inside the view.
        overlayPaint.setStrokeWidth(4f);
        overlayPaint.setColor(Color.WHITE);
    }

    public void setShowCropOverlay(boolean show) {
        showCropOverlay = show;
        // Without invalidate the view keeps its old frame until something else redraws it.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showCropOverlay) {
            canvas.drawRect(2f, 2f, getWidth() - 2f, getHeight() - 2f, overlayPaint);
        }
    }
}
