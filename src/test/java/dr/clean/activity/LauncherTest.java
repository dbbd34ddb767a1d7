/*
 * Follows the launch chain from HideIconActivity through AuthActivity to MainActivity. Each screen
 * is built from the intent the one before it started, and the test ends by checking that the home
 * screen has its em list and its ff view.
 */
package dr.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dr.clean.speed.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherPathEndsOnBoundHomeScreen() {
        Activity hide = Robolectric.buildActivity(HideIconActivity.class).setup().get();
        // Each intent's target is asserted before it is built, so a break in the chain fails at
        // the step where it broke.
        Intent auth = shadowOf(hide).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        Activity authActivity = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
        Intent main = shadowOf(authActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertNotNull(home.findViewById(R.id.em));
        assertNotNull(home.findViewById(R.id.ff));
    }
}
