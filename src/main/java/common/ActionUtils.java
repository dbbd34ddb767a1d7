/*
 * Asks the launcher for a home-screen shortcut that opens ShortcutCleanActivity, using the
 * pinned-shortcut API or the older install broadcast depending on the platform level.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.dr.clean.speed.booster.R;

import dr.clean.activity.ShortcutCleanActivity;
import o.AppContextHolder;

public class ActionUtils {
    /**
     * Adds the one-tap clean shortcut (ShortcutCleanActivity) to the launcher: a pinned shortcut
     * from API 26 on, the launcher's install-shortcut broadcast before.
     */
    public static void addCleanShortcut() {
        // This is the application context, so no activity is needed; BaseApplication sets it at
        // startup.
        Context context = AppContextHolder.getContext();
        // Both branches use this same launch intent.
        Intent clean = new Intent(context, ShortcutCleanActivity.class).setAction(Intent.ACTION_MAIN);
        String label = context.getString(R.string.shortcut_clean_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The fixed id shortcut_clean is the key the launcher keeps for this pinned shortcut.
            ShortcutInfo info = new ShortcutInfo.Builder(context, "shortcut_clean").setShortLabel(label)
                    .setIcon(Icon.createWithResource(context, R.drawable.jk)).setIntent(clean).build();
            // The callback is null, so the app is never told whether the user accepted the pin.
            context.getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
        } else {
            // The older broadcast needs the intent, name and icon resource as extras.
            context.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                    .putExtra(Intent.EXTRA_SHORTCUT_INTENT, clean)
                    .putExtra(Intent.EXTRA_SHORTCUT_NAME, label)
                    .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.jk)));
        }
    }
}
