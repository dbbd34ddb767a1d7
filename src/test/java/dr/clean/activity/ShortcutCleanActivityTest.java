/*
 * Opens the clean overlay the way the launcher would, from the pinned shortcut's intent. It runs
 * the overlay's timed steps by advancing the main looper rather than by sleeping, then checks both
 * outcomes. After a recent clean with no network, only a title shows and the overlay finishes
 * itself later. Otherwise a size in MB shows, a new clean time is recorded and an ad view is
 * placed.
 */
package dr.clean.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dr.clean.speed.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import common.ActionUtils;
import o.CleanRecord;

@RunWith(RobolectricTestRunner.class)
public class ShortcutCleanActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the overlay from the launcher shortcut and runs its chain (about 4.3 s). */
    private ShortcutCleanActivity openAndRunChain() {
        // The shortcut is pinned first, so getPinnedShortcuts has an entry whose intent can launch
        // the overlay.
        ActionUtils.addCleanShortcut();
        // setup() does not deliver window focus, so windowFocusChanged(true) supplies it.
        ShortcutCleanActivity overlay = Robolectric.buildActivity(ShortcutCleanActivity.class,
                context.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent())
                .setup().windowFocusChanged(true).get();
        // 5000 ms of looper time covers the roughly 4.3 s chain with some margin.
        ShadowLooper.idleMainLooper(5000, MILLISECONDS);
        return overlay;
    }

    private static String text(ShortcutCleanActivity overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    @Test
    public void recentCleanShowsTheTitleAloneAndClosesAfter15Seconds() {
        // Recording a clean now makes the overlay treat the last clean as recent.
        CleanRecord.getInstance().saveCleanTime();
        // Offline, the ad load reports failure, so e4 stays invisible.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShortcutCleanActivity overlay = openAndRunChain();
        assertEquals(context.getString(R.string.bq), text(overlay, R.id.e1));
        assertEquals(View.GONE, overlay.findViewById(R.id.e2).getVisibility());
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.e4).getVisibility());
        assertFalse(overlay.isFinishing());
        // The looper has now advanced 5000 + 10000 = 15000 ms; the overlay was still open at 5000
        // ms and must be finishing by now.
        ShadowLooper.idleMainLooper(10000, MILLISECONDS);
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void longAgoShowsASizeAndDropsTheLoadedAdIn() {
        ShortcutCleanActivity overlay = openAndRunChain();
        String size = text(overlay, R.id.e2);
        // Only the "MB" suffix is removed; any other text makes parseInt throw.
        int mb = Integer.parseInt(size.replace("MB", ""));
        assertTrue(size, size.endsWith("MB") && mb >= 300 && mb < 400);
        // The overlay itself stored a new clean time within the last minute.
        assertTrue(System.currentTimeMillis() - CleanRecord.getInstance().getLastCleanTime() < 60000);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.e4).getVisibility());
        // The network is left on, so the ad load succeeds and inflates its layout into e5.
        assertTrue(((ViewGroup) overlay.findViewById(R.id.e5)).getChildCount() > 0);
        // Focus lost and regained without a pause, as under the notification shade, replays nothing.
        int top = overlay.findViewById(R.id.dz).getTop();
        overlay.onWindowFocusChanged(false);
        overlay.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(5000, MILLISECONDS);
        assertEquals(top, overlay.findViewById(R.id.dz).getTop());
        // g4 closes the overlay.
        overlay.findViewById(R.id.g4).performClick();
        assertTrue(overlay.isFinishing());
    }
}
