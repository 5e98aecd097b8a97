package com.weldavik;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weldavik.activity.GuideActivity;
import com.weldavik.activity.MainActivity;
import com.weldavik.config.DeviceInfo;
import com.zenmenix.lib.utils.GlobalDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Before
    public void phone() throws Exception {
        begin();
    }

    /** First run: privacy dialog, guide, then the channels of the server's menu (not the built-in one). */
    @Test
    public void firstRunGoesThroughPrivacyAndGuideToTheChannels() throws Exception {
        open(launcherIntent());
        assertTrue(texts().contains("Agree"));
        perform("tap:positive");
        assertEquals(GuideActivity.class, top().getClass());
        assertTrue(((SimpleDraweeView) top().findViewById(R.id.iv_guide_1)).getHierarchy().hasImage()); // its picture
        perform("tap:tv_skip");
        assertEquals(MainActivity.class, top().getClass());
        perform("tap:viewPager"); // the first touch closes the first-use guide
        perform("tap:iv_menu");
        assertTrue(texts().containsAll(Arrays.asList("TOP NEWS", "MOST POPULAR", "OPINION", "PODCAST", "ENERGY", "Saved Articles")));
    }

    /** Later runs: consent and guide are remembered (as the first run stored them), so the splash opens the channels. */
    @Test
    public void laterRunGoesStraightToTheChannels() throws Exception {
        GlobalDataUtils.put("agree_privacy_and_policy", true);
        DeviceInfo.setFirstLaunch(false);
        open(launcherIntent());
        assertEquals(MainActivity.class, top().getClass());
        perform("tap:viewPager"); // the first touch closes the first-use guide
        perform("tap:iv_menu");
        assertTrue(texts().contains("Saved Articles"));
    }
}
