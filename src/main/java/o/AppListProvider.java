/*
 * Builds the app list from launcher activities, then splits it by WhiteListManager's answer for
 * each package. getWhiteListApps and getNonWhiteListApps each query the package manager afresh
 * through getInstalledApps.
 */
package o;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import dr.clean.bean.AppEntity;

/**
 * The launchable, non-system apps other than this one, all or split by the white list.
 */
public class AppListProvider {

    public static ArrayList<AppEntity> getInstalledApps() {
        Context context = AppContextHolder.getContext();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppEntity> apps = new ArrayList<>();
        // An app with several launcher activities appears once: seen.add returns false for a
        // package already taken.
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            ApplicationInfo app = info.activityInfo.applicationInfo;
            // System apps and this app are dropped, so the boost never queues this app's own
            // details page.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || app.packageName.equals(context.getPackageName())
                    || !seen.add(app.packageName)) {
                continue;
            }
            // Each call loads every label and icon; AccessibilityHelper runs it through
            // BackgroundExecutor.
            apps.add(new AppEntity(app.loadLabel(pm).toString(), app.packageName, app.loadIcon(pm)));
        }
        return apps;
    }

    public static ArrayList<AppEntity> getWhiteListApps() {
        return filter(true);
    }

    public static ArrayList<AppEntity> getNonWhiteListApps() {
        return filter(false);
    }

    private static ArrayList<AppEntity> filter(boolean white) {
        ArrayList<AppEntity> apps = new ArrayList<>();
        for (AppEntity app : getInstalledApps()) {
            // Comparing with the flag lets one loop serve both lists.
            if (WhiteListManager.getInstance().isWhite(app.getPackageName()) == white) {
                apps.add(app);
            }
        }
        return apps;
    }
}
