package com.weldavik.audio;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldavik.R;
import com.weldavik.activity.MainActivity;
import com.zenmenix.lib.custom.floatwindow.FloatWindow;
import com.zenmenix.player.audio.AudioPlayerManager;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a listener does and sees, for the audio tests: the podcast channel, the mini player, time passing. */
final class Listening {
    static final String MARKETS = "Podcast: the week in markets", TRADE = "Podcast: inside the trade talks",
            HOUSING = "Podcast: who can still buy a home";

    static AudioPlayerManager player() {
        return AudioPlayerManager.getInstance();
    }

    /** Waits, as the phone's clock goes on, until the condition holds (loading a track takes real time too). */
    static void until(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(what + " [playing " + player().isPlaying() + ", " + player().getCurrentAudio().title + " at " + player().getSeekPosition() + "]", condition.getAsBoolean());
    }

    /** The app opened on its channels, the side menu's PODCAST entry tapped. */
    static void openPodcasts() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        perform("tap:viewPager"); // the first touch closes the first-use guide
        perform("tap:iv_menu");
        click(withText(top().getWindow().getDecorView(), "PODCAST"));
        until("the podcast list shows", () -> row(TRADE) != null);
    }

    /** The podcast channel's row with this title, or null. */
    static View row(String title) {
        for (View list : all(top().getWindow().getDecorView(), ListView.class)) {
            ListView rows = (ListView) list;
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView text = rows.getChildAt(i).findViewById(R.id.tv_title);
                if (text != null && rows.getChildAt(i).isShown() && text.getText().toString().equals(title)) return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the podcast channel and taps the show, until it plays. */
    static void listenTo(String title) throws Exception {
        openPodcasts();
        row(title).performClick();
        until(title + " plays", () -> player().isPlaying() && title.equals(player().getCurrentAudio().title));
    }

    /** The floating mini player's view, or null when it is not up. */
    static View mini() {
        FloatWindow.Window window = FloatWindow.get("audio");
        return window != null && window.isShowing() && window.getView().isShown() ? window.getView() : null;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A tap on the view, and a moment for the app to answer. */
    static void tap(View view) throws Exception {
        view.performClick();
        run(400);
    }

    static void tap(int id) throws Exception {
        tap(top().findViewById(id));
    }

    /** A finger moved across the view from (x0, y0) to (x1, y1) in a quarter of a second. */
    static void swipe(View view, float x0, float y0, float x1, float y1) throws Exception {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        run(400);
    }

    /** The shown view whose text is exactly this, in the tree. */
    static View withText(View root, String text) {
        for (View view : all(root, TextView.class)) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) return view;
        }
        throw new AssertionError("no \"" + text + "\" on the screen");
    }

    /** Clicks the view or the nearest ancestor that takes clicks, as a finger on it would. */
    static void click(View view) throws Exception {
        press(view);
        settle();
    }

    private Listening() {
    }
}
