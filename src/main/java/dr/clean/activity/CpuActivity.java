/*
 * Cooler screen: a background task reads the temperature and the non-white-listed apps, then posts
 * them to the main thread. There, showApps fills the header texts and one row per app, and only
 * then enables the cool button. Pressing the button kills each listed app's background processes,
 * opens CpuResultActivity and closes this screen. The apps field is shared between the listing and
 * coolDown, so coolDown depends on showApps having run.
 */
package dr.clean.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dr.clean.speed.booster.R;

import java.util.ArrayList;

import dr.clean.base.BaseActivity;
import dr.clean.bean.AppEntity;
import o.AppListProvider;
import o.BackgroundExecutor;
import o.DeviceUtils;
import o.TemperatureProvider;

/**
 * The CPU cooler: shows the CPU temperature and the apps that heat it (those not white-listed). The
 * cool-down button, enabled once they are listed, stops them and opens CpuResultActivity.
 */
public class CpuActivity extends BaseActivity {
    private TextView temperatureText;
    private TextView countText;
    private LinearLayout appList;
    private Button coolButton;
    /**
     * Set by showApps; it stays null until the background load finishes.
     */
    private ArrayList<AppEntity> apps;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor(ContextCompat.getColor(this, R.color.d1));
        setContentView(R.layout.cpu_page);
        temperatureText = (TextView) findViewById(R.id.cpu_temperature);
        countText = (TextView) findViewById(R.id.cpu_count);
        appList = (LinearLayout) findViewById(R.id.cpu_apps);
        coolButton = (Button) findViewById(R.id.cpu_cool);
        findViewById(R.id.cpu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // coolDown reads apps, which is null until showApps runs; showApps is the only place here
        // that enables the button.
        coolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coolDown();
            }
        });
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Both reads run off the main thread; only the posted runnable touches views.
                final int temperature = TemperatureProvider.getTemperature();
                final ArrayList<AppEntity> list = AppListProvider.getNonWhiteListApps();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showApps(temperature, list);
                    }
                });
            }
        });
    }

    private void showApps(int temperature, ArrayList<AppEntity> list) {
        apps = list;
        // Appends the degree sign and C, e.g. 45 shows as 45°C.
        temperatureText.setText(temperature + "\u00B0C");
        countText.setText(getString(R.string.cpu_apps, list.size()));
        // Icon size is 32dp in pixels, and the padding derives from it, e.g. 96px at 3x density
        // gives 24px vertical padding and a 48px gap.
        int size = DeviceUtils.dpToPx(32);
        for (AppEntity app : list) {
            TextView row = new TextView(this);
            row.setText(app.getAppName());
            row.setTextColor(Color.WHITE);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, size / 4, 0, size / 4);
            row.setCompoundDrawablePadding(size / 2);
            Drawable icon = app.getAppIcon();
            // Compound drawables need explicit bounds, otherwise they draw at zero size.
            icon.setBounds(0, 0, size, size);
            row.setCompoundDrawables(icon, null, null, null);
            appList.addView(row);
        }
        // Enabled even for an empty list; coolDown then kills nothing and goes straight to the
        // result.
        coolButton.setEnabled(true);
    }

    private void coolDown() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (AppEntity app : apps) {
            manager.killBackgroundProcesses(app.getPackageName());
        }
        startActivity(new Intent(this, CpuResultActivity.class));
        finish();
    }
}
