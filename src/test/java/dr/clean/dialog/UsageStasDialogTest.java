/*
 * Checks when the home screen shows the usage-access dialog and what its open button starts. With
 * access allowed there is no dialog. With access missing it appears once, and not again on a
 * second start the same day. Its open button sends the user to usage access settings and starts
 * polling that, once access turns on, restarts MainActivity with CLEAR_TOP. Access is set through
 * the shadow AppOpsManager, and time passes by idling the main looper.
 */
package dr.clean.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;

import com.dr.clean.speed.booster.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import dr.clean.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class UsageStasDialogTest {

    @Before
    public void setUp() {
        // Robolectric's clock starts near 0, inside the dialog's 24 hours since "never shown".
        SystemClock.setCurrentTimeMillis(Duration.ofDays(30).toMillis());
    }

    /**
     * Sets this app's GET_USAGE_STATS mode for its own uid and package, which is what the home
     * screen's access check sees.
     */
    private static void setUsageAccess(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private static MainActivity startHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work the activity posted, such as showing the dialog, before the caller
        // looks for it.
        shadowOf(getMainLooper()).idle();
        return home;
    }

    private static DialogFragment usageDialog(MainActivity home) {
        // Returns null when no dialog with that tag was added.
        return (DialogFragment) home.getFragmentManager().findFragmentByTag("usageDialog");
    }

    @Test
    public void homeShowsDialogWhileAccessMissingOncePerDay() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        assertNull(usageDialog(startHome()));
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        assertNotNull(usageDialog(startHome()));
        // A third start on the same day finds access still missing but shows no dialog.
        assertNull(usageDialog(startHome()));
    }

    @Test
    public void monitorBringsHomeBackOnceWhenAccessTurnsOn() {
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        MainActivity home = startHome();
        usageDialog(home).getDialog().findViewById(R.id.usage_open).performClick();
        ShadowActivity shadow = shadowOf(home);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadow.getNextStartedActivity().getAction());

        // After 3 s with access still off, nothing has been started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadow.getNextStartedActivity());
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // One more second with access on is enough for the check to notice and start MainActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent back = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The restarted monitor sees access already on: no second report.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadow.getNextStartedActivity());
    }
}
