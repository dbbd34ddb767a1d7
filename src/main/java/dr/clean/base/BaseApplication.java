/*
 * Stores the application object in AppContextHolder when the process starts.
 */
package dr.clean.base;

import android.app.Application;

import o.AppContextHolder;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setContext(this);
    }
}
