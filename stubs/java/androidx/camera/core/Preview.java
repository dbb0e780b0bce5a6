package androidx.camera.core;

import android.graphics.Bitmap;

/**
 * Stand-in for CameraX's Preview, which is not served here: while bound it hands the stand-in
 * camera's frame to its SurfaceProvider.
 */
public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    /**
     * Shows the frames of the camera.
     */
    public interface SurfaceProvider {
        /**
         * Receives a finished Bitmap, unlike CameraX, whose SurfaceProvider gets
         * onSurfaceRequested with a SurfaceRequest.
         */
        void onFrame(Bitmap frame);
    }

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        showFrame();
    }

    @Override
    public void setBound(boolean bound) {
        super.setBound(bound);
        showFrame();
    }

    private void showFrame() {
        if (surfaceProvider != null && isBound()) {
            surfaceProvider.onFrame(plainFrame());
        }
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
