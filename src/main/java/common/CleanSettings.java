package common;

import o.PrefsUtils;

/**
 * Settings row 4: whether it is offered (yes unless set otherwise) and its persisted on/off state.
 */
public class CleanSettings {
    private static final CleanSettings INSTANCE = new CleanSettings();

    public static CleanSettings getInstance() {
        return INSTANCE;
    }

    public boolean isOption4Enabled() {
        return PrefsUtils.getBoolean("option4_enabled", true);
    }

    public boolean isOption4On() {
        return PrefsUtils.getBoolean("option4_on", false);
    }

    public void setOption4On(boolean on) {
        PrefsUtils.putBoolean("option4_on", on);
    }
}
