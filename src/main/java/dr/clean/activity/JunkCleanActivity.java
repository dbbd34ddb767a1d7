/*
 * Scans for junk, animates the found size and a scan-progress button, lets the user clean the
 * selected items and then passes the cleaned size to JunkCleanActivity's result screen,
 * JunkCleanResultActivity. onCreate sets up the views, then the data, then the list, and starts
 * the progress loop. The scan itself starts only when the storage-permission callback fires. Two
 * Handler loops, updateRunnable and progressRunnable, share the size fields with the scan
 * listener, refreshTotals and refreshSizeDisplay, and onScanFinished removes both. A clean saved
 * less than 180000 ms ago skips the scan and goes straight to the result page.
 */
package dr.clean.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.clean.speed.booster.R;

import junkclean.JunkHeadInfo;
import junkclean.PinnedHeaderExpandableListView;
import junkclean.ProgressButton;
import junkclean.StoreagePermisionActivity;

import o.CleanRecord;
import o.AppContextHolder;
import o.PrefsUtils;
import o.DeviceUtils;
import o.JunkScanManager;
import o.JunkScanListener;
import o.JunkAdapter;
import android.support.v4.content.ContextCompat;

public class JunkCleanActivity extends StoreagePermisionActivity implements View.OnClickListener {
    private JunkAdapter adapter;
    private JunkScanManager junkManager;
    private PinnedHeaderExpandableListView listView;
    private ProgressButton mClean;
    private CleanReport report;
    private long startTime = 0;
    Handler handler = new Handler();
    /**
     * Sum of the selected sizes of all junk heads. During the clean countdown it is shrunk for
     * display only, so it then no longer holds that sum.
     */
    private long totalSize = 0;
    /**
     * Sum of every junk head's total size, selected or not. updateRunnable counts the shown value
     * toward it.
     */
    private long scannedSize = 0;
    /**
     * Size currently shown while scanning, moved toward scannedSize by updateRunnable.
     */
    private long displayedSize = 0;
    private long step = 0;
    /**
     * Selected size kept for the result screen. startCountdown copies totalSize here before
     * shrinking it, so the extras sent on leaving still hold the amount from before the clean.
     */
    private long finalSize = 0;
    private TextView tvSize;
    private TextView tvUnit;
    private TextView tvTip;
    private TextView tvScanPath;
    // While scanning, counts the shown size up toward the scanned total
    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends by not re-posting itself once isScanning() turns false; onScanFinished
            // also removes it.
            if (JunkCleanActivity.this.junkManager.isScanning()) {
                if (JunkCleanActivity.this.scannedSize < 10240000) {
                    JunkCleanActivity.this.scannedSize = 10240000;
                }
                if (JunkCleanActivity.this.scannedSize > 1024000) {
                    if (JunkCleanActivity.this.displayedSize < JunkCleanActivity.this.scannedSize) {
                        // Each tick closes 1% of the remaining gap, so the shown value slows as it
                        // nears the target. For example, scannedSize 10240000 and displayedSize 0
                        // give a step of 102400.
                        JunkCleanActivity.this.step = (JunkCleanActivity.this.scannedSize - JunkCleanActivity.this.displayedSize) / 100;
                        JunkCleanActivity.this.displayedSize += JunkCleanActivity.this.step;
                        if (JunkCleanActivity.this.displayedSize > 1024000) {
                            JunkCleanActivity.this.tvSize.setText(DeviceUtils.formatSize(JunkCleanActivity.this.displayedSize));
                            JunkCleanActivity.this.tvUnit.setText(DeviceUtils.getSizeUnit(JunkCleanActivity.this.displayedSize));
                        } else {
                            // Sizes up to 1024000 bytes are shown as a fraction of a MB built by
                            // hand: 512000 gives 51200000 / 1000 / 1024 = 50, shown as "0.50" MB.
                            JunkCleanActivity.this.tvSize.setText("0." + ((JunkCleanActivity.this.displayedSize * 100) / 1000 / 1024));
                            JunkCleanActivity.this.tvUnit.setText("MB");
                        }
                    } else {
                        JunkCleanActivity.this.tvSize.setText(DeviceUtils.formatSize(JunkCleanActivity.this.scannedSize));
                        JunkCleanActivity.this.tvUnit.setText(DeviceUtils.getSizeUnit(JunkCleanActivity.this.scannedSize));
                    }
                } else {
                    JunkCleanActivity.this.displayedSize = JunkCleanActivity.this.scannedSize;
                    JunkCleanActivity.this.tvSize.setText("0." + ((JunkCleanActivity.this.displayedSize * 100) / 1000 / 1024));
                    JunkCleanActivity.this.tvUnit.setText("MB");
                }
                // Re-posting every 10 ms keeps the count-up running only as long as the scan does.
                JunkCleanActivity.this.handler.postDelayed(JunkCleanActivity.this.updateRunnable, 10);
            }
        }
    };
    float progress = 0.0f;
    // Scan progress: a base of 60% plus a share for each finished junk category
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Finished groups 0 to 4 add 5, 10, 10, 10 and 5 points, so the target reaches 100
            // only when all five are done. Groups past index 4 add nothing.
            int target = 60;
            for (int group = 0; group < JunkCleanActivity.this.junkManager.getJunkHeads().size(); group++) {
                if (JunkCleanActivity.this.junkManager.getJunkHeads().get(group).isScanFinished()) {
                    switch (group) {
                        case 0:
                            target += 5;
                            break;
                        case 1:
                            target += 10;
                            break;
                        case 2:
                            target += 10;
                            break;
                        case 3:
                            target += 10;
                            break;
                        case 4:
                            target += 5;
                            break;
                    }
                }
            }
            if (JunkCleanActivity.this.progress < 100.0f) {
                if (JunkCleanActivity.this.progress < target) {
                    // Moves 1/20 of the gap per 50 ms tick. From 0 toward a target of 60 the first
                    // tick gives 3 and the next 5.85.
                    JunkCleanActivity.this.progress += (target - JunkCleanActivity.this.progress) / 20.0f;
                } else {
                    JunkCleanActivity.this.progress = target;
                }
                JunkCleanActivity.this.mClean.setProgress((int) JunkCleanActivity.this.progress);
                JunkCleanActivity.this.mClean.setText("SCANNING  " + ((int) JunkCleanActivity.this.progress) + "%");
                // The loop stops re-posting once progress reaches 100. onScanFinished removes it
                // earlier and sets the button to 100 itself.
                JunkCleanActivity.this.handler.postDelayed(this, 50);
            }
        }
    };
    private RelativeLayout topBar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        applyStatusBarColor(ContextCompat.getColor(this, R.color.d1));
        setContentView(R.layout.ac);
        // initData must run before initList, which builds the adapter from
        // junkManager.getJunkHeads().
        initViews();
        initData();
        initList();
        startProgressAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A clean saved by CleanRecord less than 180000 ms ago skips scanning. The result screen
        // opens with islimit true and this one closes.
        if (System.currentTimeMillis() - CleanRecord.getInstance().getLastCleanTime() < 180000) {
            Intent intent = new Intent(this, JunkCleanResultActivity.class);
            intent.putExtra("size", DeviceUtils.formatSize(this.finalSize));
            intent.putExtra("unit", DeviceUtils.getSizeUnit(this.finalSize));
            intent.putExtra("islimit", true);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
            // Removing all callbacks also stops the progress loop that onCreate already posted.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the scan ends or before permission is granted stops the loops.
        this.handler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        this.topBar = (RelativeLayout) findViewById(R.id.e6);
        // The cast requires the bar's parent in layout ac to be a LinearLayout. The top margin
        // pushes the bar below the status bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.topBar.getLayoutParams();
        layoutParams.topMargin = DeviceUtils.getStatusBarHeight();
        this.topBar.setLayoutParams(layoutParams);
        findViewById(R.id.e7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JunkCleanActivity.this.finish();
            }
        });
        this.tvSize = (TextView) findViewById(R.id.ev);
        this.tvUnit = (TextView) findViewById(R.id.ew);
        this.tvTip = (TextView) findViewById(R.id.ex);
        this.tvScanPath = (TextView) findViewById(R.id.ey);
        this.listView = (PinnedHeaderExpandableListView) findViewById(R.id.f0);
        this.mClean = (ProgressButton) findViewById(R.id.ez);
        this.mClean.setOnClickListener(this);
        // createFromAsset throws if the font file is not in the assets, and only the size and unit
        // texts use it.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/HelveticaNeueThn.ttf");
        this.tvSize.setTypeface(typeface);
        this.tvUnit.setTypeface(typeface);
    }

    private void initList() {
        // The inflated b0 view serves as the pinned group header.
        this.listView.setHeaderView(getLayoutInflater().inflate(R.layout.b0, this.listView, false));
        this.adapter = new JunkAdapter(this.junkManager.getJunkHeads(), getApplicationContext(), this.listView);
        // Selection changes made through the adapter recompute the sums and refresh the size text
        // through refreshSizeDisplay.
        this.adapter.setOnSizeChangedListener(new JunkAdapter.OnSizeChangedListener() {
            @Override
            public void onSizeChanged() {
                JunkCleanActivity.this.refreshSizeDisplay();
            }
        });
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.listView.setOnGroupClickListener(new GroupClickBlocker());
    }

    private void initData() {
        this.junkManager = JunkScanManager.getInstance();
        this.report = new CleanReport();
        // isFirstClean defaults to true and is set false when a scan finishes, so the report flag
        // is "1" only until the first completed scan.
        if (PrefsUtils.getBoolean("isFirstClean", true)) {
            this.report.setFirstCleanFlag("1");
        } else {
            this.report.setFirstCleanFlag("0");
        }
        this.report.setSource("1");
        // Start point for the report's elapsedTime, which is measured up to the end of the scan.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onStoragePermissionGranted() {
        startScan();
    }

    private void startScan() {
        // Guards against junkManager still being null when the permission callback fires.
        if (this.junkManager == null) {
            this.junkManager = JunkScanManager.getInstance();
        }
        this.junkManager.reset();
        this.junkManager.startScan(this, new JunkScanListener() {
            @Override
            public void onScanning(final String path) {
                // Wrapped in runOnUiThread so the view change reaches the main thread whichever
                // thread the listener reports from.
                JunkCleanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JunkCleanActivity.this.tvScanPath.setText(JunkCleanActivity.this.getResources().getString(R.string.f8) + path);
                    }
                });
            }

            @Override
            public void onScanFinished() {
                // Stops the count-up before the final totals replace the animated value.
                JunkCleanActivity.this.handler.removeCallbacks(JunkCleanActivity.this.updateRunnable);
                // refreshTotals' runnable runs or is queued before the block below. So totalSize
                // and finalSize already hold the final selected sums when that block reads them.
                JunkCleanActivity.this.refreshTotals();
                JunkCleanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The size text wraps its width and becomes 89 dp high.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DeviceUtils.dpToPx(89.0f));
                        JunkCleanActivity.this.tvSize.setLayoutParams(layoutParams);
                        JunkCleanActivity.this.tvTip.setVisibility(View.VISIBLE);
                        JunkCleanActivity.this.tvScanPath.setVisibility(View.GONE);
                        JunkCleanActivity.this.tvSize.setText(DeviceUtils.formatSize(JunkCleanActivity.this.totalSize));
                        JunkCleanActivity.this.tvUnit.setText(DeviceUtils.getSizeUnit(JunkCleanActivity.this.totalSize));
                        JunkCleanActivity.this.adapter.notifyDataSetChanged();
                        // Expands each group that found junk, except the last group, which the
                        // loop bound leaves out.
                        for (int i = 0; i < JunkCleanActivity.this.junkManager.getJunkHeads().size() - 1; i++) {
                            if (JunkCleanActivity.this.junkManager.getJunkHeads().get(i).getTotalSize() > 0) {
                                JunkCleanActivity.this.listView.expandGroup(i);
                            }
                        }
                        // The progress loop is stopped here and the button jumps to 100 instead of
                        // easing toward its target.
                        JunkCleanActivity.this.handler.removeCallbacks(JunkCleanActivity.this.progressRunnable);
                        JunkCleanActivity.this.mClean.setProgress(100);
                        // The button label is string d1 followed by the selected size and its
                        // unit.
                        JunkCleanActivity.this.mClean.setText(AppContextHolder.getContext().getString(R.string.d1) + DeviceUtils.formatSize(JunkCleanActivity.this.finalSize) + DeviceUtils.getSizeUnit(JunkCleanActivity.this.finalSize));
                    }
                });
                JunkCleanActivity.this.listView.setScanning(false);
                // The report gets the formatted total and, as decimal text, the milliseconds
                // elapsed since initData.
                JunkCleanActivity.this.report.setSizeText(DeviceUtils.formatSizeText(JunkCleanActivity.this.totalSize));
                JunkCleanActivity.this.report.setElapsedTime("" + (System.currentTimeMillis() - JunkCleanActivity.this.startTime));
                // Later scans give the report a firstCleanFlag of "0".
                PrefsUtils.putBoolean("isFirstClean", false);
            }

            @Override
            public void onScanUpdate() {
                // Only the sums are refreshed here; the shown text keeps animating through
                // updateRunnable.
                JunkCleanActivity.this.refreshTotals();
            }
        });
        // The count-up loop starts 50 ms after the scan is launched.
        this.handler.postDelayed(this.updateRunnable, 50);
    }

    public void startCleanAnimation() {
        startCountdown();
    }

    public void startCountdown() {
        // finalSize is fixed before the countdown shrinks totalSize, so the result screen gets the
        // size from before the clean.
        this.finalSize = this.totalSize;
        new CountDownTimer(700, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick removes a fifteenth, so 15728640 bytes drops to 14680064. Seventy
                // ticks of 10 ms in 700 ms would leave under 1% of the starting value.
                JunkCleanActivity.this.totalSize = JunkCleanActivity.this.totalSize - (JunkCleanActivity.this.totalSize / 15);
                // Below 1048576 bytes the text shows "0.0 KB" instead of formatting the small
                // remainder.
                if (JunkCleanActivity.this.totalSize > 1048576) {
                    JunkCleanActivity.this.tvSize.setText(DeviceUtils.formatSize(JunkCleanActivity.this.totalSize));
                    JunkCleanActivity.this.tvUnit.setText(DeviceUtils.getSizeUnit(JunkCleanActivity.this.totalSize));
                    return;
                }
                JunkCleanActivity.this.tvSize.setText("0.0");
                JunkCleanActivity.this.tvUnit.setText("KB");
            }

            @Override
            public void onFinish() {
                JunkCleanActivity.this.tvSize.setText("0.0");
                JunkCleanActivity.this.tvUnit.setText("KB");
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ez:
                // Cleaning, its recorded time and the move to the result screen happen only once
                // the scan has stopped.
                if (!this.junkManager.isScanning()) {
                    // This saved time is what onResume compares against the 180000 ms limit.
                    CleanRecord.getInstance().saveCleanTime();
                    PrefsUtils.putLong("cleanLastTime", System.currentTimeMillis());
                    this.listView.playCleanAnimation();
                    this.adapter.onCleanStart();
                    startCleanAnimation();
                    this.junkManager.clean();
                    // The 700 ms delay matches the CountDownTimer length, so the result screen
                    // opens as the count reaches "0.0 KB". islimit false sends that screen on to
                    // the ad page.
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(JunkCleanActivity.this, JunkCleanResultActivity.class);
                            intent.putExtra("size", DeviceUtils.formatSize(JunkCleanActivity.this.finalSize));
                            intent.putExtra("unit", DeviceUtils.getSizeUnit(JunkCleanActivity.this.finalSize));
                            intent.putExtra("islimit", false);
                            JunkCleanActivity.this.startActivity(intent);
                            JunkCleanActivity.this.overridePendingTransition(0, 0);
                            JunkCleanActivity.this.finish();
                        }
                    }, 700);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Called from the scan listener. The work is posted to the main thread so the adapter refresh
     * and the recount run there. Only the sums change; the text is left to updateRunnable or
     * onScanFinished.
     */
    public void refreshTotals() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JunkCleanActivity.this.adapter.notifyDataSetChanged();
                    long selected = 0;
                    long scanned = 0;
                    // scannedSize sums every item found, while totalSize and finalSize sum only
                    // the selected ones.
                    for (JunkHeadInfo info : JunkCleanActivity.this.junkManager.getJunkHeads()) {
                        scanned += info.getTotalSize();
                        selected += info.getSelectedSize();
                    }
                    JunkCleanActivity.this.scannedSize = scanned;
                    JunkCleanActivity.this.totalSize = selected;
                    JunkCleanActivity.this.finalSize = JunkCleanActivity.this.totalSize;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Gives the same sums as refreshTotals, but computes them at once on the caller's thread and
     * updates the size text directly. The button label changes only after scanning, so it does not
     * overwrite the SCANNING percentage.
     */
    public void refreshSizeDisplay() {
        long selected = 0;
        long scanned = 0;
        for (JunkHeadInfo info : this.junkManager.getJunkHeads()) {
            scanned += info.getTotalSize();
            selected += info.getSelectedSize();
        }
        this.scannedSize = scanned;
        this.totalSize = selected;
        this.finalSize = this.totalSize;
        this.tvSize.setText(DeviceUtils.formatSize(this.finalSize));
        this.tvUnit.setText(DeviceUtils.getSizeUnit(this.finalSize));
        if (!this.junkManager.isScanning()) {
            this.mClean.setText(AppContextHolder.getContext().getString(R.string.d1) + DeviceUtils.formatSize(this.finalSize) + DeviceUtils.getSizeUnit(this.finalSize));
        }
    }

    // Blocks expanding or collapsing groups while a scan is running
    class GroupClickBlocker implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
            // Returning true consumes the click, so the list does not expand or collapse the
            // group. After the scan the default handling resumes.
            return JunkCleanActivity.this.junkManager.isScanning();
        }
    }

    /**
     * Holds the report strings filled by initData and onScanFinished: source "1", the first-clean
     * flag, the formatted size and the elapsed scan time.
     */
    class CleanReport {
        public String elapsedTime;
        public String source;
        public String firstCleanFlag;
        public String sizeText;

        public void setElapsedTime(String elapsedTime) {
            this.elapsedTime = elapsedTime;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setFirstCleanFlag(String firstCleanFlag) {
            this.firstCleanFlag = firstCleanFlag;
        }

        public void setSizeText(String sizeText) {
            this.sizeText = sizeText;
        }
    }

    private void startProgressAnimation() {
        // Runs from onCreate before the scan starts, so while permission is pending the button
        // eases toward the base 60%.
        this.handler.postDelayed(this.progressRunnable, 50);
    }

}
