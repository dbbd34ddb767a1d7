/*
 * Confirms the clean with a tick animation that plays once, then branches on the islimit extra.
 * With islimit true, set when the last clean was less than 180000 ms ago, it requests the
 * "result_int" full-screen ad and stays on this screen. Otherwise it preloads a "result_page" ad
 * and after 2000 ms opens JunkCleanResultAdActivity with size and unit joined into one string.
 */
package dr.clean.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.dr.clean.speed.booster.R;

import dr.clean.base.BaseActivity;

import o.AdData;
import o.AdListener;
import o.AdLoader;
import o.Logger;
import o.DeviceUtils;
import android.support.v4.content.ContextCompat;

public class JunkCleanResultActivity extends BaseActivity {
    private Handler handler = new Handler();
    private ImageView iv_close;
    private LottieAnimationView lav_tick;
    private RelativeLayout rl_title;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        applyStatusBarColor(ContextCompat.getColor(this, R.color.d1));
        setContentView(R.layout.ad);
        initViews();
        initListeners();
        final String size = getIntent().getStringExtra("size");
        final String unit = getIntent().getStringExtra("unit");
        // A missing extra counts as false, which leads to the ad page path.
        boolean isLimit = getIntent().getBooleanExtra("islimit", false);
        Logger.log("JunkCleanResultActivity  size=" + size + "  unit=" + unit);
        if (isLimit) {
            Logger.log("JunkCleanResultActivity  开始获取junkClean结果页的全屏广告了");
            Context applicationContext = getApplicationContext();
            // The request is built with the application context rather than this activity.
            AdLoader.getInstance(this).loadAd(applicationContext, new AdLoader.AdRequest.AdRequestBuilder(applicationContext, "result_int").build(), new AdListener() {
                @Override
                public void onLoaded(AdData adData) {
                    Logger.log("JunkCleanResultActivity  获取junkClean结果页的全屏广告成功了");
                }

                @Override
                public void onFailed(AdData adData, int code, String msg, Object err) {
                    super.onFailed(adData, code, msg, err);
                    Logger.log("JunkCleanResultActivity  获取junkClean结果页的全屏广告失败了 code=" + code + " msg=" + msg + " err=" + err);
                }
            });
            // Returning here skips the preload and the timed move to the ad page.
            return;
        }
        // The width is the screen width in dp minus 16 and the height is 250.
        // JunkCleanResultAdActivity asks for the same size under the same placement name.
        AdLoader.getInstance(this).preloadAd(this, new AdLoader.AdRequest.AdRequestBuilder(this, "result_page").setSize(DeviceUtils.getScreenWidthDp() - 16, 250).build(), null);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(JunkCleanResultActivity.this, JunkCleanResultAdActivity.class);
                // Size and unit are joined, so "12.5" and "MB" become "12.5MB", the single string
                // the next screen shows.
                intent.putExtra("size", size + unit);
                JunkCleanResultActivity.this.startActivity(intent);
                JunkCleanResultActivity.this.finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed within the delay opens no ad result page.
        this.handler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        this.lav_tick = (LottieAnimationView) findViewById(R.id.e8);
        // The tick comes from the asset blue_tick.json and plays once.
        this.lav_tick.setAnimation("blue_tick.json");
        this.lav_tick.loop(false);
        this.lav_tick.playAnimation();
        this.rl_title = (RelativeLayout) findViewById(R.id.e6);
        // The cast requires rl_title's parent in layout ad to be a RelativeLayout. The margin
        // places the title under the status bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.rl_title.getLayoutParams();
        layoutParams.topMargin = DeviceUtils.getStatusBarHeight();
        this.rl_title.setLayoutParams(layoutParams);
        this.iv_close = (ImageView) findViewById(R.id.e7);
    }

    private void initListeners() {
        this.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JunkCleanResultActivity.this.finish();
            }
        });
    }
}
