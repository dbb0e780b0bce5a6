/*
 * Hands a picture file to other apps through the system share chooser.
 */
package xz.camera.objectcounter.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareUtils {
    /**
     * Opens a share chooser with the picture. The picture goes out as a content:// Uri of the
     * app's FileProvider, since Android 7 and later refuse a file:// Uri that leaves the app.
     */
    public static void shareImage(Context context, File file) {
        // The authority, the package name plus .fileprovider, must match a provider in the
        // manifest, and the file must lie under a path that provider exposes; otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read this one Uri without a storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }
}
