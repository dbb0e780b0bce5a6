package androidx.core.content;

import android.content.Context;

import java.util.concurrent.Executor;

/**
 * Stand-in for AndroidX Core's ContextCompat, which is not served here.
 */
public class ContextCompat {
    /**
     * An Executor that runs its tasks on the main thread.
     */
    public static Executor getMainExecutor(Context context) {
        // Calls Context.getMainExecutor directly, which needs API 28; AndroidX falls back to a
        // main-thread Handler on older API levels.
        return context.getMainExecutor();
    }
}
