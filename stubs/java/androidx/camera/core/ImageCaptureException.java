package androidx.camera.core;

/**
 * Stand-in for CameraX's ImageCaptureException, which is not served here.
 */
public class ImageCaptureException extends Exception {
    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        // The code survives only in the message; CameraX's exception also returns it from
        // getImageCaptureError.
        super(imageCaptureError + ": " + message, cause);
    }
}
