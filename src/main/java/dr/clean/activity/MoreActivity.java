/*
 * Shows a small menu screen whose header sits below the status bar and whose rows close it, open
 * the feedback screen, or send the user to the app's store listing. initViews must run before
 * bindClickListeners, because the listeners are attached to the fields it fills. The feedback and
 * rate rows finish this screen right after starting the next one, so pressing back there does not
 * return here.
 */
package dr.clean.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dr.clean.speed.booster.R;

import o.DeviceUtils;
import dr.clean.base.BaseActivity;

import android.support.v4.content.ContextCompat;

public class MoreActivity extends BaseActivity {

    private RelativeLayout headerLayout;
    private ImageView backButton;
    private RelativeLayout feedbackLayout;
    private RelativeLayout rateLayout;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        applyStatusBarColor( ContextCompat.getColor( this, R.color.d1));
        setContentView( R.layout.ah);

        initViews();
        bindClickListeners();
    }

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById( R.id.e6);
        // The cast requires the header's parent in this layout to be a LinearLayout; the top
        // margin equal to the status bar height keeps the header clear of it.
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        headerParams.topMargin = DeviceUtils.getStatusBarHeight();
        headerLayout.setLayoutParams( headerParams);

        backButton = (ImageView) findViewById( R.id.e7);
        feedbackLayout = (RelativeLayout) findViewById( R.id.fl);
        rateLayout = (RelativeLayout) findViewById( R.id.fm);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v) {
                finish();
            }
        });

        feedbackLayout.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v) {
                startActivity( new Intent( MoreActivity.this, FeedBackActivity.class));
                finish();
            }
        });

        rateLayout.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v) {
                openMarket();
                finish();
            }
        });
    }

    /**
     * Tries the market: scheme first; when no installed app handles it, startActivity throws
     * ActivityNotFoundException and the same package id is opened as a web link instead.
     */
    private void openMarket() {
        try {
            startActivity( new Intent( "android.intent.action.VIEW",
                    Uri.parse( "market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity( new Intent( "android.intent.action.VIEW",
                    Uri.parse( "http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
