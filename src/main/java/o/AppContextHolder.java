package o;

import android.content.Context;

/**
 * Holds the application context, set once by the Application at start.
 */
public class AppContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
