/*
 * Starts AccessibilityWatchService from the application context; each call reaches the service's
 * onStartCommand, which restarts its check loop.
 */
package o;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's AccessibilityWatchService.
 */
public class ServiceController {
    private static final ServiceController instance = new ServiceController();

    public static ServiceController getInstance() {
        return instance;
    }

    public void startService() {
        Context context = AppContextHolder.getContext();
        context.startService(new Intent(context, AccessibilityWatchService.class));
    }
}
