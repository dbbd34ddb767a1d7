/*
 * Drives the boost flow through the accessibility service. startBoost opens each target app's
 * details page in turn. On each window-state change the service clicks the force-stop button, then
 * the confirm button, and skips an app whose stop button is disabled. At the end it starts
 * CleanActicity with the count stopped and records a clean time. Windows are faked as one-child
 * AccessibilityNodeInfo trees set as the service's active root.
 */
package o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import dr.clean.TestUtil;
import dr.clean.activity.BoostTest;
import dr.clean.activity.CleanActicity;

@RunWith(RobolectricTestRunner.class)
public class BoostAccessibilityServiceTest {
    private final BoostAccessibilityService service = Robolectric.setupService(BoostAccessibilityService.class);
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /** Shows a window holding one such node, sends its window-state change; returns the node's actions. */
    private String show(String id, String text, boolean enabled) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain(), node = AccessibilityNodeInfo.obtain();
        node.setViewIdResourceName(id);
        node.setText(text);
        node.setEnabled(enabled);
        shadowOf(root).addChild(node);
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        // The shadow lists the action ids performed on the node: [ACTION_CLICK] after one click,
        // [] if untouched.
        return shadowOf(node).getPerformedActions().toString();
    }

    @Test
    public void pressesForceStopAndConfirmOnEachDetailsPage() throws Exception {
        // Three packages are installed, but only the com.a and com.b details pages are opened
        // before the result.
        BoostTest.install("com.a", "com.b", "com.w");
        AccessibilityHelper.getInstance().startBoost();
        // startBoost opens the first page asynchronously, so the test waits for it.
        TestUtil.waitFor(() -> app.peekNextStartedActivity() != null);
        assertEquals("package:com.a", app.getNextStartedActivity().getDataString());
        String click = "[" + AccessibilityNodeInfo.ACTION_CLICK + "]";
        // The force-stop button is found by its settings resource id.
        assertEquals(click, show("com.android.settings:id/force_stop_button", null, true));
        assertEquals(click, show("android:id/button1", "OK", true));
        assertEquals("package:com.b", app.getNextStartedActivity().getDataString());
        // com.b is not running, so its button is disabled and it is skipped.
        assertEquals("[]", show(null, "Force stop", false));
        Intent result = app.getNextStartedActivity();
        assertEquals(CleanActicity.class.getName(), result.getComponent().getClassName());
        // Only com.a was stopped, so the count is 1.
        assertEquals(1, result.getIntExtra(CleanActicity.EXTRA_STOPPED, 0));
        assertTrue(CleanRecord.getInstance().getLastCleanTime() > 0);
    }
}
