package dr.clean.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app as the lists show it. select is the row's tick in the white-list screens.
 */
public class AppEntity {
    private String appName;
    private String packageName;
    private Drawable appIcon;
    private boolean select;

    public AppEntity(String appName, String packageName, Drawable appIcon) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
