package o;

/**
 * Remembers when the user was sent to the settings to turn the accessibility service on.
 */
public class AccessibilityTracker {
    private static final AccessibilityTracker instance = new AccessibilityTracker();

    public static AccessibilityTracker getInstance() {
        return instance;
    }

    public void recordEnable() {
        PrefsUtils.putLong("accessibilityEnableTime", System.currentTimeMillis());
    }

    public long getEnableTime() {
        return PrefsUtils.getLong("accessibilityEnableTime", 0);
    }
}
