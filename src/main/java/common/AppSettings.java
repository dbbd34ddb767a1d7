package common;

import android.content.Context;
import android.content.Intent;

import o.AppContextHolder;
import o.PrefsUtils;

/**
 * Settings rows 1 to 3: whether each row is offered (yes unless set otherwise) and its persisted
 * on/off state; also shows a placement as a full-screen ad.
 */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public boolean isOption1Enabled() {
        return PrefsUtils.getBoolean("option1_enabled", true);
    }

    public boolean isOption2Enabled() {
        return PrefsUtils.getBoolean("option2_enabled", true);
    }

    public boolean isOption3Enabled() {
        return PrefsUtils.getBoolean("option3_enabled", true);
    }

    public boolean isOption1On() {
        return PrefsUtils.getBoolean("option1_on", false);
    }

    public void setOption1On(boolean on) {
        PrefsUtils.putBoolean("option1_on", on);
    }

    public boolean isOption2On() {
        return PrefsUtils.getBoolean("option2_on", false);
    }

    public void setOption2On(boolean on) {
        PrefsUtils.putBoolean("option2_on", on);
    }

    public boolean isOption3On() {
        return PrefsUtils.getBoolean("option3_on", false);
    }

    public void setOption3On(boolean on) {
        PrefsUtils.putBoolean("option3_on", on);
    }

    /**
     * Shows the placement's ad full screen on a backdrop of the colour, for at most millis ms
     * (hosted by MessageActivity).
     */
    public void showMessage(String placement, int colour, long millis) {
        Context context = AppContextHolder.getContext();
        context.startActivity(new Intent(context, MessageActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(MessageActivity.EXTRA_PLACEMENT, placement)
                .putExtra(MessageActivity.EXTRA_COLOUR, colour)
                .putExtra(MessageActivity.EXTRA_MILLIS, millis));
    }
}
