package o;

import android.util.Log;

/**
 * Debug log under one tag.
 */
public class Logger {
    private static final String TAG = "SpeedBooster";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
