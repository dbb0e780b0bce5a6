package androidx.camera.core;

/**
 * Stand-in for CameraX's CameraSelector, which is not served here. The stand-in device has one
 * camera, the back one.
 */
public final class CameraSelector {
    /**
     * Only the back camera exists here; CameraX also has DEFAULT_FRONT_CAMERA and a Builder.
     */
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector();

    private CameraSelector() {
    }
}
