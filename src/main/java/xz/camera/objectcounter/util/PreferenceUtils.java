package xz.camera.objectcounter.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    private static SharedPreferences preferences;

    private static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("CountSP", 0);
        }
        return preferences;
    }

    public static void putBoolean2(Context context, String str, boolean z) {
        getPreferences(context).edit().putBoolean(str, z).apply();
    }

    public static boolean getBoolean2(Context context, String str, boolean z) {
        return getPreferences(context).getBoolean(str, z);
    }

    public static void putString2(Context context, String str, String str2) {
        getPreferences(context).edit().putString(str, str2).apply();
    }

    public static String getString2(Context context, String str) {
        return getPreferences(context).getString(str, "");
    }

    public static void putInt2(Context context, String str, int i) {
        getPreferences(context).edit().putInt(str, i).apply();
    }

    public static int getInt2(Context context, String str, int i) {
        return getPreferences(context).getInt(str, i);
    }

    public static void putLong2(Context context, String str, long j) {
        getPreferences(context).edit().putLong(str, j).apply();
    }

    public static long getLong2(Context context, String str) {
        return getPreferences(context).getLong(str, 0L);
    }
}
