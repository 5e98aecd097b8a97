/*
 * Plays the podcast channel's three shows through the real player and checks the row indicator,
 * the floating mini player and the full-screen AudioControlActivity. Each test starts with begin()
 * and usually reaches a playing show through listenTo. It then taps, swipes and lets the clock run
 * with run() and until(), reading state back from AudioPlayerManager. closePlayer stops playback
 * after every test, so playback started in one test is stopped before the next. The numbers rest
 * on the trade show lasting 1:30, shown by the mini player's 01:30 and the seek bar's 90000
 * maximum.
 */
package com.weldavik.audio;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.weldavik.R;
import com.weldavik.activity.AudioControlActivity;
import com.weldavik.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.weldavik.audio.Listening.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The audio player's jobs, as a listener does them: from the podcast channel to the mini and full players. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    @Before
    public void phone() throws Exception {
        begin();
    }

    @After
    public void closePlayer() throws Exception {
        player().stopPlayback(); // as the app does on exit
        // A second of clock lets the stop take effect before the next test begins.
        run(1000);
    }

    @Test
    public void aPodcastRowPlaysThenPausesThenResumes() throws Exception {
        openPodcasts();
        row(TRADE).performClick();
        until("plays", () -> player().isPlaying());
        // The row's iv_audio_playing shows a GifDrawable while the show plays and a BitmapDrawable
        // when paused.
        until("the row shows it playing " + indicator(TRADE), () -> player().isPlaying() && indicator(TRADE) instanceof GifDrawable);
        row(TRADE).performClick();
        until("the row shows it paused", () -> !player().isPlaying() && indicator(TRADE) instanceof BitmapDrawable);
        // While paused, 5 s of clock must leave the position unchanged; after resuming, 5 s must
        // add at least 3000 ms, leaving room for the restart.
        int paused = player().getSeekPosition();
        run(5000);
        assertEquals(paused, player().getSeekPosition());
        row(TRADE).performClick();
        until("the row shows it playing again", () -> player().isPlaying() && indicator(TRADE) instanceof GifDrawable);
        run(5000);
        assertTrue("it goes on from there", player().getSeekPosition() >= paused + 3000);
    }

    @Test
    public void theMiniPlayerShowsTheShowAndDrivesIt() throws Exception {
        listenTo(TRADE);
        assertEquals(TRADE, text(mini(), R.id.audio_title));
        // The pattern accepts 1 to 9 s played of a 1:30 show.
        until("it shows the time", () -> text(mini(), R.id.audio_progress).matches("00:0[1-9]/01:30"));
        tap(mini().findViewById(R.id.switch_audio_state));
        assertFalse(player().isPlaying());
        // The button shows mini_playing_audio while paused and mini_pause while playing.
        assertIcon(R.mipmap.mini_playing_audio, mini().findViewById(R.id.switch_audio_state));
        tap(mini().findViewById(R.id.switch_audio_state));
        assertTrue(player().isPlaying());
        assertIcon(R.mipmap.mini_pause, mini().findViewById(R.id.switch_audio_state));

        // A swipe right (x 100 to 500) on the mini player moves to the next show, HOUSING; a swipe
        // left goes back to TRADE.
        swipe(mini(), 100, 60, 500, 60);
        until("a swipe right plays the next show", () -> HOUSING.equals(text(mini(), R.id.audio_title)) && player().isPlaying());
        swipe(mini(), 500, 60, 100, 60);
        until("a swipe left plays the one before", () -> TRADE.equals(text(mini(), R.id.audio_title)) && player().isPlaying());

        mini().findViewById(R.id.rl_content).performClick();
        settle();
        assertEquals(AudioControlActivity.class, top().getClass());
        perform("back");

        // Closing the mini player also stops playback and leaves a current show with an empty
        // title.
        tap(mini().findViewById(R.id.close_float_window));
        run(1000);
        assertNull("closed", mini());
        assertFalse(player().isPlaying());
        assertEquals("", player().getCurrentAudio().title);
    }

    @Test
    public void theFullPlayerSkipsSeeksChangesShowsAndCloses() throws Exception {
        listenTo(TRADE);
        openFullPlayer();
        assertTrue(texts().contains(TRADE));
        tap(R.id.iv_switch_audio_state);
        assertFalse(player().isPlaying());
        int at = player().getSeekPosition();
        // Skipping 15 s from a pause starts playback again; near() allows 1 s either way, so from
        // 20000 the position must land between 34000 and 36000.
        tap(R.id.iv_speed_fifteen);
        assertTrue("15 s on, and playing", player().isPlaying() && near(at + 15000, player().getSeekPosition()));
        tap(R.id.iv_switch_audio_state);
        at = player().getSeekPosition();
        tap(R.id.iv_backwards_fifiteen);
        assertTrue("15 s back", near(at - 15000, player().getSeekPosition()));

        SeekBar bar = top().findViewById(R.id.audio_progress_seekbar);
        // The bar's max is the show's length in ms, 90000 for 1:30; a drag from the left edge to
        // mid-width must seek to about 45000, within 4000.
        assertEquals(90000, bar.getMax());
        swipe(bar, bar.getPaddingLeft() + 10, bar.getHeight() / 2f, bar.getWidth() / 2f, bar.getHeight() / 2f);
        assertTrue("dragged to about the middle: " + player().getSeekPosition(), Math.abs(45000 - player().getSeekPosition()) < 4000);
        assertTrue(player().isPlaying());

        tap(R.id.iv_switch_next);
        until("the next show plays", () -> texts().contains(HOUSING) && player().isPlaying());
        tap(R.id.iv_switch_before);
        until("the one before plays", () -> texts().contains(TRADE) && player().isPlaying());

        perform("back");
        assertNotEquals(AudioControlActivity.class, top().getClass());
        openFullPlayer();
        ImageView cover = top().findViewById(R.id.iv_audio_image);
        // A downward swipe on the cover finishes the activity while the show keeps playing.
        swipe(cover, cover.getWidth() / 2f, 10, cover.getWidth() / 2f, cover.getHeight() - 10);
        assertTrue("a swipe down closes it", top().isFinishing());
        assertTrue("and the show goes on", player().isPlaying());
    }

    @Test
    public void thePickedSpeedIsAppliedAndKeptForTheNextShow() throws Exception {
        listenTo(TRADE);
        openFullPlayer();
        tap(R.id.audio_playing_speed);
        click(withText(dialogs().get(0).getWindow().getDecorView(), "1.5倍速"));
        assertTrue(texts().contains("1.5倍速"));
        // playedIn(10000) measures how far 10 s of clock moves the position: at the 1.5 speed that
        // is 15000, within 1500, and the next show keeps that speed.
        assertEquals("half as fast again", 15000, playedIn(10000), 1500);
        tap(R.id.iv_switch_next);
        until("the next show plays", () -> texts().contains(HOUSING) && player().isPlaying());
        assertEquals("the next show too", 15000, playedIn(10000), 1500);
    }

    @Test
    public void theSleepTimerStopsPlaybackAndOffCancelsIt() throws Exception {
        listenTo(MARKETS);
        openFullPlayer();
        // With the 15-minute choice, 14 minutes of clock still find the show playing, and the 15th
        // minute stops it.
        pickTimer("15分钟");
        run(14 * 60000);
        assertTrue("playing before the time is up", player().isPlaying());
        run(60000);
        until("stopped when it fires", () -> !player().isPlaying());

        SeekBar bar = top().findViewById(R.id.audio_progress_seekbar);
        // Dragging from mid-bar to 0 restarts playback near the start, under 60000 ms.
        swipe(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, 0, bar.getHeight() / 2f);
        assertTrue("back at the start, playing", player().isPlaying() && player().getSeekPosition() < 60000);
        pickTimer("15分钟");
        // Picking the off choice after setting the timer cancels it and resets the label; 16
        // minutes later the show still plays.
        pickTimer("不开启定时");
        assertTrue(texts().contains("定时"));
        run(16 * 60000);
        assertTrue("off cancelled the timer", player().isPlaying());
    }

    @Test
    public void stopAfterThisShowPausesAtItsEnd() throws Exception {
        listenTo(TRADE);
        openFullPlayer();
        pickTimer("听完本条音频");
        assertTrue(texts().contains("听完"));
        // 100 s is past the 90 s show, so the player pauses at its end (89000 or later) without
        // moving on; after a drag to 90% (81000) and 20 s more, the next show plays, so the choice
        // covers one show only.
        run(100000);
        assertFalse("paused at the end", player().isPlaying());
        assertTrue("of the same show", texts().contains(TRADE) && player().getSeekPosition() >= 89000);
        SeekBar bar = top().findViewById(R.id.audio_progress_seekbar);
        swipe(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() * 0.9f, bar.getHeight() / 2f);
        run(20000);
        assertTrue("the choice held for one show: the next one follows", texts().contains(HOUSING) && player().isPlaying());
    }

    @Test
    public void thePlaylistSheetShowsWhereWeAreAndPlaysARow() throws Exception {
        listenTo(TRADE);
        openFullPlayer();
        tap(R.id.rtv_list_position);
        // The sheet shows the current place as 2/3, TRADE being the second of three, and picking
        // HOUSING moves it to 3/3.
        assertTrue(texts().containsAll(java.util.Arrays.asList("2/3", MARKETS, TRADE, HOUSING)));
        click(withText(dialogs().get(0).getWindow().getDecorView(), HOUSING));
        until("the row's show plays", () -> HOUSING.equals(player().getCurrentAudio().title) && player().isPlaying());
        assertTrue(texts().contains("3/3"));
    }

    @Test
    public void copyLinkPutsTheShowsLinkOnTheClipboard() throws Exception {
        listenTo(TRADE);
        openFullPlayer();
        tap(R.id.iv_share_article);
        // The share sheet is the newest dialog, so the last one in the list is searched.
        click(withText(dialogs().get(dialogs().size() - 1).getWindow().getDecorView(), "Copy link"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.newsportal.example/2024-05-10/podcast-inside-trade-talks-302150002.html",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link Copied Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLastShowComesBackPausedWhereItWasAtTheNextStart() throws Exception {
        listenTo(TRADE);
        run(5000);
        // at is read after 5 s of play, so the restored position can be compared within near()'s 1
        // s.
        int at = player().getSeekPosition();
        for (int press = 0; press < 2; press++) { // two presses of Back on the channels leave the app
            top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(top().isFinishing());
        run(1000);
        assertFalse(player().isPlaying());
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // On the next start MainActivity restores the last show and its position, paused.
        until("the show is back where it was", () -> TRADE.equals(player().getCurrentAudio().title) && near(at, player().getSeekPosition()));
        assertFalse(player().isPlaying());
    }

    private static Object indicator(String title) {
        // Null when the row is not on screen, else the playing indicator's drawable.
        return row(title) == null ? null : ((ImageView) row(title).findViewById(R.id.iv_audio_playing)).getDrawable();
    }

    private static void assertIcon(int id, ImageView view) {
        // Compares the resource id the drawable was created from, as recorded by Robolectric's
        // shadow.
        assertEquals(id, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private static boolean near(int expected, int actual) {
        // Within 1000 ms either way: near(15000, 14200) holds, near(15000, 13900) does not.
        return Math.abs(expected - actual) <= 1000;
    }

    private static int playedIn(long ms) throws Exception {
        int from = player().getSeekPosition();
        run(ms);
        // Position gained over ms of clock; at normal speed, about ms itself.
        return player().getSeekPosition() - from;
    }

    /** Taps the mini player, which opens the full-screen player. */
    static void openFullPlayer() throws Exception {
        mini().findViewById(R.id.rl_content).performClick();
        settle();
        assertEquals(AudioControlActivity.class, top().getClass());
    }

    private static void pickTimer(String choice) throws Exception {
        tap(R.id.audio_playing_timer);
        // The timer choices sit in the first open dialog.
        click(withText(dialogs().get(0).getWindow().getDecorView(), choice));
    }
}
