/*
 * Small helpers on paths and File objects: making a file's folder, listing a folder, deleting, and
 * reading a picture as Base64 text.
 */
package xz.camera.objectcounter.util;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileFactory {
    /**
     * The file name in dir, made the dir first when it is missing. The file itself is not created.
     */
    public static File createFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    /**
     * The files in dir, or null when dir does not exist.
     */
    public static List<File> listFiles(File dir) {
        // The filter keeps plain files and drops subfolders; java.io listFiles gives null when dir
        // is missing or is not a folder, and that null is passed on.
        File[] files = dir.listFiles(File::isFile);
        return files == null ? null : new ArrayList<>(Arrays.asList(files));
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static String imageToBase64(String path) throws IOException {
        // Reads the whole file into memory at once and throws IOException when it cannot be read;
        // NO_WRAP keeps the Base64 on one line with no inserted line breaks.
        return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
    }
}
