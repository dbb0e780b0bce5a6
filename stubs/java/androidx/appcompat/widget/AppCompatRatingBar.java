package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Stand-in for AndroidX AppCompat's AppCompatRatingBar, which is not served here: a RatingBar.
 */
public class AppCompatRatingBar extends RatingBar {
    /**
     * Only the inflation constructor exists here, unlike AppCompat, which also offers Context-only
     * and style-attribute constructors.
     */
    public AppCompatRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
