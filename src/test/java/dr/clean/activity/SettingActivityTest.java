/*
 * Drives the settings screen under Robolectric and checks what its rows do. Two toggle rows flip
 * their icons, and a freshly built screen reads the same state back. An action row pins a launcher
 * shortcut to ShortcutCleanActivity. Another row opens TermsActivity, whose WebView loads a
 * bundled asset when a network is active and otherwise shows an error view with a retry. Each test
 * builds its own screen with setup(), which runs create, start and resume, so views exist before
 * they are clicked.
 */
package dr.clean.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dr.clean.speed.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Compares icons by the drawable resource the ImageView was created from, read through its
     * shadow, rather than by pixels; a cast error means the id is not an ImageView.
     */
    private static int icon(SettingActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The state read back by a new screen is the persisted one. */
    @Test
    public void rowFlipsIconAndStateWhichSurviveARestart() {
        // The controller is kept, not just the activity, so this same instance can be paused,
        // stopped and destroyed later.
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals(R.drawable.gw, icon(screen.get(), R.id.fr));
        // Clicking fq and then dl turns both the fr and fw icons from gw to is.
        screen.get().findViewById(R.id.fq).performClick();
        screen.get().findViewById(R.id.dl).performClick();
        assertEquals(R.drawable.is, icon(screen.get(), R.id.fr));
        assertEquals(R.drawable.is, icon(screen.get(), R.id.fw));
        // The first screen is torn down before the second is built, so the second can only get the
        // state from what was stored, not from the live instance.
        screen.pause().stop().destroy();

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(R.drawable.is, icon(again, R.id.fr));
        assertEquals(R.drawable.is, icon(again, R.id.fw));
        // ft still shows gw, so only the clicked rows changed.
        assertEquals(R.drawable.gw, icon(again, R.id.ft));
    }

    @Test
    public void actionRowAsksTheLauncherToPinTheCleanShortcut() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.fy).performClick();
        // The shadow ShortcutManager records pin requests; get(0) throws if nothing was pinned.
        ShortcutInfo pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals(ShortcutCleanActivity.class.getName(), pinned.getIntent().getComponent().getClassName());
    }

    private TermsActivity openTerms() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.fx).performClick();
        // getNextStartedActivity hands over, and removes, the intent the fx click started, so the
        // terms screen gets exactly what settings sent.
        return Robolectric.buildActivity(TermsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    @Test
    public void termsPageShowsTheShippedPageOnlineAndTheErrorOffline() throws Exception {
        TermsActivity terms = openTerms();
        WebView web = terms.findViewById(R.id.g9);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/terms.html", url);
        // open throws if the asset is absent, and read() returns -1 for an empty file, so this
        // fails on either.
        assertTrue(context.getAssets().open("terms.html").read() > 0);
        assertEquals(View.VISIBLE, terms.findViewById(R.id.g_).getVisibility());
        // Robolectric does not really load pages, so the test fires onPageFinished on the client
        // the activity installed; that call hides g_ and shows the WebView.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, terms.findViewById(R.id.g_).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue((terms.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(terms).clickMenuItem(android.R.id.home);
        assertTrue(terms.isFinishing());

        // The current network info is saved so it can be restored later for the retry.
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network, the next terms screen takes the offline path.
        shadowOf(manager).setActiveNetworkInfo(null);
        terms = openTerms();
        assertEquals(View.VISIBLE, terms.findViewById(R.id.g5).getVisibility());
        assertEquals(View.GONE, terms.findViewById(R.id.g9).getVisibility());
        assertEquals(View.GONE, terms.findViewById(R.id.g_).getVisibility());
        // Back online, retry loads the page.
        shadowOf(manager).setActiveNetworkInfo(online);
        // g8 is the retry button, pressed once the network is restored.
        terms.findViewById(R.id.g8).performClick();
        assertEquals(View.GONE, terms.findViewById(R.id.g5).getVisibility());
        // The retry loads the same asset URL as the online case.
        assertEquals(url, shadowOf((WebView) terms.findViewById(R.id.g9)).getLastLoadedUrl());
    }
}
