/*
 * Keeps the application context in a static field that onCreate fills, so getContext returns null
 * until the Application's onCreate has run.
 */
package xz.camera.objectcounter;

import android.app.Application;
import android.content.Context;

/**
 * The application; it keeps its context for code that has no Activity at hand.
 */
public class MyApp extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
