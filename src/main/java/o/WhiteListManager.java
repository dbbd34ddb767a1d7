/*
 * Keeps the white-listed package names as one string set in PrefsUtils under a single key. Each
 * call reads that set again, and add and remove write the whole changed set back.
 */
package o;

import java.util.Set;

/**
 * The persisted set of white-listed packages, which the cleans leave alone.
 */
public class WhiteListManager {
    private static final String KEY = "whiteList";
    private static final WhiteListManager instance = new WhiteListManager();

    public static WhiteListManager getInstance() {
        return instance;
    }

    public synchronized boolean isWhite(String packageName) {
        return PrefsUtils.getStringSet(KEY).contains(packageName);
    }

    /**
     * Synchronized, so two read-modify-write calls on the one instance cannot interleave and lose
     * an entry. Adding a name already in the set leaves it unchanged, as Set.add does.
     */
    public synchronized void add(String packageName) {
        Set<String> packages = PrefsUtils.getStringSet(KEY);
        packages.add(packageName);
        PrefsUtils.putStringSet(KEY, packages);
    }

    public synchronized void remove(String packageName) {
        Set<String> packages = PrefsUtils.getStringSet(KEY);
        packages.remove(packageName);
        PrefsUtils.putStringSet(KEY, packages);
    }
}
