/*
 * Every method reads through AppContextHolder, so the context must be set before any call. The
 * display helpers read the current metrics on each call. The size helpers share unitIndex, so
 * formatSize and getSizeUnit always pick the same unit.
 */
package o;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Screen sizes, the network and accessibility state, and sizes in bytes as text.
 */
public class DeviceUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    private static DisplayMetrics metrics() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics();
    }

    public static int getStatusBarHeight() {
        Context context = AppContextHolder.getContext();
        // The platform's status_bar_height dimension is looked up by name; the result is 0 when
        // the resource is absent.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getScreenWidthDp() {
        // Pixels divided by density, truncated: 1080 px at density 2.75 gives 392 dp.
        return (int) (metrics().widthPixels / metrics().density);
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, so 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when accessibility is on and this app's BoostAccessibilityService is among the enabled
     * services.
     */
    public static boolean isAccessibilityEnabled() {
        Context context = AppContextHolder.getContext();
        // A missing setting reads as 0 and counts as off.
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        ComponentName own = new ComponentName(context, BoostAccessibilityService.class);
        // The setting is a colon-separated list of flattened component names; comparing
        // ComponentName objects accepts both the full and the short class form.
        for (String service : services.split(":")) {
            if (own.equals(ComponentName.unflattenFromString(service))) {
                return true;
            }
        }
        return false;
    }

    private static int unitIndex(long bytes) {
        int index = 0;
        double value = bytes;
        // Divides by 1024 until the value is under 1024 or the unit is GB: 1536 gives index 1
        // (KB), and anything from 1024 GB up stays GB.
        while (value >= 1024 && index < UNITS.length - 1) {
            value /= 1024;
            index++;
        }
        return index;
    }

    public static String getSizeUnit(long bytes) {
        return UNITS[unitIndex(bytes)];
    }

    /**
     * The number in the unit that getSizeUnit gives, with one decimal above bytes: 1536 gives
     * "1.5" (KB).
     */
    public static String formatSize(long bytes) {
        int index = unitIndex(bytes);
        if (index == 0) {
            return String.valueOf(bytes);
        }
        // Locale.US keeps the decimal point a dot on any device locale: 1536 / 1024 gives "1.5".
        return String.format(Locale.US, "%.1f", bytes / Math.pow(1024, index));
    }

    public static String formatSizeText(long bytes) {
        return formatSize(bytes) + getSizeUnit(bytes);
    }
}
