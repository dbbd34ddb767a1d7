/*
 * Settings screen with toggle rows for a swipe feature and four options, plus rows that add a
 * clean shortcut and open the terms page. Which option rows appear is decided once in initViews
 * from the isOptionNEnabled flags. The on/off icons are painted in onResume from the isOptionNOn
 * flags and SwipeSdk.isEnable, so they refresh each time the screen returns to the front. Each
 * toggle click reads the stored flag, writes its opposite and swaps the icon, using R.drawable.is
 * for on and R.drawable.gw for off. Options one to three live in AppSettings and option four in
 * CleanSettings.
 */
package dr.clean.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dr.clean.speed.booster.R;
import com.google.android.gms.swipe.SwipeSdk;

import common.ActionUtils;
import common.AppSettings;
import common.CleanSettings;
import o.DeviceUtils;
import dr.clean.base.BaseActivity;

import android.support.v4.content.ContextCompat;

public class SettingActivity extends BaseActivity {

    private RelativeLayout headerLayout;
    private ImageView backButton;
    private RelativeLayout swipeLayout;
    private ImageView swipeIcon;

    private RelativeLayout option1Layout;
    private ImageView option1Icon;
    private RelativeLayout option2Layout;
    private ImageView option2Icon;
    private RelativeLayout option3Layout;
    private ImageView option3Icon;
    private RelativeLayout option4Layout;
    private ImageView option4Icon;
    private RelativeLayout termsLayout;
    private RelativeLayout shortcutLayout;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        applyStatusBarColor( ContextCompat.getColor( this, R.color.d1));
        setContentView( R.layout.ai);

        // initViews has to run first: the listeners are attached to the fields it assigns, which
        // are null before it runs.
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById( R.id.e6);
        // Unlike the header in MoreActivity, this cast needs the header's parent in layout ai to
        // be a RelativeLayout; a mismatch throws ClassCastException.
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        headerParams.topMargin = DeviceUtils.getStatusBarHeight();
        headerLayout.setLayoutParams( headerParams);

        backButton = (ImageView) findViewById( R.id.e7);
        swipeLayout = (RelativeLayout) findViewById( R.id.fo);
        option1Layout = (RelativeLayout) findViewById( R.id.fq);
        option2Layout = (RelativeLayout) findViewById( R.id.fs);
        option3Layout = (RelativeLayout) findViewById( R.id.fu);
        option4Layout = (RelativeLayout) findViewById( R.id.dl);
        termsLayout = (RelativeLayout) findViewById( R.id.fx);
        shortcutLayout = (RelativeLayout) findViewById( R.id.fy);

        swipeIcon = (ImageView) findViewById( R.id.fp);
        option1Icon = (ImageView) findViewById( R.id.fr);
        option2Icon = (ImageView) findViewById( R.id.ft);
        option3Icon = (ImageView) findViewById( R.id.fv);
        // Icons are not painted here; onResume, which runs after onCreate before the screen is
        // shown, sets them from the stored state.
        option4Icon = (ImageView) findViewById( R.id.fw);

        // Visibility is only a display rule: a row left GONE keeps its listener and stored flag.
        // These checks are not repeated in onResume, so a change to an enabled flag shows only the
        // next time this screen is created.
        if (AppSettings.getInstance().isOption1Enabled()) {
            option1Layout.setVisibility( View.VISIBLE);
        } else {
            option1Layout.setVisibility( View.GONE);
        }

        if (AppSettings.getInstance().isOption2Enabled()) {
            option2Layout.setVisibility( View.VISIBLE);
        } else {
            option2Layout.setVisibility( View.GONE);
        }

        if (AppSettings.getInstance().isOption3Enabled()) {
            option3Layout.setVisibility( View.VISIBLE);
        } else {
            option3Layout.setVisibility( View.GONE);
        }

        if (CleanSettings.getInstance().isOption4Enabled()) {
            option4Layout.setVisibility( View.VISIBLE);
        } else {
            option4Layout.setVisibility( View.GONE);
        }
    }

    private void bindClickListeners() {
        // Each tap calls addCleanShortcut again; this listener keeps no record of earlier taps.
        shortcutLayout.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v) {
                ActionUtils.addCleanShortcut();
            }
        });

        backButton.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v) {
                finish();
            }
        });

        swipeLayout.setOnClickListener( new View.OnClickListener() {
            // Toggles SwipeSdk's own enable state rather than a local field, so the icon and the
            // state stay in step with what onResume reads.
            public void onClick( View v) {
                if (SwipeSdk.isEnable()) {
                    swipeIcon.setImageResource( R.drawable.gw);
                    SwipeSdk.setEnable( false);
                } else {
                    swipeIcon.setImageResource( R.drawable.is);
                    SwipeSdk.setEnable( true);
                }
            }
        });

        option1Layout.setOnClickListener( new View.OnClickListener() {
            // Example: with option one on, a tap shows the gw icon and stores false; the next tap
            // reads false, shows is and stores true.
            public void onClick( View v) {
                if (AppSettings.getInstance().isOption1On()) {
                    option1Icon.setImageResource( R.drawable.gw);
                    AppSettings.getInstance().setOption1On( false);
                } else {
                    option1Icon.setImageResource( R.drawable.is);
                    AppSettings.getInstance().setOption1On( true);
                }
            }
        });

        option2Layout.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v) {
                if (AppSettings.getInstance().isOption2On()) {
                    AppSettings.getInstance().setOption2On( false);
                    option2Icon.setImageResource( R.drawable.gw);
                } else {
                    option2Icon.setImageResource( R.drawable.is);
                    AppSettings.getInstance().setOption2On( true);
                }
            }
        });

        option4Layout.setOnClickListener( new View.OnClickListener() {
            // Option four is stored in CleanSettings, unlike the other three; only the order of
            // writing and painting differs from the other toggles, not the result.
            public void onClick( View v) {
                if (CleanSettings.getInstance().isOption4On()) {
                    CleanSettings.getInstance().setOption4On( false);
                    option4Icon.setImageResource( R.drawable.gw);
                } else {
                    CleanSettings.getInstance().setOption4On( true);
                    option4Icon.setImageResource( R.drawable.is);
                }
            }
        });

        option3Layout.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v) {
                if (AppSettings.getInstance().isOption3On()) {
                    AppSettings.getInstance().setOption3On( false);
                    option3Icon.setImageResource( R.drawable.gw);
                } else {
                    option3Icon.setImageResource( R.drawable.is);
                    AppSettings.getInstance().setOption3On( true);
                }
            }
        });

        termsLayout.setOnClickListener( new View.OnClickListener() {
            // This screen is not finished, so pressing back from the terms page returns here and
            // onResume repaints the icons.
            public void onClick( View v) {
                startActivity( new Intent( SettingActivity.this, TermsActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (AppSettings.getInstance().isOption1On()) {
            option1Icon.setImageResource( R.drawable.is);
        } else {
            option1Icon.setImageResource( R.drawable.gw);
        }

        if (AppSettings.getInstance().isOption2On()) {
            option2Icon.setImageResource( R.drawable.is);
        } else {
            option2Icon.setImageResource( R.drawable.gw);
        }

        if (AppSettings.getInstance().isOption3On()) {
            option3Icon.setImageResource( R.drawable.is);
        } else {
            option3Icon.setImageResource( R.drawable.gw);
        }

        if (CleanSettings.getInstance().isOption4On()) {
            option4Icon.setImageResource( R.drawable.is);
        } else {
            option4Icon.setImageResource( R.drawable.gw);
        }

        if (SwipeSdk.isEnable()) {
            swipeIcon.setImageResource( R.drawable.is);
        } else {
            swipeIcon.setImageResource( R.drawable.gw);
        }
    }
}
