/*
 * Robolectric test helpers. waitFor polls a condition while draining the main looper. installApp
 * registers a fake package, together with a launcher ResolveInfo, so that launcher queries find
 * it.
 */
package dr.clean;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Installs fake apps and waits for work of the app's background threads that posts back to the main looper.
 */
public class TestUtil {
    /**
     * Each pass first runs every task queued on the main looper and then checks the condition, so
     * work posted back from other threads is handled between checks. The 10 ms sleep gives those
     * threads time to run.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The deadline is tested after the condition, so one last check runs after the 5
            // seconds have passed before the test fails.
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 5 s");
            }
            Thread.sleep(10);
        }
    }

    /** Installs a launchable non-system app, the kind AppListProvider lists. */
    public static void installApp(String pkg, String label) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The flags are left at 0, so FLAG_SYSTEM is not set and the package counts as a
        // non-system app.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        // Installing the package alone does not make it answer an ACTION_MAIN / CATEGORY_LAUNCHER
        // query. This ResolveInfo is what makes it appear launchable.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }
}
