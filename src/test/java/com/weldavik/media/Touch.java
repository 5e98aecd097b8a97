package com.weldavik.media;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmenix.lib.image.GlideHelper;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

import static com.weldavik.start.StartProgram.*;
import static org.robolectric.Shadows.shadowOf;

/** What a user's finger does on the screen on top, and the phone going off and on line. */
final class Touch {
    private static NetworkInfo network;

    /** Taps the text shown on the screen (or its dialogs): the tap lands on the row or button holding it. */
    static void tapText(String text) throws Exception {
        View view = null;
        List<Dialog> shown = dialogs();
        for (int i = shown.size() - 1; i >= 0 && view == null; i--) view = find(shown.get(i).getWindow().getDecorView(), text);
        if (view == null) view = find(top().getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on screen: " + texts());
        tap(view);
    }

    static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger down and up at the middle of the view; then the phone runs on (StartProgram.settle). */
    static void tap(View view) throws Exception {
        drag(view, 0, 0);
    }

    /** The same tap, with the screen looked at at once, before anything timed happens. */
    static void tapNow(View view) {
        float[] at = inWindow(view);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view.getRootView(), down, down, MotionEvent.ACTION_DOWN, x, y);
        touch(view.getRootView(), down, down + 50, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone loses its network: no connection reaches a server, and the phone says it is offline. */
    static void offline() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        StandInServer.start().offline = true;
    }

    static void online() throws Exception {
        StandInServer.start().offline = false;
        if (network != null) {
            ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(manager).setActiveNetworkInfo(network);
        }
    }

    private static int seen;

    /**
     * The phone as it is before a test: StartProgram.begin(), online, the server's requests so far left behind, and the
     * image loader new as in a new process (Glide keeps the first test's app and cache folder otherwise).
     */
    static void phone() throws Exception {
        begin();
        GlideHelper.tearDown();
        StandInServer.start().offline = false;
        seen = StandInServer.start().log.size();
    }

    /** How many requests the server has had for the path (any host) in this test. */
    static long requests(String path) throws Exception {
        List<StandInServer.Request> log = StandInServer.start().log;
        return log.subList(seen, log.size()).stream().filter(r -> r.path.equals(path)).count();
    }
}
