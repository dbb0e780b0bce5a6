/*
 * Typed get and put helpers over one private SharedPreferences file named CountSP. The file is
 * opened on first use with whatever context arrives, then cached in a static field for the rest of
 * the process. Writes go through apply, so they update memory at once and reach disk in the
 * background.
 */
package xz.camera.objectcounter.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static SharedPreferences preferences;

    private static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("CountSP", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putString2(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as an empty string.
     */
    public static String getString2(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putInt2(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt2(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putLong2(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * A missing key reads as 0.
     */
    public static long getLong2(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }
}
