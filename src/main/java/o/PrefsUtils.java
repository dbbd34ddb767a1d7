/*
 * Each accessor opens the clean_prefs file in private mode through AppContextHolder's context.
 * Each write applies one key asynchronously, and no state is kept here.
 */
package o;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's one preferences file.
 */
public class PrefsUtils {
    private static SharedPreferences prefs() {
        // getSharedPreferences returns the same cached object for a name, so calling it on each
        // access costs only a lookup.
        return AppContextHolder.getContext().getSharedPreferences("clean_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * A copy, so callers may change it; empty when nothing is stored.
     */
    public static Set<String> getStringSet(String key) {
        return new HashSet<>(prefs().getStringSet(key, new HashSet<String>()));
    }

    public static void putStringSet(String key, Set<String> value) {
        // Storing a copy keeps later changes to the caller's set from touching what the
        // preferences hold.
        prefs().edit().putStringSet(key, new HashSet<>(value)).apply();
    }
}
