package androidx.camera.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

/**
 * Stand-in for CameraX's PreviewView, which is not served here: it shows the camera's frame.
 */
public class PreviewView extends FrameLayout {
    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider createSurfaceProvider() {
        // Shows the frame as the view's background, where CameraX renders onto a Surface.
        return frame -> post(() -> setBackground(new BitmapDrawable(getResources(), frame)));
    }
}
