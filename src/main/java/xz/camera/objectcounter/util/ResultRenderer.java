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
        canvas.drawColor(0);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint());
        Paint paint = new Paint(1);
        paint.setColor(Color.parseColor("#8049B877"));
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Paint paint2 = new Paint(1);
        paint2.setColor(Color.parseColor("#ffffff"));
        paint2.setTextAlign(Paint.Align.CENTER);
        paint2.setTextSize(20.0f);
        Paint.FontMetrics fontMetrics = paint2.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        for (int i = 0; i < results.size(); i++) {
            CountResultBean.DataBean.ResultBean resultBean = results.get(i);
            Rect rect = new Rect(resultBean.getLocation().getPoint().getX(), resultBean.getLocation().getPoint().getY(), resultBean.getLocation().getPoint().getX() + resultBean.getLocation().getWidth(), resultBean.getLocation().getPoint().getY() + resultBean.getLocation().getHeight());
            canvas.drawRect(rect, paint);
            String valueOf = String.valueOf(i + 1);
            int shortSide = rect.width() > rect.height() ? rect.height() : rect.width();
            int textSize = (int) (shortSide * 0.6d);
            paint2.setTextSize(textSize);
            canvas.drawText(valueOf, rect.centerX(), (int) (rect.centerY() - top / 2.0f - bottom / 2.0f + textSize / 4), paint2);
        }
        canvas.save();
        return result;
    }
}
