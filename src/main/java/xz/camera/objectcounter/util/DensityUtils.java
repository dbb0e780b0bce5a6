/*
 * Turns dp sizes into whole pixels for the current display.
 */
package xz.camera.objectcounter.util;

import android.content.Context;

public class DensityUtils {
    /**
     * Converts dp to px with the display density, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
