/*
 * Draws detection results over a photo: the source is copied into a new ARGB_8888 bitmap of the
 * same size, and each result's location becomes a filled rectangle with its index printed in the
 * center. The input bitmap and the list are only read, and the returned bitmap is always new.
 */
package xz.camera.objectcounter.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

import xz.camera.objectcounter.bean.CountResultBean;

public class ResultRenderer {
    // Shades each detected box and writes its 1-based number in the middle
    public static Bitmap drawResults(Bitmap bitmap, ArrayList<CountResultBean.DataBean.ResultBean> results) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint());
        Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setColor(Color.parseColor("#8049B877"));
        boxPaint.setDither(true);
        boxPaint.setFilterBitmap(true);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20.0f);
        // The font metrics are read once at size 20 and reused for every box, while the text size
        // itself changes from box to box.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        for (int i = 0; i < results.size(); i++) {
            CountResultBean.DataBean.ResultBean resultBean = results.get(i);
            // A location gives the top-left point plus a width and height; for example, point (10,
            // 20) with size 30x40 gives a rect from 10,20 to 40,60.
            Rect rect = new Rect(resultBean.getLocation().getPoint().getX(), resultBean.getLocation().getPoint().getY(), resultBean.getLocation().getPoint().getX() + resultBean.getLocation().getWidth(), resultBean.getLocation().getPoint().getY() + resultBean.getLocation().getHeight());
            canvas.drawRect(rect, boxPaint);
            String number = String.valueOf(i + 1);
            int shortSide = rect.width() > rect.height() ? rect.height() : rect.width();
            // Digits are sized to 60% of the box's shorter side, so a 30x40 box gets text size 18.
            int textSize = (int) (shortSide * 0.6d);
            textPaint.setTextSize(textSize);
            // The baseline is moved from the box center by half the top-bottom span of the size-20
            // metrics, plus a quarter of the new size, to place the digits roughly in the vertical
            // middle.
            canvas.drawText(number, rect.centerX(), (int) (rect.centerY() - top / 2.0f - bottom / 2.0f + textSize / 4), textPaint);
        }
        canvas.save();
        return result;
    }
}
