/*
 * Robolectric tests of the boost path from MainActivity. Tapping ff opens CleanActicity, which
 * stops the installed apps that are not white-listed. An accessibility dialog is shown instead
 * when no prompt has been recorded within the last 24 hours. install and lastStopped are shared
 * with CpuActivityTest.
 */
package dr.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dr.clean.speed.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dr.clean.TestUtil;
import dr.clean.dialog.AccessibilityDialog;
import o.AccessibilityWatchService;
import o.CleanRecord;
import o.WhiteListManager;

@RunWith(RobolectricTestRunner.class)
public class BoostTest {
    /** Installs launchable apps, the kind AppListProvider lists, and white-lists the last one. */
    public static void install(String... packages) {
        for (String pkg : packages) {
            TestUtil.installApp(pkg, pkg);
        }
        // White-lists only the last name given. With no names, the index is -1 and the call
        // throws.
        WhiteListManager.getInstance().add(packages[packages.length - 1]);
    }

    /** The last package stopped through ActivityManager. */
    public static String lastStopped() {
        // The ActivityManager shadow keeps only the most recent package passed to
        // killBackgroundProcesses. Tests can therefore see which app was stopped last, but not the
        // whole list.
        return shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage();
    }

    /**
     * Clicks the boost view and runs the queued main-looper work. It returns the activity this
     * started, or null when a dialog appeared instead.
     */
    private static Intent tapBoost(MainActivity main) {
        main.findViewById(R.id.ff).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void boostStopsTheAppsNotWhiteListed() throws Exception {
        install("com.a", "com.b", "com.w");
        CleanRecord.getInstance().recordAccessibilityPrompt(); // so no prompt now
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent from tapBoost builds the cleaning screen, so CleanActicity starts with the
        // extras MainActivity gave it.
        final CleanActicity clean = Robolectric.buildActivity(CleanActicity.class, tapBoost(main)).setup().get();
        // com.a and com.b are stopped and com.w is white-listed, so the status text must reach a
        // count of 2. The stop work may finish later, hence the polling.
        TestUtil.waitFor(() -> "Apps stopped: 2".equals(((TextView) clean.findViewById(R.id.clean_status)).getText().toString()));
        // com.w, last in the list, would be the last one stopped.
        assertEquals("com.b", lastStopped());
        // The clean time starts at 0, so a value above 0 shows that the finished boost saved it.
        assertTrue(CleanRecord.getInstance().getLastCleanTime() > 0);
    }

    @Test
    public void promptsForAccessibilityOnceIn24Hours() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No prompt has been recorded in this test, so the tap starts no activity and shows the
        // dialog tagged accessibility instead.
        assertNull(tapBoost(main));
        AccessibilityDialog dialog = (AccessibilityDialog) main.getFragmentManager().findFragmentByTag("accessibility");
        // One tap on the settings button does two things: it opens the system accessibility
        // settings and it starts AccessibilityWatchService. Both are asserted here.
        dialog.getView().findViewById(R.id.accessibility_settings).performClick();
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(AccessibilityWatchService.class.getName(),
                shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
        // Within 24 hours of the prompt the boost starts at once.
        assertEquals(CleanActicity.class.getName(), tapBoost(main).getComponent().getClassName());
    }
}
