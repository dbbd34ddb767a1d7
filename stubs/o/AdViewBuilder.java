// Stand-in for an outside ad network library (not rebuilt): describes the native ad's layout.
// Only the layout is used (AdLoader inflates it); the view-id setters, which map ad parts to views
// in that layout, are accepted and ignored since the stand-in has no ad content to bind.
package o;

import android.content.Context;

public class AdViewBuilder {
    private int layoutId;

    public AdViewBuilder(Context context) {
    }

    int getLayoutId() {
        return layoutId;
    }

    public AdViewBuilder setLayoutId(int id) {
        layoutId = id;
        return this;
    }

    public AdViewBuilder setRootViewId(int id) { return this; }
    public AdViewBuilder setImageViewId(int id) { return this; }
    public AdViewBuilder setIconViewId(int id) { return this; }
    public AdViewBuilder setTitleViewId(int id) { return this; }
    public AdViewBuilder setBodyViewId(int id) { return this; }
    public AdViewBuilder setCallToActionViewId(int id) { return this; }
    public AdViewBuilder setChoicesViewId(int id) { return this; }
    public AdViewBuilder setRatingViewId(int id) { return this; }
    public AdViewBuilder setSponsoredViewId(int id) { return this; }
}
