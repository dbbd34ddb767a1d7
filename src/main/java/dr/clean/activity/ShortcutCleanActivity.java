/*
 * Runs a full-screen, half-transparent cleaning animation, reports an estimated freed size and,
 * once an ad has loaded, reveals an ad panel below the result. onCreate starts the ad load and
 * works out the minutes since the last recorded clean before storing the current time. The first
 * window focus starts a chain of animations: slide in, spin with sparkles, shrink, result pop-in,
 * info fade, move up, then the ad reveal. The adLoaded flag decides at the end of the info fade
 * whether the chain goes on. A 15 second timeout, the top layout or the close button finishes the
 * screen.
 */
package dr.clean.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dr.clean.speed.booster.R;
import com.solid.lock.view.DownView;

import java.util.Random;

import o.AdData;
import o.AdListener;
import o.AdLoader;
import o.AdViewBuilder;
import o.CleanRecord;
import o.DeviceUtils;
import o.Logger;
import common.ViewUtils;

public class ShortcutCleanActivity extends Activity {
    /**
     * Read once when the class is loaded and shared by all instances; used both for the panel's
     * start position and for centring the result layout.
     */
    private static final int screenWidth = DeviceUtils.getScreenWidth();
    /**
     * Delay, counted from the first focus gain, after which the screen finishes whether or not the
     * animation chain has completed.
     */
    private static final long TIMEOUT_MS = 15000;

    private RelativeLayout topLayout;
    private RelativeLayout cleanPanel;
    private ImageView spinnerIcon;
    private RelativeLayout resultLayout;
    private RelativeLayout infoLayout;
    private TextView titleText;
    private TextView sizeText;
    private TextView hintText;
    private ImageView closeButton;
    private DownView downView;
    private RelativeLayout bottomLayout;
    private FrameLayout adFrame;

    /**
     * Set by the ad listener's onLoaded; read only when the info fade ends, so an ad arriving
     * after that point does not trigger the ad reveal.
     */
    private boolean adLoaded;
    private boolean isForeground;
    /**
     * Whole minutes between the stored last clean time and this launch, truncated by integer
     * division; chooses the text shown in updateSizeText.
     */
    private long minutesSinceLastClean;
    private Random random = new Random();
    private Handler handler = new Handler();
    private boolean animationDone;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView( R.layout.aj);
        isForeground = true;
        getWindow().getDecorView().setBackgroundColor(Color.parseColor( "#80000000"));
        initViews();
        loadAd();
        // The difference must be read before saveCleanTime overwrites the stored time. Example:
        // 150000 ms since the last clean gives 150 s and then 2 minutes.
        long timeDiff = System.currentTimeMillis() - CleanRecord.getInstance().getLastCleanTime();
        minutesSinceLastClean = (timeDiff / 1000) / 60;
        CleanRecord.getInstance().saveCleanTime();
    }

    private void initViews() {
        topLayout = (RelativeLayout) findViewById( R.id.de);
        cleanPanel = (RelativeLayout) findViewById( R.id.dx);
        spinnerIcon = (ImageView) findViewById( R.id.dy);
        resultLayout = (RelativeLayout) findViewById( R.id.dz);
        infoLayout = (RelativeLayout) findViewById( R.id.fz);
        RelativeLayout.LayoutParams resultParams = (RelativeLayout.LayoutParams) resultLayout.getLayoutParams();
        // Places the result in the same band as the panel: with a width of 1080 px and 60 dp
        // converting to 180 px, the top margin is (1080 - 180) / 2 = 450.
        resultParams.topMargin = (screenWidth - DeviceUtils.dpToPx( 60.0F)) / 2;
        resultLayout.setLayoutParams( resultParams);
        titleText = (TextView) findViewById( R.id.e1);
        sizeText = (TextView) findViewById( R.id.e2);
        hintText = (TextView) findViewById( R.id.g3);
        closeButton = (ImageView) findViewById( R.id.g4);
        downView = (DownView) findViewById( R.id.e3);
        bottomLayout = (RelativeLayout) findViewById( R.id.e4);
        adFrame = (FrameLayout) findViewById( R.id.e5);

        ViewUtils.adjustForStatusBar( topLayout);
        topLayout.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v) {
                finish();
            }
        });
        closeButton.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the timeout, the delayed scaleDown, the sparkle removals and the move-up task,
        // so none of them touch the views of a destroyed activity.
        handler.removeCallbacksAndMessages( null);
    }

    @Override
    public void onWindowFocusChanged( boolean hasFocus) {
        super.onWindowFocusChanged( hasFocus);
        // Only the first focus gain starts slideIn and posts the timeout.
        if (hasFocus && isForeground) {
            isForeground = false;
            slideIn();
            scheduleTimeout();
        }
    }

    private void scheduleTimeout() {
        handler.postDelayed( new Runnable() {
            public void run() {
                finish();
            }
        }, TIMEOUT_MS);
    }

    private void slideIn() {
        // The panel animates its Y from the screen width down to the centred position; for
        // example, 1080 px wide with 69 dp as 207 px ends at Y 436.
        int panelMargin = (screenWidth - DeviceUtils.dpToPx( 69.0F)) / 2;
        ValueAnimator slideAnim = ValueAnimator.ofInt( screenWidth, panelMargin).setDuration( 500);
        slideAnim.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate( ValueAnimator animation) {
                cleanPanel.setY( (Integer) animation.getAnimatedValue());
            }
        });
        slideAnim.addListener( new AnimatorListenerAdapter() {
            public void onAnimationStart( Animator animation) {
                super.onAnimationStart( animation);
                // Visibility is switched on at the start of the slide, so the panel first appears
                // at the start Y.
                cleanPanel.setVisibility( View.VISIBLE);
            }

            public void onAnimationEnd( Animator animation) {
                super.onAnimationEnd( animation);
                spin();
            }
        });
        slideAnim.start();
    }

    private void spin() {
        // Three full turns in 1.5 s at an accelerating rate; scaleDown is posted for 1 s, so the
        // shrink begins while the spin is still turning.
        ValueAnimator spinAnim = ValueAnimator.ofFloat( 0.0F, 1080.0F).setDuration( 1500);
        spinAnim.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate( ValueAnimator animation) {
                float angle = (Float) animation.getAnimatedValue();
                spinnerIcon.setRotation( angle);
                spawnSparkle();
            }
        });
        spinAnim.setInterpolator( new AccelerateInterpolator());
        spinAnim.start();
        handler.postDelayed( new Runnable() {
            public void run() {
                scaleDown();
            }
        }, 1000);
    }

    private void spawnSparkle() {
        // Each spin frame has a one-in-four chance (nextInt(4) returns 0 to 3) of adding a
        // sparkle, until scaleDown sets animationDone.
        if (!animationDone && random.nextInt( 4) == 0) {
            final ImageView sparkle = new ImageView( this);
            sparkle.setImageResource( R.drawable.jk);
            // Offsets range from 14 dp up to just under 54 dp within the panel, since nextInt
            // returns 0 up to one less than its bound.
            int x = random.nextInt( DeviceUtils.dpToPx( 40.0F)) + DeviceUtils.dpToPx( 14.0F);
            int y = random.nextInt( DeviceUtils.dpToPx( 40.0F)) + DeviceUtils.dpToPx( 14.0F);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( DeviceUtils.dpToPx( 7.0F), DeviceUtils.dpToPx( 7.0F));
            params.leftMargin = x;
            params.topMargin = y;
            cleanPanel.addView( sparkle, params);
            // Each sparkle removes itself after 300 ms, so sparkles do not pile up in the panel.
            handler.postDelayed( new Runnable() {
                public void run() { cleanPanel.removeView( sparkle); }
            }, 300);
        }
    }

    private void scaleDown() {
        animationDone = true;
        ValueAnimator scaleAnim = ValueAnimator.ofFloat( 1.0F, 0.0F).setDuration( 500);
        scaleAnim.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate( ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                cleanPanel.setScaleX( scale);
                cleanPanel.setScaleY( scale);
            }
        });
        // Chains to fadeInResult only when the shrink ends, so the result grows only after the
        // panel has shrunk to nothing.
        scaleAnim.addListener( new AnimatorListenerAdapter() {
            public void onAnimationEnd( Animator animation) {
                super.onAnimationEnd( animation);
                fadeInResult();
            }
        });
        scaleAnim.start();
    }

    private void fadeInResult() {
        // Scales the result layout from 0 to 1 over 500 ms; it is made visible at the start, so
        // the first frame is drawn at scale 0.
        ValueAnimator scaleAnim = ValueAnimator.ofFloat( 0.0F, 1.0F).setDuration( 500);
        scaleAnim.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate( ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                resultLayout.setScaleX( scale);
                resultLayout.setScaleY( scale);
            }
        });

        scaleAnim.addListener( new AnimatorListenerAdapter() {
            public void onAnimationStart( Animator animation) {
                super.onAnimationStart( animation);
                resultLayout.setVisibility( View.VISIBLE);
            }

            public void onAnimationEnd( Animator animation) {
                super.onAnimationEnd( animation);
                fadeInInfo();
            }
        });
        scaleAnim.start();
    }

    private void fadeInInfo() {
        ValueAnimator fadeAnim = ValueAnimator.ofFloat( 0.0F, 1.0F).setDuration( 500);
        fadeAnim.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate( ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                infoLayout.setAlpha( alpha);
            }
        });

        fadeAnim.addListener( new AnimatorListenerAdapter() {
            public void onAnimationStart( Animator animation) {
                super.onAnimationStart( animation);
                updateSizeText();
            }

            public void onAnimationEnd( Animator animation) {
                super.onAnimationEnd( animation);
                // Goes on only when the ad has loaded; otherwise the chain stops here, with the
                // result and info left on screen until the timeout or a close tap.
                if (adLoaded) {
                    handler.postDelayed( new Runnable() {
                        public void run() {
                            moveResultUp();
                        }
                    }, 300);
                } else {
                    Logger.log( " 开始显示广告动画的时候  广告还没load成功 ");
                }
            }
        });
        fadeAnim.start();
    }

    private void updateSizeText() {
        infoLayout.setVisibility( View.VISIBLE);
        // Under 20 minutes only a title is shown and the size and hint are hidden; otherwise the
        // size text is filled with a randomized figure.
        if (minutesSinceLastClean < 20) {
            titleText.setText( getString( R.string.bq));
            sizeText.setVisibility( View.GONE);
            hintText.setVisibility( View.GONE);
        } else {
            // The shown size grows with the minutes since the last clean
            int sizeMb = 0;
            if (minutesSinceLastClean >= 20 && minutesSinceLastClean < 60) {
                // nextInt(50) returns 0 to 49, so this band shows 50 to 99 MB; for 90 minutes the
                // next band gives 100 to 199 MB.
                sizeMb = 50 + random.nextInt( 50);
            } else if (minutesSinceLastClean >= 60 && minutesSinceLastClean < 3600) {
                sizeMb = 100 + random.nextInt( 100);
            } else if (minutesSinceLastClean >= 3600 && minutesSinceLastClean < 14400) {
                sizeMb = 200 + random.nextInt( 100);
            } else {
                sizeMb = 300 + random.nextInt( 100);
            }
            sizeText.setText( sizeMb + "MB");
        }
    }

    private void moveResultUp() {
        // Starts from the current laid-out top and moves the result up by 90 dp; the same params
        // object is changed on every frame and set again, so the parent lays it out anew.
        int topMargin = resultLayout.getTop();
        int newTopMargin = topMargin - DeviceUtils.dpToPx( 90.0F);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resultLayout.getLayoutParams();
        ValueAnimator moveAnim = ValueAnimator.ofInt( topMargin, newTopMargin).setDuration( 500);
        moveAnim.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate( ValueAnimator animation) {
                int margin = (Integer) animation.getAnimatedValue();
                params.topMargin = margin;
                resultLayout.setLayoutParams( params);
            }
        });
        moveAnim.addListener( new AnimatorListenerAdapter() {
            public void onAnimationEnd( Animator animation) {
                super.onAnimationEnd( animation);
                showDownView();
            }
        });
        moveAnim.start();
    }

    private void showDownView() {
        // The bottom layout and the down view are both placed 2 dp above the result's bottom, so
        // the snapshot lines up with where the real layout appears.
        int yPos = resultLayout.getBottom() - DeviceUtils.dpToPx( 2.0F);
        bottomLayout.setY( yPos);
        downView.setY( yPos);
        downView.setVisibility( View.VISIBLE);
        // The snapshot of the ad area is animated first, then the real layout replaces it
        Bitmap bitmap = captureView( bottomLayout);
        downView.setBitmap( bitmap);
        downView.startDown( new DownView.OnDownFinishListener() {
            public void onDownFinished() {
                bottomLayout.setVisibility( View.VISIBLE);
                downView.setVisibility( View.GONE);
            }
        });
    }

    /**
     * Copies the view's drawing cache into a new bitmap of the view's size, so the cache can be
     * destroyed right after; the view must already be laid out, since createBitmap rejects a zero
     * width or height.
     */
    public static Bitmap captureView( View view) {
        view.setDrawingCacheEnabled( true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap( view.getDrawingCache(), 0, 0, view.getWidth(), view.getHeight());
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled( false);
        return bitmap;
    }

    public void loadAd() {
        Logger.log("ShortcutCleanActivity 开始获取清理快捷方式广告了");
        // Started in onCreate so the ad can load while the animation runs; only success changes
        // state, and a failure is just logged.
        AdLoader.getInstance( this).loadAd( this, createAdRequest( "shortcut_clean"), new AdListener() {
            public void onLoaded(AdData ad) {
                Logger.log("ShortcutCleanActivity 清理快捷方式广告 获取成功了 ");
                adLoaded = true;
            }

            public void onFailed( AdData ad, int code, String msg, Object extra) {
                super.onFailed( ad, code, msg, extra);
                Logger.log("ShortcutCleanActivity 清理快捷方式广告获取失败了  code=" + code + " msg=" + msg + " err=" + extra);
            }
        });
    }

    AdLoader.AdRequest createAdRequest( String placement) {
        // Requests a 308 by 250 ad for the given placement, shown in adFrame and built from layout
        // aw with the listed view ids.
        return new AdLoader.AdRequest.AdRequestBuilder( this, placement)
                .setSize( 308, 250)
                .setContainer( adFrame)
                .setViewBuilder( new AdViewBuilder( this).setLayoutId( R.layout.aw).setTitleViewId( R.id.h2).setImageViewId( com.google.android.gms.R.id.ad_image_view).setBodyViewId( R.id.h3).setCallToActionViewId( R.id.gn).setIconViewId( R.id.go).setChoicesViewId( R.id.gp))
                .build();
    }
}
