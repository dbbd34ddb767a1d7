/*
 * Robolectric tests of MainActivity. They cover the installed-app list and its white-list toggle,
 * the ad shown after a recent clean, the battery temperature ranges that pick the score icon, and
 * the exit that opens ShortcutCleanActivity. start builds a fresh screen each time, and next reads
 * what a screen started, by class name.
 */
package dr.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.clean.speed.booster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import dr.clean.TestUtil;
import o.CleanRecord;
import o.TemperatureProvider;
import o.WhiteListManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** No thermal zones on any host, so the temperature comes from the sticky battery broadcast. */
    @Before
    public void batteryOnly() throws Exception {
        // Set through reflection because the field is private. It is static, so the change holds
        // for every screen that this test builds.
        Field dir = TemperatureProvider.class.getDeclaredField("thermalDir");
        dir.setAccessible(true);
        dir.set(null, "/nonexistent");
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns null when nothing was started. Each call takes the intent off the queue, so two
     * calls never return the same start.
     */
    private static String next(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void listsInstalledAppsAndTapTogglesWhiteList() throws Exception {
        TestUtil.installApp("com.a", "com.a");
        TestUtil.installApp("com.b", "com.b");
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.em);
        // The list fills later than setup, so the test waits until both rows exist.
        TestUtil.waitFor(() -> list.getChildCount() == 2);
        // el counts the apps not white-listed: 2, then 1 after the toggle, then 2 again after the
        // second tap.
        assertEquals("2", text(main, R.id.el));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fe).getVisibility());

        View row = list.getChildAt(1);
        String pkg = ((TextView) row.findViewById(R.id.hf)).getText().toString();
        // Tapping de adds the row's package to the white list and shows nd. A second tap removes
        // the package again.
        row.findViewById(R.id.de).performClick();
        assertEquals("1", text(main, R.id.el));
        assertTrue(WhiteListManager.getInstance().isWhite(pkg));
        assertEquals(View.VISIBLE, row.findViewById(R.id.nd).getVisibility());
        row.findViewById(R.id.de).performClick();
        assertEquals("2", text(main, R.id.el));
        assertFalse(WhiteListManager.getInstance().isWhite(pkg));

        main.findViewById(R.id.f4).performClick();
        assertEquals(WhiteActivity.class.getName(), next(main));
        // fb is driven by an ACTION_UP touch. A second of idling lets the start of
        // JunkCleanActivity run.
        main.findViewById(R.id.fb).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(JunkCleanActivity.class.getName(), next(main));
    }

    @Test
    public void cleanWithin3MinutesShowsAdAndFailedAdShowsListArea() throws Exception {
        // A clean time saved just now places the screen within 3 minutes of a clean. That shows
        // the ad area fh, with h1 inside it, and hides the list area fe.
        CleanRecord.getInstance().saveCleanTime();
        MainActivity main = start();
        ViewGroup ad = main.findViewById(R.id.fh);
        TestUtil.waitFor(() -> ad.findViewById(R.id.h1) != null);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fe).getVisibility());

        // With no active network no ad view h1 is added, and the list area fe becomes visible
        // again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = start();
        TestUtil.waitFor(() -> offline.findViewById(R.id.fe).getVisibility() == View.VISIBLE);
        assertNull(offline.findViewById(R.id.fh).findViewById(R.id.h1));
    }

    @Test
    public void temperatureSetsScoreIconAndBatteryText() throws Exception {
        // Pairs of battery temperature in tenths of a degree and the icon expected for it. Below
        // 460 gives gb, 460 to 709 gives it, and 710 or more gives j4. The edges 459/460 and
        // 709/710 are each tested.
        int[][] cases = {{315, R.drawable.gb}, {459, R.drawable.gb}, {460, R.drawable.it}, {709, R.drawable.it}, {710, R.drawable.j4}};
        for (int[] c : cases) {
            // Sent sticky, so the screen started next reads it when it registers. Each case
            // replaces the one before.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", c[0]));
            MainActivity main = start();
            ImageView icon = main.findViewById(R.id.f8);
            View apps = main.findViewById(R.id.fg);
            TestUtil.waitFor(() -> icon.getDrawable() != null && apps.getVisibility() == View.VISIBLE);
            assertEquals(c[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // Integer division turns 315 into 31, which is shown as 31°C.
            assertEquals(c[0] / 10 + "°C", text(main, R.id.fd));
            // f9 is checked only after two seconds of idling, when it must hold the same whole
            // degrees without the unit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(c[0] / 10 + "", text(main, R.id.f9));
            assertEquals(main.getString(R.string.e9), text(main, R.id.ff));
        }
    }

    /**
     * Runs one full create-to-destroy cycle and returns the class of whatever the screen started
     * along the way, or null.
     */
    private static String exit() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop().destroy();
        return next(main.get());
    }

    @Test
    public void exitOpensShortcutCleanFromSecondLaunchOncePer30Minutes() {
        // The first exit opens nothing and the second opens ShortcutCleanActivity. The third comes
        // within 30 minutes of that, so it opens nothing.
        assertNull(exit());
        assertEquals(ShortcutCleanActivity.class.getName(), exit());
        assertNull(exit());
    }
}
