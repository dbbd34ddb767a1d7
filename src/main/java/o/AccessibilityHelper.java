package o;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.LinkedList;

import dr.clean.activity.CleanActicity;
import dr.clean.bean.AppEntity;

/**
 * Runs the boost through BoostAccessibilityService: opens the details page of each app that is not
 * white-listed in turn, and the service presses force stop there and calls appDone(). After the last
 * app it records the clean and shows the result on CleanActicity.
 */
public class AccessibilityHelper {
    private static final AccessibilityHelper instance = new AccessibilityHelper();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<String> queue = new LinkedList<>();
    private boolean running;
    private int stopped;

    public static AccessibilityHelper getInstance() {
        return instance;
    }

    public void startBoost() {
        running = true;
        stopped = 0;
        CleanRecord.getInstance().recordCleanStart();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AppEntity> apps = AppListProvider.getNonWhiteListApps();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        queue.clear();
                        for (AppEntity app : apps) {
                            queue.add(app.getPackageName());
                        }
                        next();
                    }
                });
            }
        });
    }

    /**
     * True while a boost runs; the service only presses buttons then.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * The service is done with the current app: stopped is false when its force stop was disabled.
     */
    public void appDone(boolean stopped) {
        if (stopped) {
            this.stopped++;
        }
        next();
    }

    private void next() {
        Context context = AppContextHolder.getContext();
        String packageName = queue.poll();
        Intent intent;
        if (packageName != null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else {
            running = false;
            CleanRecord.getInstance().saveCleanTime();
            intent = new Intent(context, CleanActicity.class).putExtra(CleanActicity.EXTRA_STOPPED, stopped);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
