/*
 * Robolectric tests of JunkCleanActivity. Files written to external storage are scanned into
 * categories, only the checked categories are deleted, and the cleaned size passes through
 * JunkCleanResultActivity to JunkCleanResultAdActivity. Two more tests cover a clean tapped while
 * a scan is held open, and a reopen just after a clean. Both check that handler no longer holds
 * progressRunnable.
 */
package dr.clean.activity;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.dr.clean.speed.booster.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import dr.clean.TestUtil;
import junkclean.JunkHeadInfo;
import junkclean.PinnedHeaderExpandableListView;
import o.CleanRecord;
import o.JunkScanListener;
import o.JunkScanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {
    /**
     * Writes size zero bytes at path under external storage, creating parent folders first, so the
     * scan finds a file of exactly that size. The stream is closed before the file is returned.
     */
    public static File file(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    @Test
    public void scansCleansSelectedAndPassesSizeOn() throws Exception {
        // The storage permissions are granted before the screen is built, because the screen reads
        // and deletes files under external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One file for each category: 3072, 2048 and 1024 bytes. The 500-byte mp3 appears in no
        // head, and the test later checks that it survives.
        final File cache = file("Android/data/a.b/cache/c.bin", 3072);
        File apk = file("Download/x.apk", 2048);
        final File log = file("y.log", 1024);
        File music = file("Music/song.mp3", 500);
        final JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        final TextView button = (TextView) activity.findViewById(R.id.ez);
        final String clean = activity.getString(R.string.d1);
        // The button text begins with the clean label only once the scan is done, so the test
        // polls for it before reading the heads.
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return button.getText().toString().startsWith(clean);
            }
        });
        // The heads come in the order cache, apk, log, which matches the three sizes asserted
        // below.
        List<JunkHeadInfo> heads = JunkScanManager.getInstance().getJunkHeads();
        assertEquals(3072, heads.get(0).getTotalSize());
        assertEquals(2048, heads.get(1).getTotalSize());
        assertEquals(1024, heads.get(2).getTotalSize());
        // 3072 + 2048 + 1024 = 6144 bytes, which is 6.0 KB, split into a number view and a unit
        // view.
        assertEquals("6.0", ((TextView) activity.findViewById(R.id.ev)).getText().toString());
        assertEquals("KB", ((TextView) activity.findViewById(R.id.ew)).getText().toString());

        // Uncheck the .apk category on its row
        PinnedHeaderExpandableListView list = (PinnedHeaderExpandableListView) activity.findViewById(R.id.f0);
        // Group 1 is the apk head. Unchecking it drops 2048 bytes, leaving 4096 = 4.0KB on the
        // button.
        list.getExpandableListAdapter().getGroupView(1, true, null, list).findViewById(R.id.junk_check).performClick();
        assertEquals(clean + "4.0KB", button.getText().toString());

        button.performClick();
        // The test polls until both checked files are gone, since the deletion is not finished
        // when performClick returns.
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !cache.exists() && !log.exists();
            }
        });
        // The unchecked apk and the mp3 outside every head must both still exist.
        assertTrue(apk.exists() && music.exists());
        // 700 ms of idling lets the delayed start of the result screen run.
        shadowOf(Looper.getMainLooper()).idleFor(700, MILLISECONDS);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The size extra is the cleaned amount without its unit. The ad page later adds KB.
        assertEquals("4.0", intent.getStringExtra("size"));
        JunkCleanResultActivity result = Robolectric.buildActivity(JunkCleanResultActivity.class, intent).setup().get();
        // After 2 s the result screen starts the ad page with the size carried on.
        shadowOf(Looper.getMainLooper()).idleFor(2000, MILLISECONDS);
        intent = shadowOf(result).getNextStartedActivity();
        JunkCleanResultAdActivity ad = Robolectric.buildActivity(JunkCleanResultAdActivity.class, intent).setup().get();
        assertEquals("4.0KB", ((TextView) ad.findViewById(R.id.f2)).getText().toString());
    }

    @Test
    public void cleanTappedWhileScanningRecordsNoClean() throws Exception {
        // Blocking inside onScanUpdate keeps this scan from finishing until release is counted
        // down. The screen built below therefore meets a scan still in progress.
        final CountDownLatch release = new CountDownLatch(1);
        JunkScanManager.getInstance().startScan(RuntimeEnvironment.getApplication(), new JunkScanListener() {
            public void onScanning(String path) {
            }

            public void onScanUpdate() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
            }

            public void onScanFinished() {
            }
        });
        // The finally block releases the latch even when an assertion fails, so the blocked
        // callback returns and the scan can end.
        try {
            ActivityController<JunkCleanActivity> screen = Robolectric.buildActivity(JunkCleanActivity.class).setup();
            screen.get().findViewById(R.id.ez).performClick();
            // A tap during a scan must not save a clean time, so the value stays at its initial 0.
            assertEquals(0, CleanRecord.getInstance().getLastCleanTime());
            // Leaving before the scan ends stops the progress loop.
            screen.pause().stop().destroy();
            // The package-visible handler and progressRunnable are read directly, to prove that
            // destroy left no pending tick.
            assertFalse(screen.get().handler.hasCallbacks(screen.get().progressRunnable));
        } finally {
            release.countDown();
        }
    }

    @Test
    public void reopenedWithinThreeMinutesShowsTheResultAndStopsTheProgressLoop() {
        // Saving a clean time now puts the screen inside its three-minute limit.
        CleanRecord.getInstance().saveCleanTime();
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        // Inside the limit the screen finishes at once and opens the result with islimit set to
        // true.
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("islimit", false));
        // The progress loop must not stay queued even though the screen closed during setup.
        assertFalse(activity.handler.hasCallbacks(activity.progressRunnable));
    }
}
