package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for CameraX's UseCase, which is not served here: a use case of the stand-in camera,
 * which sees one plain grey frame while a use case is bound.
 */
public abstract class UseCase {
    private boolean bound;

    /**
     * These bound accessors are public here; CameraX's UseCase exposes no such methods.
     */
    public boolean isBound() {
        return bound;
    }

    /**
     * Called by ProcessCameraProvider when it binds or unbinds this use case.
     */
    public void setBound(boolean bound) {
        this.bound = bound;
    }

    static Bitmap plainFrame() {
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        return frame;
    }
}
