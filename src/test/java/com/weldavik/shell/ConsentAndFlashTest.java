/*
 * Two Robolectric tests of the app shell. The first starts from the launcher intent and declines
 * the first-start privacy dialog; the app must finish LoadingActivity and leave the consent flag
 * false. The second opens the flash page directly and checks its title, its colour and its back
 * button.
 */
package com.weldavik.shell;

import android.content.Intent;
import android.widget.TextView;

import com.weldavik.R;
import com.weldavik.activity.CXFlashActivity;
import com.weldavik.activity.LoadingActivity;
import com.zenmenix.lib.utils.GlobalDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndFlashTest {
    @Before
    public void phone() throws Exception {
        begin();
    }

    /** First start: declining the privacy terms closes the app, and nothing is stored. */
    @Test
    public void decliningPrivacyClosesTheApp() throws Exception {
        // launcherIntent() comes from StartProgram; it reaches LoadingActivity, which shows the
        // privacy dialog on first start.
        open(launcherIntent());
        assertTrue(texts().containsAll(java.util.Arrays.asList("Agree", "Disagree")));
        // "negative" is the id of the dialog's Disagree button.
        perform("tap:negative");
        assertEquals(LoadingActivity.class, top().getClass());
        assertTrue(top().isFinishing());
        // The flag is read with a default of false, so the test passes both when the key was never
        // written and when false was stored.
        assertFalse((boolean) GlobalDataUtils.get("agree_privacy_and_policy", false));
    }

    /** The CX TECH flash page (nothing in the app opens it): its title, and back closes it. */
    @Test
    public void flashPageShowsItsTitleAndGoesBack() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), CXFlashActivity.class));
        TextView title = top().findViewById(R.id.tv_top_title);
        assertEquals("CX TECH", title.getText().toString());
        // The colour is compared as a full opaque ARGB value against getCurrentTextColor.
        assertEquals(0xFFE29F4E, title.getCurrentTextColor());
        perform("tap:iv_back");
        // After the back button the activity is finishing, since nothing else is on the stack to
        // check.
        assertTrue(top().isFinishing());
    }
}
