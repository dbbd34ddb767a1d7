/*
 * Builds a small tree of files on external storage, runs a real scan and checks how
 * JunkScanManager sorts them into five heads. It then deselects one head and cleans, checking that
 * only selected items are deleted. Scan and clean run in the background, so both are awaited.
 */
package o;

import static dr.clean.activity.JunkCleanActivityTest.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import dr.clean.TestUtil;
import junkclean.JunkHeadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JunkScanManagerTest {
    /**
     * Names are sorted so the check does not depend on scan order.
     */
    private static String names(JunkHeadInfo head) {
        List<String> names = new ArrayList<String>();
        for (JunkHeadInfo.Item item : head.getItems()) {
            names.add(new File(item.path).getName());
        }
        Collections.sort(names);
        return names.toString();
    }

    @Test
    public void sortsFilesByRuleAndCleansOnlySelected() throws Exception {
        File inCache = file("Android/data/p/cache/sub/a.apk", 10);
        File log = file("Android/data/p/files/b.LOG", 20);
        File tmp = file("c.tmp", 30);
        // keep.txt matches no head and must survive the clean.
        File other = file("cache/keep.txt", 40);
        file("d.temp", 50);
        // An empty directory is reported in head 4.
        final File empty = new File(Environment.getExternalStorageDirectory(), "empty");
        empty.mkdir();
        final JunkScanManager manager = JunkScanManager.getInstance();
        // The manager is a singleton, so earlier results are cleared first.
        manager.reset();
        manager.startScan(RuntimeEnvironment.getApplication(), new JunkScanListener() {
            public void onScanning(String path) {
            }

            public void onScanUpdate() {
            }

            public void onScanFinished() {
            }
        });
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !manager.isScanning();
            }
        });
        List<JunkHeadInfo> heads = manager.getJunkHeads();
        // Head 0 takes a.apk under a cache directory, head 1 gets nothing, head 2 the log file,
        // head 3 both .tmp and .temp.
        assertEquals("[a.apk]", names(heads.get(0)));
        assertEquals("[]", names(heads.get(1)));
        assertEquals("[b.LOG]", names(heads.get(2)));
        assertEquals("[c.tmp, d.temp]", names(heads.get(3)));
        assertEquals("[empty]", names(heads.get(4)));
        assertTrue(heads.get(4).isScanFinished());

        // Deselecting head 2 keeps b.LOG through the clean.
        heads.get(2).setAllSelected(false);
        manager.clean();
        // The empty directory's removal is used as the signal that the clean has finished.
        TestUtil.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !empty.exists();
            }
        });
        assertTrue(!inCache.exists() && !tmp.exists() && log.exists() && other.exists());
    }
}
