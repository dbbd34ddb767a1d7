package o;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * Watches this app's usage-access grant. Once started it checks about once a second, at most
 * MAX_TRIES times, and when the grant turns on (off at the previous check, on now) it stops and
 * tells the registered listener. A grant already on at start is no change, so it is not reported.
 */
public class UsageMonitor {

    public interface Listener {
        void onUsageAccessChanged(int tryCount);
    }

    private static final int MAX_TRIES = 120;
    private static UsageMonitor instance;

    private Context context;
    private Listener listener;
    private Handler handler;
    private boolean granted;
    private int tryCount;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            tryCount++;
            boolean now = isGranted(context);
            if (now && !granted) {
                stop();
                if (listener != null) {
                    listener.onUsageAccessChanged(tryCount);
                }
            } else if (tryCount < MAX_TRIES) {
                granted = now;
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static synchronized UsageMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new UsageMonitor();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** True when this app may read usage stats. */
    public static boolean isGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public void register(Listener listener) {
        this.listener = listener;
    }

    /** Starts checking anew; a running check is stopped first. */
    public void start() {
        stop();
        handler = new Handler(Looper.getMainLooper());
        granted = isGranted(context);
        tryCount = 0;
        handler.postDelayed(check, 1000);
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(check);
        }
    }
}
