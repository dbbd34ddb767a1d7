/*
 * Drives the app's home screen. On each resume it starts a spinner, counts a temperature reading
 * up in a score label and listens to battery broadcasts for a live temperature. It then either
 * loads a bottom ad, when the last clean was under three minutes ago, or lists installed apps with
 * a count of those not white-listed. One main-thread Handler both ticks the score counter and
 * carries results from BackgroundExecutor jobs back to the views. Touching the junk-clean or CPU
 * button grows a ripple from the touch point and then opens the matching screen, while tapping an
 * app row toggles it in WhiteListManager and flies its icon upward.
 */
package dr.clean.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.clean.speed.booster.R;
import com.google.gson.Gson;

import dr.clean.base.BaseActivity;
import dr.clean.bean.AppEntity;
import dr.clean.bean.VersionBean;
import dr.clean.dialog.AccessibilityDialog;
import dr.clean.dialog.MoreDialog;
import dr.clean.dialog.UsageStasDialog;

import java.util.ArrayList;

import o.AccessibilityHelper;
import o.AccessibilityTracker;
import o.AdData;
import o.AdListener;
import o.AdLoader;
import o.AdViewBuilder;
import o.AppContextHolder;
import o.AppListProvider;
import common.AppSettings;
import o.BackgroundExecutor;
import o.BitmapUtils;
import o.CleanRecord;
import o.DeviceUtils;
import o.Logger;
import o.NetworkClient;
import o.ServiceController;
import o.TemperatureProvider;
import o.UsageMonitor;
import o.WhiteListManager;
import android.support.v4.content.ContextCompat;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements UsageMonitor.Listener so it can be registered in onResume while the usage dialog is
 * up; onUsageAccessChanged then restarts the monitor and brings this activity back to the front.
 */
public class MainActivity extends BaseActivity implements UsageMonitor.Listener {

    private RelativeLayout topBar;
    private RelativeLayout adLayout;
    private RelativeLayout flyLayout;

    private ImageView flyIcon;

    /**
     * Receives the loaded ad view. It and adLayout are given the same top margin in initViews, and
     * onResume shows one while hiding the other.
     */
    private ViewGroup adContainer;
    private ImageView whiteListButton;
    private ImageView moreButton;
    private GifImageView giftButton;
    private ImageView spinnerView;
    private ImageView statusIcon;
    private TextView scoreText;
    private TextView counterText;
    private LinearLayout resultLayout;
    private TextView junkCountText;
    private RecyclerView appList;
    private TextView actionText;

    private TextView temperatureText;
    private RelativeLayout junkCleanButton;
    private RelativeLayout cpuButton;

    /**
     * Full-screen transition overlay: it is placed at a touch point and scaled up to 1000x before
     * the next screen opens, and onResume hides it again so it does not cover the page on return.
     */
    private View rippleView;

    private AppListAdapter appAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Number of listed apps not in the white list. loadAppList recomputes it, each row toggle
     * moves it by one, and junkCountText shows it.
     */
    private int junkCount;
    /**
     * Set in onCreate and cleared in onPause. The background results read it to choose between
     * animating the score and showing it at once, and to pick the action label.
     */
    private boolean resumed;
    /**
     * Installed version code, filled by checkVersion; it stays 0 if the package lookup fails
     * before any earlier success.
     */
    private int versionCode;
    //------------score counter-------------------
    private int progress = 0;
    /**
     * The counter stops after showing this value; loadTemperature sets it and resets progress to
     * 0.
     */
    private int targetProgress = 0;

    /**
     * Kept so stopRotation can end it on pause, and so startRotation can end the old one before
     * creating a new one.
     */
    private ValueAnimator rotateAnimator;

    /**
     * Only guards flyToPosition: while this x animation runs, further fly requests are ignored.
     */
    private ValueAnimator flyAnimator;

    /**
     * Created along with the activity on the main thread, so both message 0 and the posted
     * Runnables run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is one counter tick: it shows progress, increments it and schedules the
            // next tick in 20 ms, so a target of 40 counts 0 to 40 in about 0.8 s. Once progress
            // passes the target the action text is set, and the trailing tick finds progress above
            // the target and ends the chain.
            if (msg.what == 0) {
                if (progress <= targetProgress) {
                    scoreText.setText(progress + "");
                    progress++;
                    handler.sendEmptyMessageDelayed(0, 20);
                    if (progress > targetProgress) {
                        actionText.setText(getString(R.string.e9));
                    }
                }
            }
        }
    };
    //------------score counter-------------------

    public BroadcastReceiver temperatureReceiver = new TemperatureReceiver();

    //------------quick control-------------------
    class TemperatureReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The battery extra is in tenths of a degree Celsius and defaults to 0 when absent.
            // Integer division drops the tenths, so 312 is shown as 31 followed by a degree sign
            // and C.
            int temperature = intent.getIntExtra("temperature", 0);
            temperatureText.setText(temperature / 10 + Character.toString((char)0x00B0) + "C");
        }
    }

    //------------quick control-------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color is applied before the layout is inflated.
        applyStatusBarColor(ContextCompat.getColor(this, R.color.d1));
        setContentView(R.layout.ag);

        // Records this launch in CleanRecord; onDestroy's shortcut rule reads a launch count from
        // the same singleton.
        CleanRecord.getInstance().recordLaunch();
        initViews();
        setListeners();
        resumed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-reads the temperature and restarts both the score count-up and the
        // spinner.
        loadTemperature();
        startRotation();
        rippleView.setVisibility(View.GONE);

        // The activity is registered with UsageMonitor before the dialog appears, so
        // onUsageAccessChanged can be called back. The show is then recorded in CleanRecord.
        if (UsageStasDialog.shouldShow()) {
            UsageMonitor.getInstance(AppContextHolder.getContext()).register(this);
            new UsageStasDialog().show(getFragmentManager(), "usageDialog");
            CleanRecord.getInstance().recordUsageDialog();
        }
        //temperature
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registered here and unregistered in onPause. The two calls must stay paired, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        // ACTION_BATTERY_CHANGED is sticky, so the last battery state arrives right after
        // registering and fills the temperature label at once.
        registerReceiver(temperatureReceiver, filter);

        //show ad
        boolean showAd = System.currentTimeMillis() - CleanRecord.getInstance().getLastCleanTime() < 3 * 60 * 1000;
        // The ad is chosen only when the last clean was less than 180000 ms (three minutes) ago.
        // In that case the ad container is shown and adLayout hidden; otherwise adLayout is shown
        // and the app list is loaded. A clean 2 minutes ago loads the ad, while one 5 minutes ago
        // loads the list.
        adLayout.setVisibility(showAd ? View.INVISIBLE : View.VISIBLE);
        adContainer.setVisibility(showAd ? View.VISIBLE : View.INVISIBLE);
        if (showAd) {
            loadBottomAd();
        } else {
            loadAppList();
        }
    }

    /**
     * Requests the bottom native ad through AdLoader, using the request from createAdConfig. On
     * failure adLayout is made visible again; on success the callback only logs.
     */
    private void loadBottomAd() {
        Logger.log("MainActivity  开始load底部的广告了 ");
        AdLoader.getInstance(this).loadAd(this, createAdConfig(), new AdListener() {

            @Override
            public void onFailed(AdData data, int code, String msg, Object err) {
                super.onFailed(data, code, msg, err);
                Logger.log("MainActivity  底部广告load失败了 " + " code=" + code + " msg=" + msg + " err=" + err);
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoaded(AdData data) {
                Logger.log("MainActivity  底部广告load成功了 ");
            }
        });
    }

    /**
     * Builds the request for the placement key main_page. The ad goes into adContainer at the full
     * screen width and a height of 250. The AdViewBuilder maps each native-ad part (image, icon,
     * title, body, call to action, choices, rating, sponsored label) to a view ID in layout d4.
     */
    private AdLoader.AdRequest createAdConfig() {
        return new AdLoader.AdRequest.AdRequestBuilder(this, "main_page")
                .setContainer(adContainer)
                .setSize(DeviceUtils.getScreenWidth(), 250)
                .setViewBuilder(new AdViewBuilder(this).setLayoutId(R.layout.d4).setRootViewId(R.id.h1).setImageViewId(com.google.android.gms.R.id.ad_image_view).setIconViewId(R.id.gr)
                        .setTitleViewId(R.id.gs).setBodyViewId(R.id.gt).setCallToActionViewId(R.id.h2).setChoicesViewId(R.id.gn).setRatingViewId(R.id.go).setSponsoredViewId(R.id.gp))
                .build();
    }


    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        stopRotation();
        // Balances the registerReceiver call in onResume.
        unregisterReceiver(temperatureReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出首页打开clean页面
        boolean canShowCleanAsShortCut = CleanRecord.getInstance().getLaunchCount() > 1 &&
                System.currentTimeMillis() - CleanRecord.getInstance().getLastShowCleanTime() > 30 * 60 * 1000;
        // Opens the shortcut clean screen only when the launch count is above 1 and more than
        // 1800000 ms (30 minutes) have passed since it was last shown. The show is marked before
        // starting it, and overridePendingTransition(0, 0) suppresses the window animation.
        if (canShowCleanAsShortCut) {
            Logger.log("MainActivity  主页退出距离上次显示clean 大于30分钟  显示clean界面");
            CleanRecord.getInstance().markCleanShown();
            startActivity(new Intent(this, ShortcutCleanActivity.class));
            overridePendingTransition(0, 0);
        } else {
            Logger.log("MainActivity  主页退出距离上次显示clean 小于30分钟  不显示clean界面");
        }
    }

    /**
     * Ends any previous animator first so repeated resumes do not stack rotations. It then turns
     * the spinner from 0 to 360 degrees every 4000 ms, linearly and without end, until
     * stopRotation runs.
     */
    private void startRotation() {
        stopRotation();

        rotateAnimator = ValueAnimator.ofInt(0, 360).setDuration(4000);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                spinnerView.setRotation((Integer) (animation.getAnimatedValue()));
            }
        });
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    private void stopRotation() {
        // end() is called only on a running animator; a never-started or already ended one is left
        // as it is.
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.end();
        }
    }

    private void initViews() {
        topBar = (RelativeLayout) findViewById(R.id.e6);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
        // Pushes the top bar down by the status bar height.
        layoutParams.topMargin = DeviceUtils.getStatusBarHeight();
        topBar.setLayoutParams(layoutParams);

        adLayout = (RelativeLayout) findViewById(R.id.fe);
        layoutParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
        // adLayout and adContainer both get a top margin of screen height minus 220 dp, so both
        // start 220 dp above the bottom edge and overlap; onResume picks which one is visible.
        layoutParams.topMargin = DeviceUtils.getScreenHeight() - DeviceUtils.dpToPx(220);

        adLayout.setLayoutParams(layoutParams);

        flyLayout = (RelativeLayout) findViewById(R.id.fi);
        flyIcon = (ImageView) findViewById(R.id.fj);

        adContainer = (ViewGroup) findViewById(R.id.fh);

        layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
        layoutParams.topMargin = DeviceUtils.getScreenHeight() - DeviceUtils.dpToPx(220);

        adContainer.setLayoutParams(layoutParams);

        whiteListButton = (ImageView) findViewById(R.id.f4);
        moreButton = (ImageView) findViewById(R.id.dg);
        giftButton = (GifImageView) findViewById(R.id.f5);

        spinnerView = (ImageView) findViewById(R.id.f7);
        statusIcon = (ImageView) findViewById(R.id.f8);
        scoreText = (TextView) findViewById(R.id.f9);
        counterText = (TextView) findViewById(R.id.f_);

        resultLayout = (LinearLayout) findViewById(R.id.fg);
        junkCountText = (TextView) findViewById(R.id.el);
        appList = (RecyclerView) findViewById(R.id.em);
        // Horizontal and not reversed, so the apps scroll left to right in a single row.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        appAdapter = new AppListAdapter();
        appList.setLayoutManager(layoutManager);
        appList.setAdapter(appAdapter);

        actionText = (TextView) findViewById(R.id.ff);
        temperatureText = (TextView) findViewById(R.id.fd);

        junkCleanButton = (RelativeLayout) findViewById(R.id.fb);
        cpuButton = (RelativeLayout) findViewById(R.id.fc);
        rippleView = findViewById(R.id.fk);
    }

    private void setListeners() {
        // The more dialog forwards its three choices: the update check, the settings screen and
        // the more screen.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreDialog dialog = new MoreDialog();
                dialog.setListener(new MoreDialog.Listener() {
                    @Override
                    public void onCheckUpdate() {
                        checkUpdate();
                    }

                    @Override
                    public void onSettings() {
                        startActivity(new Intent(MainActivity.this, SettingActivity.class));
                    }

                    @Override
                    public void onMore() {
                        startActivity(new Intent(MainActivity.this, MoreActivity.class));

                    }
                });
                dialog.show(getFragmentManager(), "more");
            }
        });

        whiteListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WhiteActivity.class));
            }
        });

        // Returning true consumes every event, ACTION_DOWN included, so this view keeps the
        // gesture and receives ACTION_UP. Only ACTION_UP starts the transition.
        junkCleanButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Raw coordinates are screen-relative, so the ripple starts at the point where
                    // the finger lifted.
                    float x = event.getRawX();
                    float y = event.getRawY();
                    rippleView.setVisibility(View.VISIBLE);
                    rippleView.setX(x);
                    rippleView.setY(y);

                    ValueAnimator slideAnimator;
                    rippleView.setBackgroundResource(R.drawable.bp);
                    // Scales the ripple from 1x to 1000x in 500 ms so it floods the screen. Only
                    // when that ends does it start JunkCleanActivity, with no window transition.
                    slideAnimator = ValueAnimator.ofFloat(1.0f, 1000.0f).setDuration(500);
                    slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (Float) animation.getAnimatedValue();
                            rippleView.setScaleX(value);
                            rippleView.setScaleY(value);
                        }
                    });
                    slideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            Intent intent = new Intent(MainActivity.this, JunkCleanActivity.class);
                            MainActivity.this.startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    });
                    slideAnimator.start();
                }
                return true;
            }
        });

        // Same ripple transition as the junk-clean button, with a different background and
        // CpuActivity as the target.
        cpuButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    rippleView.setVisibility(View.VISIBLE);
                    rippleView.setX(x);
                    rippleView.setY(y);

                    rippleView.setBackgroundResource(R.drawable.b9);
                    ValueAnimator slideAnimator = ValueAnimator.ofFloat(1.0f, 1000.0f).setDuration(500);
                    slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (Float) animation.getAnimatedValue();
                            rippleView.setScaleX(value);
                            rippleView.setScaleY(value);
                        }
                    });
                    slideAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            Intent intent = new Intent(MainActivity.this, CpuActivity.class);
                            MainActivity.this.startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    });
                    slideAnimator.start();
                }
                return true;
            }
        });

        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With accessibility enabled, the boost runs directly through AccessibilityHelper.
                // Otherwise the dialog is offered at most once per 86400000 ms (24 hours),
                // measured from getLastAccessibilityTime; within that window the clean page opens
                // without asking.
                if (DeviceUtils.isAccessibilityEnabled()) {
                    AccessibilityHelper.getInstance().startBoost();
                } else {
                    if (System.currentTimeMillis() - CleanRecord.getInstance().getLastAccessibilityTime() > 24 * 60 * 60 * 1000) {
                        //弹窗
                        AccessibilityDialog dialog = new AccessibilityDialog();
                        // Continue opens the clean page. Open settings launches the system
                        // accessibility settings as a new task kept out of history, records the
                        // enable attempt and starts the service through ServiceController.
                        dialog.setListener(new AccessibilityDialog.Listener() {
                            @Override
                            public void onContinue() {
                                //继续执行clean
                                openCleanPage();
                            }

                            @Override
                            public void onOpenSettings() {
                                //打开无障碍设置页面
                                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                AccessibilityTracker.getInstance().recordEnable();
                                ServiceController.getInstance().startService();
                            }
                        });
                        dialog.show(getFragmentManager(), "accessibility");
                        // The prompt is recorded right after the dialog is shown, whatever the
                        // user then picks.
                        CleanRecord.getInstance().recordAccessibilityPrompt();
                    } else {
                        //继续执行clean
                        openCleanPage();
                    }
                }
            }
        });

        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the key gift_ad, a resolved color and 2000L to AppSettings.showMessage.
                AppSettings.getInstance().showMessage("gift_ad", ContextCompat.getColor(MainActivity.this, R.color.ba), 2000L);
            }
        });
    }

    /**
     * Records the start of a clean in CleanRecord before opening CleanActicity.
     */
    private void openCleanPage() {
        CleanRecord.getInstance().recordCleanStart();
        startActivity(new Intent(this, CleanActicity.class));
    }

    /**
     * Clears the old result before the fetch: the result view is hidden, the count reset and the
     * adapter emptied, so stale rows do not show while the background job runs.
     */
    private void loadAppList() {
        resultLayout.setVisibility(View.INVISIBLE);
        junkCount = 0;
        appAdapter.setApps(null);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. The result is handed back through handler.post because
                // views may only be touched on the UI thread.
                final ArrayList<AppEntity> apps = AppListProvider.getInstalledApps();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resultLayout.setVisibility(View.VISIBLE);
                        appAdapter.setApps(apps);

                        // A null list shows 0 and leaves the adapter empty.
                        if (apps == null) {
                            junkCountText.setText(0 + "");
                            junkCount = 0;
                        } else {
                            // Counts the apps that are not white-listed, as the row toggles do.
                            junkCount = 0;
                            for (AppEntity app : apps) {
                                if (!WhiteListManager.getInstance().isWhite(app.getPackageName())) {
                                    junkCount++;
                                }
                            }
                            junkCountText.setText(junkCount + "");
                        }

                        // Which action label appears depends on the resumed flag at the moment the
                        // result arrives.
                        if (resumed) {
                            actionText.setText(getString(R.string.e_));
                        } else {
                            actionText.setText(getString(R.string.e9));
                        }
                    }
                });
            }
        });
    }

    /**
     * Hides the counter label until the reading arrives. It then either counts the score up from 0
     * to the reading, when resumed is set, or writes the value at once.
     */
    private void loadTemperature() {
        counterText.setVisibility(View.INVISIBLE);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final int temperature = TemperatureProvider.getTemperature();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        counterText.setVisibility(View.VISIBLE);
                        if (resumed) {
                            progress = 0;
                            targetProgress = temperature;
                            handler.sendEmptyMessage(0);
                        } else {
                            scoreText.setText(temperature + "");
                        }
                        // Status icon thresholds: one icon above 70, another for 46 to 70, and a
                        // third for 45 and below; a reading of 50 picks the middle one.
                        if (temperature > 70) {
                            statusIcon.setImageResource(R.drawable.j4);
                        } else if (temperature > 45) {
                            statusIcon.setImageResource(R.drawable.it);
                        } else {
                            statusIcon.setImageResource(R.drawable.gb);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onUsageAccessChanged(int tryCount) {
        // Posts to the main looper so the restart and the activity start run on the UI thread,
        // whatever thread the monitor calls from. The monitor is stopped and started again with
        // any exception swallowed. This activity is then started with FLAG_ACTIVITY_CLEAR_TOP,
        // which clears any activities above it in the task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    UsageMonitor.getInstance(AppContextHolder.getContext()).stop();
                    UsageMonitor.getInstance(AppContextHolder.getContext()).start();
                } catch (Exception ignored) {

                }
                Intent intent = new Intent(AppContextHolder.getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Backs the horizontal app row; a null list counts as empty.
     */
    class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<AppEntity> apps;

        /**
         * Keeps the given list reference and redraws every row.
         */
        public void setApps(ArrayList<AppEntity> apps) {
            this.apps = apps;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(MainActivity.this).inflate(R.layout.cs, parent, false);
            return new AppViewHolder(itemView);
        }

        /**
         * Holders are recycled, so binding sets every field in both branches. White-listed apps
         * get a bitmap made from their icon (applied only if BitmapUtils returns one), the
         * highlight color and a visible check mark; other apps get the plain drawable, the normal
         * color and no check. The holder's checked flag mirrors this state for the click handler.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final AppViewHolder viewHolder = (AppViewHolder) holder;
            viewHolder.nameView.setText(apps.get(position).getAppName());
            if(WhiteListManager.getInstance().isWhite(apps.get(position).getPackageName())){
                Bitmap bitmap = BitmapUtils.toBitmap(apps.get(position).getAppIcon());
                if (bitmap != null) {
                    viewHolder.iconView.setImageBitmap(bitmap);
                }
                viewHolder.nameView.setTextColor(ContextCompat.getColor(MainActivity.this,R.color.cl));
                viewHolder.checkView.setVisibility(View.VISIBLE);
                viewHolder.checked = true;
            }else{
                viewHolder.iconView.setImageDrawable(apps.get(position).getAppIcon());
                viewHolder.nameView.setTextColor(ContextCompat.getColor(MainActivity.this,R.color.fb));
                viewHolder.checkView.setVisibility(View.GONE);
                viewHolder.checked = false;
            }
            // Each tap flips the row between white-listed and not, and updates WhiteListManager to
            // match. junkCount moves by one the opposite way: adding to the white list lowers it
            // and removing raises it. Only adding launches the fly animation from the item's left
            // edge.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.checked) {
                        viewHolder.iconView.setImageDrawable(apps.get(position).getAppIcon());
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(MainActivity.this,R.color.fb));
                        viewHolder.checked = false;
                        WhiteListManager.getInstance().remove(apps.get(position).getPackageName());
                        viewHolder.checkView.setVisibility(View.GONE);
                        junkCount += 1;
                    } else {
                        Bitmap bitmap = BitmapUtils.toBitmap(apps.get(position).getAppIcon());
                        if (bitmap != null) {
                            viewHolder.iconView.setImageBitmap(bitmap);
                        }
                        viewHolder.nameView.setTextColor(ContextCompat.getColor(MainActivity.this,R.color.cl));
                        viewHolder.checked = true;
                        viewHolder.checkView.setVisibility(View.VISIBLE);
                        flyToPosition(viewHolder.itemLayout.getLeft(), apps.get(position).getAppIcon());
                        WhiteListManager.getInstance().add(apps.get(position).getPackageName());
                        junkCount -= 1;
                    }
                    junkCountText.setText(junkCount + "");
                }
            });
        }

        @Override
        public int getItemCount() {
            return apps == null ? 0 : apps.size();
        }


        /**
         * checked records whether the bound app is currently white-listed, so a click knows which
         * way to toggle.
         */
        class AppViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout itemLayout;
            private ImageView iconView;
            private TextView nameView;
            private TextView checkView;
            private boolean checked;

            public AppViewHolder(View itemView) {
                super(itemView);

                itemLayout = (RelativeLayout) itemView.findViewById(R.id.de);
                iconView = (ImageView) itemView.findViewById(R.id.d5);
                nameView = (TextView) itemView.findViewById(R.id.hf);
                checkView = (TextView) itemView.findViewById(R.id.nd);
            }
        }
    }


    /**
     * Ignored while the previous fly animation runs. Otherwise flyLayout shows the icon and, over
     * 1000 ms, moves x from 24 dp plus the item's left edge to 0, moves y from adLayout's y plus
     * the list's y to 22 dp, and shrinks from full size to 0. With a left edge of 120 px and 24 dp
     * equal to 48 px, x runs from 168 to 0.
     */
    private void flyToPosition(int left, Drawable icon) {
        if(flyAnimator == null || !flyAnimator.isRunning()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flyLayout.getLayoutParams();
            layoutParams.leftMargin = DeviceUtils.dpToPx(24) + left;
            flyLayout.setLayoutParams(layoutParams);
            flyIcon.setImageDrawable(icon);
            flyLayout.setVisibility(View.VISIBLE);

            final float x1 = DeviceUtils.dpToPx(24) + left;
            final float x2 = 0;
            final float y1 = adLayout.getY() + appList.getY();
            final float y2 = DeviceUtils.dpToPx(22);

            // Three separate animators share the 1000 ms duration and start together. Only the x
            // animator is stored, so it alone decides whether a new flight may start.
            flyAnimator = ValueAnimator.ofFloat(x1, x2).setDuration(1000);
            flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    flyLayout.setX(value);
                }
            });

            ValueAnimator flyYAnimator = ValueAnimator.ofFloat(y1, y2).setDuration(1000);
            flyYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    flyLayout.setY(value);
                }
            });

            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(1000);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    flyLayout.setScaleX(value);
                    flyLayout.setScaleY(value);
                }
            });
            flyAnimator.start();
            flyYAnimator.start();
            scaleAnimator.start();
        }

    }

    /**
     * Runs the version request from a background job. The callback shows a failure snackbar on
     * code 0, empty content, a ret other than 200 or any exception; otherwise it hands bean.msg to
     * checkVersion as the server's version code.
     */
    private void checkUpdate() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                NetworkClient.getInstance().request("http://update-server.example/apps/update?chl=GP&pack=" + getPackageName(), new NetworkClient.Callback() {
                    @Override
                    public void onResult(int code, String content) {
                        // Missing or empty content and code 0 both count as failure and return
                        // before parsing.
                        if (code == 0 || TextUtils.isEmpty(content)) {
                            Snackbar mSnackbar = Snackbar.make(getContentView(), getResources().getString(R.string.eg), Snackbar.LENGTH_SHORT);
                            mSnackbar.show();
                            return;
                        }
                        try {
                            Logger.log(content+"version");
                            Gson gson = new Gson();
                            VersionBean bean = gson.fromJson(content, VersionBean.class);
                            // Any ret other than 200 is a failed check, and so is a parse error.
                            if (bean.ret != 200) {
                                Logger.log("versionret:" + bean.ret);
                                Snackbar snackbar = Snackbar.make(getContentView(), getResources().getString(R.string.eg), Snackbar.LENGTH_SHORT);
                                View snackBarView = snackbar.getView();
                                TextView tv = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);
                                tv.setTextColor(Color.WHITE);
                                tv.setGravity(Gravity.CENTER_HORIZONTAL
                                        | Gravity.CENTER_VERTICAL);
                                snackbar.show();
                                return;
                            }
                            Logger.log("version bean.msg:" + bean.msg);

                            checkVersion(bean.msg);
                        } catch (Exception e) {
                            Snackbar.make(getContentView(), getResources().getString(R.string.eg), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }


    /**
     * Compares the installed version code with the server's. Equal or higher shows the up-to-date
     * snackbar, and lower opens the store: installed 12 against server 15 opens the store, but
     * against 12 it does not.
     */
    private void checkVersion(int version) {
        try {
            // 获取软件版本号
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure versionCode keeps its previous value, which is 0 before any
            // successful lookup.
            e.printStackTrace();
        }
        if (versionCode >= version) {
            Snackbar snackbar = Snackbar.make(getContentView(), getResources().getString(R.string.ha), Snackbar.LENGTH_SHORT);
            View snackBarView = snackbar.getView();
            TextView tv = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER_HORIZONTAL
                    | Gravity.CENTER_VERTICAL);
            snackbar.show();
        } else {
            openMarket();
        }
    }

    /**
     * Tries the market scheme first. When no app handles it, the ActivityNotFoundException falls
     * back to the store's web page for the same package.
     */
    private void openMarket() {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
        }
    }

}
