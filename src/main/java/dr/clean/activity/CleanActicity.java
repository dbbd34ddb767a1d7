/*
 * Runs the boost on BackgroundExecutor: it stops each non-white-listed app in turn, posts its
 * icon, name and count to the main thread through the handler, then saves the clean time and shows
 * how many apps it stopped. Launched with EXTRA_STOPPED, it skips the work and only shows that
 * number.
 */
package dr.clean.activity;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.clean.speed.booster.R;

import java.util.ArrayList;

import dr.clean.base.BaseActivity;
import dr.clean.bean.AppEntity;
import o.AppListProvider;
import o.BackgroundExecutor;
import o.CleanRecord;

/**
 * The boost page: stops each app that is not white-listed while showing it and the progress, then
 * records the clean and shows how many apps it stopped. Opened with EXTRA_STOPPED (a boost that the
 * accessibility service ran), it only shows that result.
 */
public class CleanActicity extends BaseActivity {
    /**
     * The presence of this extra, not its value, selects result-only mode, so a count of 0 still
     * shows a result; the value is the count to display.
     */
    public static final String EXTRA_STOPPED = "stopped";

    private ImageView appIcon;
    private TextView appName;
    private TextView statusText;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor(ContextCompat.getColor(this, R.color.d1));
        setContentView(R.layout.clean_page);
        appIcon = (ImageView) findViewById(R.id.clean_icon);
        appName = (TextView) findViewById(R.id.clean_name);
        statusText = (TextView) findViewById(R.id.clean_status);
        findViewById(R.id.clean_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent().hasExtra(EXTRA_STOPPED)) {
            showResult(getIntent().getIntExtra(EXTRA_STOPPED, 0));
        } else {
            boost();
        }
    }

    private void boost() {
        final ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The list is read on the worker thread. An empty list skips the loop and reports
                // 0.
                final ArrayList<AppEntity> apps = AppListProvider.getNonWhiteListApps();
                int stopped = 0;
                // Stops early once the page is left.
                while (stopped < apps.size() && !isFinishing()) {
                    // stopped is both the index and the count, so after the increment it is the
                    // 1-based position shown in the progress text, e.g. 3 of 10.
                    final AppEntity app = apps.get(stopped++);
                    manager.killBackgroundProcesses(app.getPackageName());
                    // Built on the worker so that the posted runnable captures this app's count
                    // while stopped keeps changing.
                    final String progress = getString(R.string.boost_progress, stopped, apps.size());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            appIcon.setImageDrawable(app.getAppIcon());
                            appName.setText(app.getAppName());
                            statusText.setText(progress);
                        }
                    });
                    // Leaves each app on screen for a moment.
                    SystemClock.sleep(300);
                }
                // Runs even when the loop ended early because the page was closing.
                CleanRecord.getInstance().saveCleanTime();
                // A final copy for the posted runnable; it is less than the list size if the page
                // was left early.
                final int count = stopped;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(count);
                    }
                });
            }
        });
    }

    private void showResult(int count) {
        appIcon.setVisibility(View.GONE);
        appName.setVisibility(View.GONE);
        statusText.setText(getString(R.string.boost_result, count));
    }
}
