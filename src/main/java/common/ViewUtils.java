package common;

import android.view.View;

import o.DeviceUtils;

public class ViewUtils {
    /**
     * Keeps the view's content clear of the status bar by adding its height to the top padding.
     */
    public static void adjustForStatusBar(View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + DeviceUtils.getStatusBarHeight(),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
