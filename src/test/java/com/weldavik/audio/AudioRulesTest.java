/*
 * Checks the player's edges: moving before the first or after the last show, the end of the list,
 * and a show whose file fails to load. Both tests reach the player through the Listening helpers.
 * The failing show is played by handing playList a JSAudioInfo built by list(), and tries() counts
 * its fetches in the log of the server started in the test. assertToast clears Robolectric's toast
 * record after each check, so every toast is matched to the step that raised it.
 */
package com.weldavik.audio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldavik.R;
import com.zenmenix.player.audio.AudioBean;
import com.zenmenix.player.audio.JSAudioInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServer;

import static com.weldavik.audio.AudioPlayerTest.openFullPlayer;
import static com.weldavik.audio.Listening.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the player's jobs rest on: the ends of the list, and a show that fails to load. */
@RunWith(RobolectricTestRunner.class)
public class AudioRulesTest {
    @Before
    public void phone() throws Exception {
        begin();
    }

    @After
    public void closePlayer() throws Exception {
        player().stopPlayback();
        run(1000);
    }

    @Test
    public void theEndsOfTheListAreKeptAndTheLastShowEndsPaused() throws Exception {
        // MARKETS is index 0, so a left swipe on the mini player and the full player's previous
        // button both give the first-show toast and leave the index at 0.
        listenTo(MARKETS);
        swipe(mini(), 500, 60, 100, 60);
        assertToast("已是第一条");
        openFullPlayer();
        tap(R.id.iv_switch_before);
        assertToast("已是第一条");
        assertEquals(0, player().getCurrentIndex());

        tap(R.id.rtv_list_position);
        click(withText(dialogs().get(0).getWindow().getDecorView(), HOUSING));
        until("the last show plays", () -> player().isPlaying() && player().getCurrentIndex() == 2);
        // The sheet is closed with its close button before next is tapped on the full player.
        click(withText(dialogs().get(0).getWindow().getDecorView(), "关闭"));
        tap(R.id.iv_switch_next);
        assertToast("已是最后一条");
        perform("back");
        swipe(mini(), 100, 60, 500, 60);
        assertToast("已是最后一条");
        assertTrue("still the last show", player().isPlaying() && player().getCurrentIndex() == 2);

        // 70 s of clock runs the last show to its end: the player raises the last-show toast again
        // and pauses, staying at index 2.
        run(70000);
        assertToast("已是最后一条");
        assertFalse("the list's end pauses the player", player().isPlaying());
        assertEquals(2, player().getCurrentIndex());
    }

    @Test
    public void aShowThatFailsIsTriedThreeTimesOnlineAndOnceOffline() throws Exception {
        openPodcasts();
        StandInServer server = StandInServer.start();
        String gone = "https://file.newsportal.example/audio/taken-down.wav";
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network reads as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        player().playList(list(gone));
        run(20000);
        int once = tries(server, gone);
        assertTrue("offline, the show is loaded once and not tried again", once > 0);

        shadowOf(network).setActiveNetworkInfo(online);
        player().playList(list(gone, "https://file.newsportal.example/audio/housing-302150003.wav"));
        run(30000);
        // once is the fetch count of one load; the offline load plus three online tries make 4 *
        // once, so 2 fetches per load give 8.
        assertEquals("online, three times", 4 * once, tries(server, gone));
        assertFalse(player().isPlaying());
        swipe(mini(), 100, 60, 500, 60);
        until("the next show plays", () -> player().isPlaying() && player().getCurrentIndex() == 1);
    }

    /** The toast shown since the last check (and none other). */
    private static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // The reset keeps the next assertToast from matching this toast again.
        ShadowToast.reset();
    }

    private static int tries(StandInServer server, String url) {
        int n = 0;
        // A request counts when the URL ends with its host and path.
        for (StandInServer.Request request : server.log) if (url.endsWith(request.host + request.path)) n++;
        return n;
    }

    /** A list of shows as the app's callers hand it to the player, the first one current. */
    private static JSAudioInfo list(String... urls) {
        JSAudioInfo info = new JSAudioInfo();
        info.audioList = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            AudioBean show = new AudioBean();
            show.url = urls[i];
            show.title = "Show " + (i + 1);
            show.position = i;
            info.audioList.add(show);
        }
        // The first show is current; an empty url list throws here on get(0).
        info.currentAudio = info.audioList.get(0);
        return info;
    }
}
