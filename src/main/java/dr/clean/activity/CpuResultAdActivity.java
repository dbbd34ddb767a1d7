/*
 * Shows the temperature string passed in by CpuResultActivity and loads a native ad for the
 * "result_page" position into adContainer. It also offers a panel that turns SwipeSdk on. onCreate
 * binds views before it sets listeners, text and the ad request, since each of those uses fields
 * that initViews fills. The panel's visibility is checked again in every onResume. Ad load
 * outcomes are only logged.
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
import o.DeviceUtils;
import o.Logger;
import android.support.v4.content.ContextCompat;

public class CpuResultAdActivity extends BaseActivity {
    private RelativeLayout headerLayout;
    private ImageView      closeButton;
    private TextView       resultText;
    /**
     * Passed to the request through setContainer in buildAdRequest, so the ad view is placed here.
     */
    private LinearLayout   adContainer;
    /**
     * Panel offering to enable SwipeSdk; visible only while SwipeSdk reports disabled.
     */
    private RelativeLayout swipeContainer;
    private TextView       swipeOffButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor(ContextCompat.getColor(this, R.color.d1));
        setContentView(R.layout.aa);
        initViews();
        setListeners();
        setResultText();
        loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on each resume rather than once, so a change made while the screen was in the
        // background shows up on return.
        if (SwipeSdk.isEnable()) {
            swipeContainer.setVisibility(View.GONE);
        } else {
            swipeContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.e6);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.topMargin = DeviceUtils.getStatusBarHeight();
        headerLayout.setLayoutParams(layoutParams);
        closeButton = (ImageView) findViewById(R.id.e7);
        resultText = (TextView) findViewById(R.id.eq);
        adContainer = (LinearLayout) findViewById(R.id.eb);

        swipeContainer = (RelativeLayout) findViewById(R.id.ec);
        swipeOffButton = (TextView) findViewById(R.id.ef);
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        swipeOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the panel at once. Later resumes keep it hidden while SwipeSdk.isEnable()
                // returns true.
                SwipeSdk.setEnable(true);
                swipeContainer.setVisibility(View.GONE);
            }
        });
    }

    private void setResultText() {
        // Null when the activity starts without the extra; the concatenation below would then show
        // " null".
        String temperature = getIntent().getStringExtra("result");
        resultText.setText(" " + temperature);
    }

    private void loadAd() {
        Logger.log("CpuResultAdActivity  开始获取广告了");
        // The request targets "result_page", the same position CpuResultActivity preloaded with
        // matching size.
        AdLoader.getInstance(this).loadAd(this, buildAdRequest("result_page"), new AdListener() {
            @Override
            public void onLoaded(AdData data) {
                Logger.log("CpuResultAdActivity  获取广告成功了");
            }

            @Override
            public void onFailed(AdData ad, int code, String msg, Object extra) {
                // Runs the base AdListener handling before logging the code, message and extra.
                super.onFailed(ad, code, msg, extra);
                Logger.log("CpuResultAdActivity 获取广告失败了   code=" + code + " msg=" + msg + " err=" + extra);
            }
        });
    }

    /**
     * Builds with the application context from AppContextHolder but attaches this activity's
     * adContainer, so it must run after initViews. The view builder maps each native ad part
     * (image, icon, title, body, call to action, choices, rating, sponsored) to a view id inside
     * layout d4, rooted at h1.
     */
    AdLoader.AdRequest buildAdRequest(String positionName) {
        Context context = AppContextHolder.getContext();
        return new AdLoader.AdRequest.AdRequestBuilder(context, positionName).setSize(DeviceUtils.getScreenWidthDp() - 16, 250).setContainer(adContainer).setViewBuilder(new AdViewBuilder(context).setLayoutId(R.layout.d4).setRootViewId(R.id.h1).setImageViewId(com.google.android.gms.R.id.ad_image_view).setIconViewId(R.id.gr).setTitleViewId(R.id.gs).setBodyViewId(R.id.gt).setCallToActionViewId(R.id.h2).setChoicesViewId(R.id.gn).setRatingViewId(R.id.go).setSponsoredViewId(R.id.gp)).build();
    }
}
