/*
 * Robolectric tests of the update check in the more menu, and of the rate and feedback entries on
 * MoreActivity. They run against a local UpdateServer that receives HTTP requests as a proxy.
 * versions is the map the server answers from for each package name. The server stores each
 * feedback it receives in feedbacks, where the test reads it back.
 */
package dr.clean.activity;

import static android.os.Looper.getMainLooper;
import static dr.clean.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.dr.clean.speed.booster.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dr.clean.bean.FeedBackBean;
import server.UpdateServer;

/** The more menu's update check and the More screen's rate and feedback, against UpdateServer. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    private static final String PACK = "com.dr.clean.speed.booster";
    private static final String MARKET = "market://details?id=" + PACK;

    private final Map<String, Integer> versions = new HashMap<String, Integer>();
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        // The server is handed versions itself, so changes made to the map inside a test take
        // effect on the next check.
        server = new UpdateServer(0, versions);
        server.start();
        // The http.proxy properties point the JDK's plain HTTP connections at the local server.
        // tearDown clears them so they do not carry into other tests.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Returns null when no Snackbar is on screen, since its text view is then absent.
     */
    private static String snackbarText(Activity activity) {
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Taps more, then check for update, and waits for a message or a started activity. */
    private static MainActivity checkUpdate() throws Exception {
        // Clicks dg to open the dialog tagged more, idles so that the fragment is added, then
        // clicks its update entry.
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.dg).performClick();
        shadowOf(getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) home.getFragmentManager().findFragmentByTag("more");
        menu.getDialog().findViewById(R.id.more_update).performClick();
        // Waits for either a Snackbar message or a started activity. It peeks, so the activity
        // stays queued for the caller to read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return snackbarText(home) != null || shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        return home;
    }

    @Test
    public void updateCheck() throws Exception {
        // A server version of 1, the same as the pack_ver the app sends in feedback, gives message
        // ha and no market start.
        versions.put(PACK, 1);
        MainActivity home = checkUpdate();
        assertEquals(home.getString(R.string.ha), snackbarText(home));

        // A higher version opens the market page for the package instead of showing a message.
        versions.put(PACK, 2);
        home = checkUpdate();
        assertEquals(MARKET, shadowOf(home).getNextStartedActivity().getDataString());
        assertNull(snackbarText(home));

        // With no entry for the package, the check ends with message eg.
        versions.clear();
        home = checkUpdate();
        assertEquals(home.getString(R.string.eg), snackbarText(home));
    }

    @Test
    public void rateAndFeedback() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.fm).performClick();
        assertEquals(MARKET, shadowOf(more).getNextStartedActivity().getDataString());
        more.findViewById(R.id.fl).performClick();
        final FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();

        // With empty content the form shows feedback_empty and keeps the send button enabled, so
        // the user can try again.
        form.findViewById(R.id.feedback_send).performClick();
        assertEquals(form.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.feedback_send).isEnabled());

        ((EditText) form.findViewById(R.id.feedback_content)).setText("Cleans too slowly");
        ((EditText) form.findViewById(R.id.feedback_email)).setText("me@mail.example");
        // With content and email filled in, sending ends with the form finishing. waitFor drains
        // the main looper until it does.
        form.findViewById(R.id.feedback_send).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return form.isFinishing();
            }
        });
        assertEquals(form.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
        // Exactly one feedback reached the server. It carries the typed content and email, the
        // package name, version 1 and the issue Bug.
        assertEquals(1, server.feedbacks.size());
        FeedBackBean sent = server.feedbacks.get(0);
        assertEquals("Cleans too slowly", sent.content);
        assertEquals("me@mail.example", sent.email);
        assertEquals(PACK, sent.pack_name);
        assertEquals(1, sent.pack_ver);
        assertEquals("Bug", sent.issue);
    }
}
