package o;

import android.content.Context;
import android.os.Environment;

import com.dr.clean.speed.booster.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import junkclean.JunkHeadInfo;

/**
 * Finds junk on external storage. Categories, in order: app caches (every file under
 * Android/data/{package}/cache), .apk files, .log files, temporary files (.tmp, .temp) and empty
 * folders. A file goes in the first category that fits; other files are not junk.
 */
public class JunkScanManager {
    private static JunkScanManager instance;
    // One list for the manager's life: the list screen's adapter holds it
    private final List<JunkHeadInfo> heads = new ArrayList<JunkHeadInfo>();
    private volatile boolean scanning;
    // Raised by reset, so that a scan still running from before stops and reports nothing
    private volatile int scanId;
    private long lastReport;

    private JunkScanManager() {
        reset();
    }

    public static synchronized JunkScanManager getInstance() {
        if (instance == null) {
            instance = new JunkScanManager();
        }
        return instance;
    }

    /** Stops a running scan and puts fresh, empty categories in the list. */
    public void reset() {
        scanId++;
        scanning = false;
        heads.clear();
        int[] names = {R.string.junk_cache, R.string.junk_apk, R.string.junk_log, R.string.junk_tmp, R.string.junk_empty};
        for (int name : names) {
            heads.add(new JunkHeadInfo(name));
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    public List<JunkHeadInfo> getJunkHeads() {
        return heads;
    }

    /**
     * Walks external storage on a background thread, then marks each category finished in turn.
     */
    public void startScan(Context context, final JunkScanListener listener) {
        scanning = true;
        final int id = scanId;
        final List<JunkHeadInfo> found = new ArrayList<JunkHeadInfo>(heads);
        final File root = Environment.getExternalStorageDirectory();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                walk(root, root, false, found, listener, id);
                for (JunkHeadInfo head : found) {
                    if (id != scanId) {
                        return;
                    }
                    head.setScanFinished(true);
                    listener.onScanUpdate();
                }
                scanning = false;
                listener.onScanFinished();
            }
        });
    }

    private void walk(File root, File dir, boolean inCache, List<JunkHeadInfo> found, JunkScanListener listener, int id) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        if (files.length == 0 && !inCache && !dir.equals(root)) {
            found.get(4).addItem(dir.getPath(), 0);
        }
        for (File file : files) {
            if (id != scanId) {
                return;
            }
            // At most one report every 100 ms, so a large storage does not flood the screen
            long now = System.currentTimeMillis();
            if (now - lastReport >= 100) {
                lastReport = now;
                listener.onScanning(file.getPath());
                listener.onScanUpdate();
            }
            if (file.isDirectory()) {
                boolean appCache = file.getName().equals("cache")
                        && file.getParentFile().getParentFile().equals(new File(root, "Android/data"));
                walk(root, file, inCache || appCache, found, listener, id);
                continue;
            }
            String name = file.getName().toLowerCase(Locale.US);
            int category = inCache ? 0 : name.endsWith(".apk") ? 1 : name.endsWith(".log") ? 2
                    : name.endsWith(".tmp") || name.endsWith(".temp") ? 3 : -1;
            if (category >= 0) {
                found.get(category).addItem(file.getPath(), file.length());
            }
        }
    }

    /** Deletes the selected items, on a background thread. */
    public void clean() {
        final List<File> files = new ArrayList<File>();
        for (JunkHeadInfo head : heads) {
            for (JunkHeadInfo.Item item : head.getItems()) {
                if (item.selected) {
                    files.add(new File(item.path));
                }
            }
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (File file : files) {
                    file.delete();
                }
            }
        });
    }
}
