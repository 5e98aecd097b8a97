/*
 * Tests a hidden debug panel. Setup marks the package's CHANNEL metadata as "AppTest". In the
 * tests, a long press on the user-centre button enables a floating button, FloatWindow "hide";
 * clicking it opens dialogs stacked on top of each other. The private helpers search, tap and go
 * back only in the newest dialog. One test reads a logged request and its response, clears the
 * log, and switches the environment while a SecurityManager stops the app's System.exit. The other
 * checks that an empty response opens as an empty text.
 */
package com.weldavik.shell;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.MainActivity;
import com.weldavik.util.AppPrefs;
import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.custom.floatwindow.FloatWindow;
import com.zenmenix.lib.utils.SecurePrefs;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;

import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugPanelTest {
    /**
     * Set in setup for each test and used to build intents and reach package metadata.
     */
    Application app;

    @Before
    public void phone() throws Exception {
        begin();
        app = RuntimeEnvironment.getApplication();
        // the test channel's build: its manifest names the channel "AppTest"
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("CHANNEL", "AppTest");
    }

    /** Test build: a long press on the user-centre button shows the panel's button; the panel shows the log, clears it, and switches the environment. */
    @Test
    public void debugPanelShowsTheLogAndSwitchesTheEnvironment() throws Exception {
        // Signs in through SettingsTest's helper, so the push-id upload below is made for a
        // signed-in user.
        SettingsTest.signIn();
        open(new Intent(app, MainActivity.class));
        perform("tap:viewPager"); // the first touch closes the first-use guide
        // The long press makes the panel's floating button available; the tap below it opens
        // settings only so that coming back triggers logged requests.
        top().findViewById(com.weldavik.R.id.v_user_center).performLongClick();
        perform("tap:v_user_center");
        perform("back"); // back on the channels, the app syncs the rights and uploads the push id: logged requests
        // The floating view registered under "hide" opens the panel dialog when clicked.
        FloatWindow.get("hide").getView().performClick();
        settle();
        // Each step opens a further dialog, down to the entries logged for the push-id path.
        tapText("查看日志信息");
        tapText("NetLog");
        tapText("/api/saveUroraPushing.jsp");
        List<String> entries = dialogTexts(); // the newest last, each followed by its "copy" button
        // The last text is the newest entry's copy button, so the text before it is the newest
        // entry.
        String entry = entries.get(entries.size() - 2);
        // The logged query must carry the registration id JPush reports for this app.
        assertTrue(entry, entry.contains("Type: /api/saveUroraPushing.jsp") && entry.contains("pushid=" + JPushInterface.getRegistrationID(app)));
        // -1 picks the last row, whose select text opens the response detail.
        tapRow(-1);
        // The response is shown pretty-printed with two-space indents.
        assertTrue(dialogTexts().toString(), dialogTexts().contains("{\n  \"code\": 0,\n  \"msg\": \"\"\n}"));
        // Four back presses undo the four steps above, one dialog each, returning to the panel
        // where the clear entry is.
        back();
        back();
        back();
        back();
        tapText("清除日志");
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());

        // Choosing an environment shows a confirm dialog, whose positive button is clicked below.
        tapText("环境切换");
        tapText("测试环境");
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so the app's System.exit ends up in the catch below instead of
        // stopping the test JVM. The empty checkPermission lets every other check pass, including
        // setting the manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(Permission perm) { }
        });
        try {
            ((AlertDialog) last()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work posted to the main looper, where the restart happens.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            fail("the app restarts its process");
        } catch (SecurityException exit) {
            // The app exits with status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The previous manager is restored even on failure, so later tests can exit normally.
            System.setSecurityManager(before);
        }
        // Besides exiting, the app kills its own pid, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Environment 1 is stored, the channel saved under TestChannel matches the metadata set in
        // setup, and the user is signed out.
        assertEquals(1, AppPrefs.getInstance().getEnvironment());
        assertEquals("AppTest", SecurePrefs.get("TestChannel"));
        assertFalse(AccountApi.isLoggedIn());
        assertTrue(top().isFinishing());
    }

    /** A request answered with an empty body (an article that is not there): its log entry opens, on an empty page. */
    @Test
    public void anEmptyResponseOpensInTheLog() throws Exception {
        open(new Intent(app, MainActivity.class));
        perform("tap:viewPager"); // the first touch closes the first-use guide
        top().findViewById(com.weldavik.R.id.v_user_center).performLongClick();
        // The server answers this article with an empty body. The app asks for the article's path
        // with an app segment and a .json ending, which is the NetLog entry tapped below.
        open(new Intent(app, ContentActivity.class).putExtra("url", "https://www.newsportal.example/2024-05-10/no-such-article-102159999.html"));
        FloatWindow.get("hide").getView().performClick();
        settle();
        tapText("查看日志信息");
        tapText("NetLog");
        tapText("/2024-05-10/app/no-such-article-102159999.json");
        tapRow(-1);
        TextView detail = last().findViewById(com.weldavik.R.id.dialog_hide_function_textview_log);
        assertTrue(detail.isShown());
        // An empty body shows as an empty but visible text.
        assertEquals("", detail.getText().toString());
        // The first activity in StartProgram's stack is the MainActivity opened above; a second
        // long press ends the test on the panel button.
        stack.get(0).get().findViewById(com.weldavik.R.id.v_user_center).performLongClick(); // the panel's button goes again
    }

    /**
     * Collects the newest dialog's visible, non-empty texts in view order, depth first.
     */
    private List<String> dialogTexts() {
        List<String> all = new java.util.ArrayList<>();
        collectTexts(last().getWindow().getDecorView(), all);
        return all;
    }

    private static void collectTexts(View view, List<String> into) {
        // A hidden view skips its whole subtree, so texts of closed parts are not collected.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), into);
    }

    /**
     * Takes the last dialog dialogs() returns; it throws if no dialog is showing.
     */
    private Dialog last() {
        List<Dialog> shown = dialogs();
        return shown.get(shown.size() - 1);
    }

    private void tapText(String text) throws Exception {
        // Only the newest dialog is searched, and a view matches only on its full text.
        View view = find(last().getWindow().getDecorView(), text);
        // The failure message lists the screen's texts so a missing label is easy to spot.
        assertNotNull("no " + text + " in " + texts(), view);
        view.performClick();
        settle();
    }

    private void tapRow(int row) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = last().findViewById(com.weldavik.R.id.dialog_hide_function_recyclerView);
        // A negative row counts from the end: with 5 rows shown, -1 gives 5 + (-1) = 4, the last
        // one. Only rows currently laid out count.
        list.getChildAt(row < 0 ? list.getChildCount() + row : row).findViewById(com.weldavik.R.id.item_log_select_textview).performClick();
        settle();
    }

    private void back() throws Exception {
        // A down event followed by an up event makes a whole key press, which the dialog needs in
        // order to handle back.
        last().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        last().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /**
     * Depth first, returning the first match. Unlike collectTexts, hidden views are searched too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
