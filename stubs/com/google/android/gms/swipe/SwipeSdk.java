// Stand-in for an outside library's swipe feature (not rebuilt): only its on/off switch, kept in
// the library's own preferences file. The real SDK got the context at its own start; the stand-in
// reads the app's context holder instead.
package com.google.android.gms.swipe;

import android.content.Context;
import android.content.SharedPreferences;

import o.AppContextHolder;

public class SwipeSdk {
    private static final String KEY_ENABLE = "enable";

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("swipe_sdk", Context.MODE_PRIVATE);
    }

    /** Off until switched on. */
    public static boolean isEnable() {
        return prefs().getBoolean(KEY_ENABLE, false);
    }

    public static void setEnable(boolean enable) {
        prefs().edit().putBoolean(KEY_ENABLE, enable).apply();
    }
}
