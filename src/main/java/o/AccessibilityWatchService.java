/*
 * Polls on the main thread after the user is sent to the accessibility settings. Each start
 * cancels any pending check and runs one at once. Each check then does one of three things: it
 * reopens MainActivity and stops, it stops once the time since AccessibilityTracker's stored
 * enable time passes LIMIT_MS, or it reschedules itself a second later.
 */
package o;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import dr.clean.activity.MainActivity;

/**
 * Checks every second, for up to a minute after AccessibilityTracker.recordEnable(), whether the
 * accessibility service got turned on. Once it is, brings MainActivity back to the front. Then stops
 * itself.
 */
public class AccessibilityWatchService extends Service {
    /**
     * Measured from the stored enable time, not from the service's start; with no time stored the
     * check reads 0, so it stops at once unless accessibility is already on.
     */
    private static final long LIMIT_MS = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (DeviceUtils.isAccessibilityEnabled()) {
                Intent intent = new Intent(AccessibilityWatchService.this, MainActivity.class);
                // NEW_TASK is required to start an activity from a service; CLEAR_TOP with
                // SINGLE_TOP brings back an existing MainActivity instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                stopSelf();
            } else if (System.currentTimeMillis() - AccessibilityTracker.getInstance().getEnableTime() > LIMIT_MS) {
                stopSelf();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing first keeps a second start from running two check loops side by side.
        handler.removeCallbacks(check);
        handler.post(check);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
