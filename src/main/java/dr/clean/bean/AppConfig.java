/*
 * Holds an update interval and two flags, hide_icon and create_shortcut, as public fields with
 * matching getters and setters.
 */
package dr.clean.bean;

public class AppConfig {
    public long update_interval;
    public boolean hide_icon;
    public boolean create_shortcut;

    public AppConfig() {
    }

    /**
     * Copies the three arguments straight into the fields. The no-argument constructor leaves them
     * at 0 and false.
     */
    public AppConfig(long _update_interval, boolean _hide_icon, boolean _create_shortcut) {
        update_interval = _update_interval;
        hide_icon = _hide_icon;
        create_shortcut = _create_shortcut;
    }

    public long getUpdate_interval() {
        return update_interval;
    }

    public void setUpdate_interval(long update_interval) {
        this.update_interval = update_interval;
    }

    public boolean isHide_icon() {
        return hide_icon;
    }

    public void setHide_icon(boolean hide_icon) {
        this.hide_icon = hide_icon;
    }

    public boolean isCreate_shortcut() {
        return create_shortcut;
    }

    public void setCreate_shortcut(boolean create_shortcut) {
        this.create_shortcut = create_shortcut;
    }
}
