/*
 * Shows the cleaned size passed in the "size" extra and fills ll_adcontainer with a native
 * "result_page" ad built from layout d4. The SwipeSdk enable flag decides whether rl_adcontainer
 * is visible. Tapping tv_notad sets the flag and hides that area, and onResume reads the flag
 * again each time the screen comes to the front. The close button only finishes the screen.
 */
package dr.clean.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.clean.speed.booster.R;
import com.google.android.gms.swipe.SwipeSdk;

import dr.clean.base.BaseActivity;

import o.AdData;
import o.AdListener;
import o.AdLoader;
import o.AdViewBuilder;
import o.AppContextHolder;
import o.Logger;
import o.DeviceUtils;
import android.support.v4.content.ContextCompat;

public class JunkCleanResultAdActivity extends BaseActivity {
    private ImageView iv_close;
    private LinearLayout ll_adcontainer;
    private RelativeLayout rl_adcontainer;
    private RelativeLayout rl_title;
    private TextView tv_notad;
    private TextView tv_size;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        applyStatusBarColor(ContextCompat.getColor(this, R.color.d1));
        setContentView(R.layout.ae);
        initViews();
        initListeners();
        showSize();
        // The views must exist before loadAd, since createAdRequest passes ll_adcontainer as the
        // ad's container.
        loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility follows the flag on every resume, not only at creation.
        if (SwipeSdk.isEnable()) {
            this.rl_adcontainer.setVisibility(View.GONE);
        } else {
            this.rl_adcontainer.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        this.rl_title = (RelativeLayout) findViewById(R.id.e6);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.rl_title.getLayoutParams();
        layoutParams.topMargin = DeviceUtils.getStatusBarHeight();
        this.rl_title.setLayoutParams(layoutParams);
        this.iv_close = (ImageView) findViewById(R.id.e7);
        this.tv_size = (TextView) findViewById(R.id.f2);
        this.ll_adcontainer = (LinearLayout) findViewById(R.id.eb);
        this.rl_adcontainer = (RelativeLayout) findViewById(R.id.ec);
        this.tv_notad = (TextView) findViewById(R.id.ef);
    }

    private void initListeners() {
        this.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JunkCleanResultAdActivity.this.finish();
            }
        });
        this.tv_notad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before hiding, so the next onResume keeps the area hidden.
                SwipeSdk.setEnable(true);
                JunkCleanResultAdActivity.this.rl_adcontainer.setVisibility(View.GONE);
            }
        });
    }

    private void showSize() {
        // Shows the string as sent, for example "12.5MB". A missing extra gives null, which leaves
        // the text empty.
        this.tv_size.setText(getIntent().getStringExtra("size"));
    }

    private void loadAd() {
        Logger.log("JunkCleanResultAdActivity  开始获取广告了");
        // The listener only logs the outcome, and on failure it calls super first.
        AdLoader.getInstance(this).loadAd(this, createAdRequest("result_page"), new AdListener() {
            @Override
            public void onLoaded(AdData adData) {
                Logger.log("JunkCleanResultAdActivity  获取广告成功了");
            }

            @Override
            public void onFailed(AdData adData, int code, String msg, Object err) {
                super.onFailed(adData, code, msg, err);
                Logger.log("JunkCleanResultAdActivity 获取广告失败了   code=" + code + " msg=" + msg + " err=" + err);
            }
        });
    }

    /**
     * Builds the request with the application context from AppContextHolder, sized to the screen
     * width in dp minus 16 by 250. Its view builder maps each native-ad part (image, icon, title,
     * body, call to action, choices, rating and sponsored label) to its view id in layout d4, with
     * h1 as the root.
     */
    AdLoader.AdRequest createAdRequest(String placement) {
        Context context = AppContextHolder.getContext();
        return new AdLoader.AdRequest.AdRequestBuilder(context, placement).setSize(DeviceUtils.getScreenWidthDp() - 16, 250).setContainer(this.ll_adcontainer)
                .setViewBuilder(new AdViewBuilder(context).setLayoutId(R.layout.d4).setRootViewId(R.id.h1).setImageViewId(com.google.android.gms.R.id.ad_image_view).setIconViewId(R.id.gr)
                .setTitleViewId(R.id.gs).setBodyViewId(R.id.gt).setCallToActionViewId(R.id.h2).setChoicesViewId(R.id.gn).setRatingViewId(R.id.go).setSponsoredViewId(R.id.gp)).build();
    }
}
