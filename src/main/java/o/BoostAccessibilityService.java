package o;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * While AccessibilityHelper runs a boost, presses the force-stop button of the Settings app details
 * page, then the confirm dialog's OK, and tells the helper that the app is done.
 */
public class BoostAccessibilityService extends AccessibilityService {
    private boolean confirming;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityHelper helper = AccessibilityHelper.getInstance();
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || !helper.isRunning()) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        // After a force stop the confirm dialog comes next; any other window is treated as a details page.
        AccessibilityNodeInfo ok = confirming ? find(root, "android:id/button1", "OK") : null;
        if (ok != null) {
            ok.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            confirming = false;
            helper.appDone(true);
            return;
        }
        AccessibilityNodeInfo forceStop = find(root, "com.android.settings:id/force_stop_button", "Force stop");
        if (forceStop == null) {
            return;
        }
        if (forceStop.isEnabled()) {
            forceStop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            confirming = true;
        } else {
            // Not running: nothing to stop.
            helper.appDone(false);
        }
    }

    /**
     * The first node, depth first, with this view id or exactly this text (any case).
     */
    private static AccessibilityNodeInfo find(AccessibilityNodeInfo node, String id, String text) {
        if (node == null) {
            return null;
        }
        CharSequence nodeText = node.getText();
        if (id.equals(node.getViewIdResourceName()) || (nodeText != null && text.equalsIgnoreCase(nodeText.toString()))) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = find(node.getChild(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}
