/*
 * Each pair of methods writes and reads one key through PrefsUtils. The record methods store the
 * current time in milliseconds, recordLaunch increments a counter, and every getter returns 0 when
 * nothing is stored yet.
 */
package o;

/**
 * The app's persisted counts and times: launches, the exit overlay, the prompts and the cleans.
 */
public class CleanRecord {
    private static final CleanRecord instance = new CleanRecord();

    public static CleanRecord getInstance() {
        return instance;
    }

    public void recordLaunch() {
        // The first launch stores 1, since getLaunchCount defaults to 0.
        PrefsUtils.putInt("launchCount", getLaunchCount() + 1);
    }

    public int getLaunchCount() {
        return PrefsUtils.getInt("launchCount", 0);
    }

    public void markCleanShown() {
        PrefsUtils.putLong("lastShowCleanTime", System.currentTimeMillis());
    }

    public long getLastShowCleanTime() {
        return PrefsUtils.getLong("lastShowCleanTime", 0);
    }

    public void recordAccessibilityPrompt() {
        PrefsUtils.putLong("lastAccessibilityTime", System.currentTimeMillis());
    }

    public long getLastAccessibilityTime() {
        return PrefsUtils.getLong("lastAccessibilityTime", 0);
    }

    public void recordUsageDialog() {
        PrefsUtils.putLong("lastUsageDialogTime", System.currentTimeMillis());
    }

    public long getLastUsageDialogTime() {
        return PrefsUtils.getLong("lastUsageDialogTime", 0);
    }

    /**
     * Written when AccessibilityHelper starts a boost; saveCleanTime marks its end.
     */
    public void recordCleanStart() {
        PrefsUtils.putLong("cleanStartTime", System.currentTimeMillis());
    }

    /**
     * Kept under the same key that JunkCleanActivity writes directly.
     */
    public void saveCleanTime() {
        // putLong applies asynchronously, so the write reaches disk later while reads already see
        // it.
        PrefsUtils.putLong("cleanLastTime", System.currentTimeMillis());
    }

    public long getLastCleanTime() {
        return PrefsUtils.getLong("cleanLastTime", 0);
    }
}
