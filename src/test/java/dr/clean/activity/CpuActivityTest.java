/*
 * Robolectric tests of the CPU cooler path. The fc tile on MainActivity opens CpuActivity, which
 * counts the apps not white-listed and stops them on cool. CpuResultActivity then hands over after
 * two seconds to CpuResultAdActivity, unless the screen was closed first. The ad page's SwipeSdk
 * prompt is checked as well.
 */
package dr.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dr.clean.speed.booster.R;
import com.google.android.gms.swipe.SwipeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import dr.clean.TestUtil;

@RunWith(RobolectricTestRunner.class)
public class CpuActivityTest {
    @Test
    public void coolerStopsTheAppsNotWhiteListed() throws Exception {
        BoostTest.install("com.a", "com.w");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sends an ACTION_UP at (10, 10) straight to the tile instead of clicking it. The 600 ms
        // idle then runs any delayed work, so the start of CpuActivity is queued before it is
        // read.
        main.findViewById(R.id.fc).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        final CpuActivity cpu = Robolectric.buildActivity(CpuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The cool button is polled rather than checked at once, because it is enabled only after
        // the count is ready.
        TestUtil.waitFor(() -> cpu.findViewById(R.id.cpu_cool).isEnabled());
        // Of com.a and the white-listed com.w, only com.a counts, giving 1. That is also the only
        // app the cool tap stops.
        assertEquals("Apps heating the CPU: 1", ((TextView) cpu.findViewById(R.id.cpu_count)).getText().toString());
        cpu.findViewById(R.id.cpu_cool).performClick();
        assertEquals("com.a", BoostTest.lastStopped());
        assertEquals(CpuResultActivity.class.getName(), shadowOf(cpu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultReachesTheAdPage() {
        CpuResultActivity result = Robolectric.buildActivity(CpuResultActivity.class).setup().get();
        // Two seconds of main-looper time is the wait after which the result screen must have
        // started the ad page and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(result).getNextStartedActivity();
        assertTrue(result.isFinishing());
        CpuResultAdActivity ad = Robolectric.buildActivity(CpuResultAdActivity.class, next).setup().get();
        // The ad page shows the result extra it was given, with one leading space.
        assertEquals(" " + next.getStringExtra("result"), ((TextView) ad.findViewById(R.id.eq)).getText().toString());
        View prompt = ad.findViewById(R.id.ec);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // Tapping ef turns SwipeSdk on and hides the ec prompt on this same screen.
        ad.findViewById(R.id.ef).performClick();
        assertTrue(SwipeSdk.isEnable());
        assertEquals(View.GONE, prompt.getVisibility());
        // Stays hidden while SwipeSdk is on.
        assertEquals(View.GONE, Robolectric.buildActivity(CpuResultAdActivity.class).setup().get().findViewById(R.id.ec).getVisibility());
    }

    @Test
    public void resultScreensClosedWithinTwoSecondsOpenNoAdPage() {
        // Both result screens must follow the same rule, so one loop checks each, with the class
        // name as the failure message.
        for (Class<? extends Activity> type : Arrays.asList(CpuResultActivity.class, JunkCleanResultActivity.class)) {
            // Not made visible: its idle would already run the two seconds.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).create().start().resume();
            // Tapping e7 and then destroying the screen before the two seconds pass must leave
            // nothing to start afterwards.
            screen.get().findViewById(R.id.e7).performClick();
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(type.getName(), shadowOf(screen.get()).getNextStartedActivity());
        }
    }
}
