/*
 * Shows an ad placement full screen over a coloured backdrop and closes itself when the ad fails
 * or a timer ends. AppSettings.showMessage passes the placement, colour and duration as extras.
 * onCreate builds the container, starts the ad load into it and schedules finish; onDestroy drops
 * that timer.
 */
package common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import com.dr.clean.speed.booster.R;

import o.AdData;
import o.AdListener;
import o.AdLoader;
import o.AdViewBuilder;

/**
 * Hosts AppSettings.showMessage: the placement's ad full screen on a backdrop of the given colour.
 * Closes when the ad fails or after the given milliseconds.
 */
public class MessageActivity extends Activity {
    static final String EXTRA_PLACEMENT = "placement";
    static final String EXTRA_COLOUR = "colour";
    static final String EXTRA_MILLIS = "millis";

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // If the colour extra is missing, this falls back to 0, which is a fully transparent
        // backdrop.
        container.setBackgroundColor(getIntent().getIntExtra(EXTRA_COLOUR, 0));
        setContentView(container);
        String placement = getIntent().getStringExtra(EXTRA_PLACEMENT);
        AdLoader.getInstance(this).loadAd(this, new AdLoader.AdRequest.AdRequestBuilder(this, placement)
                .setContainer(container).setViewBuilder(new AdViewBuilder(this).setLayoutId(R.layout.d4)).build(),
                new AdListener() {
                    @Override
                    public void onFailed(AdData ad, int code, String message, Object extra) {
                        finish();
                    }
                });
        // Posts to the main thread's handler. If the millis extra is missing, the delay is 0 and
        // the screen closes at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, getIntent().getLongExtra(EXTRA_MILLIS, 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending finish so it cannot fire after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
