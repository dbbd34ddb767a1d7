/*
 * Runs the white list screens end to end. The picker lists installed apps, and ticking some and
 * confirming adds them to WhiteListManager. The list screen shows them after it resumes, and
 * ticking one and pressing delete removes it from both the list and the manager. Lists fill
 * asynchronously, so every check first waits through TestUtil.waitFor for the expected child count
 * or visibility.
 */
package dr.clean.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.clean.speed.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import dr.clean.TestUtil;
import o.WhiteListManager;

@RunWith(RobolectricTestRunner.class)
public class WhiteActivityTest {
    /**
     * Joins the hf label of each attached child row with spaces; only rows the RecyclerView has
     * laid out are counted, which covers these short lists.
     */
    private static String names(RecyclerView list) {
        String names = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            names += ((TextView) list.getChildAt(i).findViewById(R.id.hf)).getText() + " ";
        }
        return names.trim();
    }

    /** Taps row i; its check icon turns from lg to lh. */
    private static void tick(RecyclerView list, int i) {
        // The icon is asserted both before and after the click, so a row that starts ticked, or
        // does not react, fails here.
        ImageView check = list.getChildAt(i).findViewById(R.id.qq);
        assertEquals(R.drawable.lg, shadowOf(check.getDrawable()).getCreatedFromResId());
        list.getChildAt(i).performClick();
        assertEquals(R.drawable.lh, shadowOf(check.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void addsTwoThroughThePickerAndDeletesOne() throws Exception {
        TestUtil.installApp("com.a", "Alpha");
        TestUtil.installApp("com.b", "Beta");
        TestUtil.installApp("com.c", "Gamma");
        ActivityController<WhiteActivity> white = Robolectric.buildActivity(WhiteActivity.class).setup();
        View empty = white.get().findViewById(R.id.gb);
        // gb becoming visible shows the first load finished and found nothing white-listed.
        TestUtil.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        white.get().findViewById(R.id.gc).performClick();
        // Pausing mirrors the list screen going behind the picker, and the resume below makes it
        // show the new entries.
        white.pause();

        // The picker is built from the intent that the gc click started.
        WhiteAddActivity picker = Robolectric.buildActivity(WhiteAddActivity.class,
                shadowOf(white.get()).getNextStartedActivity()).setup().get();
        RecyclerView others = picker.findViewById(R.id.em);
        TestUtil.waitFor(() -> others.getChildCount() == 3);
        assertEquals("Alpha Beta Gamma", names(others));
        tick(others, 0);
        tick(others, 1);
        // In the picker, gc confirms the ticked rows and closes the picker.
        picker.findViewById(R.id.gc).performClick();
        assertTrue(picker.isFinishing());
        WhiteListManager whiteList = WhiteListManager.getInstance();
        // Only the two ticked packages were added; com.c was not.
        assertTrue(whiteList.isWhite("com.a") && whiteList.isWhite("com.b") && !whiteList.isWhite("com.c"));

        white.resume();
        RecyclerView listed = white.get().findViewById(R.id.em);
        TestUtil.waitFor(() -> listed.getChildCount() == 2);
        assertEquals("Alpha Beta", names(listed));
        assertEquals(View.GONE, empty.getVisibility());
        tick(listed, 0);
        // gf deletes the ticked row, here Alpha.
        white.get().findViewById(R.id.gf).performClick();
        TestUtil.waitFor(() -> listed.getChildCount() == 1);
        assertEquals("Beta", names(listed));
        assertTrue(!whiteList.isWhite("com.a") && whiteList.isWhite("com.b"));
    }

    @Test
    public void showsTheEmptyStateWithNothingWhiteListed() throws Exception {
        TestUtil.installApp("com.a", "Alpha");
        WhiteActivity white = Robolectric.buildActivity(WhiteActivity.class).setup().get();
        TestUtil.waitFor(() -> white.findViewById(R.id.gb).getVisibility() == View.VISIBLE);
        // gd stays hidden while the list is empty.
        assertEquals(View.GONE, white.findViewById(R.id.gd).getVisibility());
    }
}
