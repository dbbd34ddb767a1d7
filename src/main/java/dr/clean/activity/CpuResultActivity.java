/*
 * Shows a finished CPU-check screen with a one-shot tick animation and a randomly made
 * temperature, and preloads an ad for the "result_page" position. After two seconds it passes that
 * temperature to CpuResultAdActivity and closes itself. The delayed hand-off is posted on a
 * Handler field so onDestroy can cancel it. The back button only finishes.
 */
package dr.clean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dr.clean.speed.booster.R;

import dr.clean.base.BaseActivity;

import java.util.Random;

import o.AdLoader;
import o.DeviceUtils;
import android.support.v4.content.ContextCompat;

public class CpuResultActivity extends BaseActivity {
    private ImageView       backButton;
    private LottieAnimationView tickAnimation;
    private RelativeLayout  headerLayout;
    private TextView        resultText;
    /**
     * Created while the activity is constructed on the main thread, so the posted runnable runs on
     * the UI thread.
     */
    private Handler         handler = new Handler();
    /**
     * Set in initViews, which runs before the delayed runnable reads it. It is passed on as the
     * "result" extra.
     */
    private String          resultTemperature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor(ContextCompat.getColor(this, R.color.d1));
        setContentView(R.layout.a_);
        initViews();
        setListeners();
        // Uses the same position name and size (screen width minus 16 dp, 250 high) as the request
        // CpuResultAdActivity builds.
        AdLoader.getInstance(this).preloadAd(this, new AdLoader.AdRequest.AdRequestBuilder(this, "result_page").setSize(DeviceUtils.getScreenWidthDp() - 16, 250).build(), null);
        // Move on to the ad result page after a short delay.
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(CpuResultActivity.this, CpuResultAdActivity.class);
                intent.putExtra("result", resultTemperature);
                startActivity(intent);
                // Finishing here keeps this screen out of the back stack behind the ad page.
                finish();
            }
        }, 2000);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.e7);
        tickAnimation = (LottieAnimationView) findViewById(R.id.e8);
        tickAnimation.setAnimation("blue_tick.json");
        tickAnimation.loop(false);
        tickAnimation.playAnimation();
        headerLayout = (RelativeLayout) findViewById(R.id.e6);
        // Offsets the header by the status bar height so it sits below the bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.topMargin = DeviceUtils.getStatusBarHeight();
        headerLayout.setLayoutParams(layoutParams);
        resultText = (TextView) findViewById(R.id.eo);
        Random random = new Random();
        // Integer part is 1 to 5 and decimal digit 1 to 9, so values run from 1.1 to 5.9; char 176
        // is the degree sign. For example, draws of 2 and 4 give "3.5°C".
        resultTemperature = (random.nextInt(5) + 1) + "." + (random.nextInt(9) + 1) + Character.toString((char) 176) + "C";
        resultText.setText(getString(R.string.dk) + resultTemperature);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen closed within the delay opens no ad result page.
        handler.removeCallbacksAndMessages(null);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
