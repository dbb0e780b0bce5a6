/*
 * Builds paths to the cache and image subfolders of the app's external files directory, each
 * ending in a separator so a file name can be appended directly; the folders themselves are not
 * created here.
 */
package xz.camera.objectcounter.util;

import android.content.Context;

import java.io.File;

public class PathUtils {
    public static String getCacheDir(Context context) {
        String absolutePath = context.getExternalFilesDir(null).getAbsolutePath();
        return absolutePath + File.separator + "cache" + File.separator;
    }

    public static String getImageDir(Context context) {
        String absolutePath = context.getExternalFilesDir(null).getAbsolutePath();
        return absolutePath + File.separator + "image" + File.separator;
    }
}
