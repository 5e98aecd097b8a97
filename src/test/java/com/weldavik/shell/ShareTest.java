/*
 * Robolectric test of the "Invite Friends to Download" share dialog on the settings screen. Before
 * each test, five app packages are registered with the shadow package manager. pick() reopens the
 * dialog when none is showing and finds the grid cell whose adapter item equals the platform key.
 * It then clicks that cell and returns the activity the click started. Each platform's result is
 * checked in turn: intent extras, clipboard contents, toasts, and for LinkedIn the share recorded
 * by ShellRoutes.
 */
package com.weldavik.shell;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import com.linkedin.platform.LISessionManager;
import com.weldavik.R;
import com.weldavik.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import standin.ShellRoutes;

import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    static final String PITCH = "Download Northwind App, know China from the inside.";
    static final String LINK = "http://mobile.northwind.example/northwind_en/";
    Application app;

    @Before
    public void phone() throws Exception {
        begin();
        app = RuntimeEnvironment.getApplication();
        // These packages are the ones whose platforms the dialog is expected to list, as checked
        // against the labels below.
        for (String name : new String[]{"com.twitter.android", "com.facebook.katana", "com.whatsapp", "com.tencent.mm", "com.linkedin.android"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
    }

    /** Settings' "Invite Friends to Download": the dialog lists the installed apps' platforms, each shares the app's link its own way. */
    @Test
    public void shareTheAppThroughEachPlatform() throws Exception {
        open(new Intent(app, SettingActivity.class));
        perform("tap:ll_invite");
        assertTrue(texts().containsAll(Arrays.asList("Twitter", "Facebook", "WeChat", "Moments", "LinkedIn", "WhatsApp", "Email", "Copy link", "More")));

        // For "more" and "whatsapp", the started intent carries the send intent in EXTRA_INTENT.
        // Its text is PITCH, then CRLF, then LINK.
        for (String chooser : new String[]{"more", "whatsapp"}) {
            Intent send = pick(chooser).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(PITCH + "\r\n" + LINK, send.getStringExtra(Intent.EXTRA_TEXT));
        }
        Intent mail = pick("email").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Try the new Northwind app for 24/7 China news", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dear friend,"));
        // Copy link starts no activity, so pick returns null. Only LINK goes to the clipboard,
        // without PITCH.
        assertNull(pick("copy"));
        assertEquals(LINK, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("Link Copied Successfully", ShadowToast.getTextOfLatestToast());
        Intent tweet = pick("twitter");
        assertEquals("com.twitter.android", tweet.getPackage());
        // Twitter gets an intent aimed at its own package, with PITCH and LINK joined by a single
        // space.
        assertEquals(PITCH + " " + LINK, tweet.getStringExtra(Intent.EXTRA_TEXT));

        Bundle feed = pick("facebook").getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals(LINK, feed.getString("link"));
        assertEquals(PITCH, feed.getString("quote"));

        Intent authorize = pick("linkedin");
        assertEquals("com.linkedin.android", authorize.getPackage());
        // Returns an OK result with a token to the top activity, as if LinkedIn had authorized.
        // settle() then lets the share run, and the last entry in linkedInShares is the share it
        // posted.
        shadowOf(top()).receiveResult(authorize, Activity.RESULT_OK, new Intent().putExtra(LISessionManager.EXTRA_TOKEN, "li-token"));
        settle();
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        Map<?, ?> shared = (Map<?, ?>) ShellRoutes.linkedInShares.get(ShellRoutes.linkedInShares.size() - 1).get("content");
        assertEquals(PITCH, shared.get("title"));
        assertEquals(LINK, shared.get("submitted-url"));
    }

    /** Opens the share dialog again and taps the platform: the screen that starts, if any. */
    private Intent pick(String platform) throws Exception {
        Thread.sleep(600);
        if (dialogs().isEmpty()) perform("tap:ll_invite"); // (a touch outside the dialog would close it)
        GridView grid = dialogs().get(dialogs().size() - 1).findViewById(R.id.gridview_platform);
        int position = 0;
        while (!platform.equals(grid.getAdapter().getItem(position))) position++;
        // Drains any earlier recorded starts, so the intent returned below is the one this click
        // caused.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // The position is passed as both the position and the id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
