/*
 * Tests the invite page. Signed in, it takes the code from the page's description, builds the
 * expected link, and checks it through the mail chooser, the copy button and the share dialog's
 * copy item, reading the clipboard with clip(). Signed out, the server refuses the invite and
 * actions ask the user to sign in.
 */
package com.weldavik.shell;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.weldavik.R;
import com.weldavik.activity.InviteFriendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    Application app;

    @Before
    public void phone() throws Exception {
        begin();
        app = RuntimeEnvironment.getApplication();
    }

    /** Signed in: the invite from the server, sent by mail (the chooser), copied, and copied through the share dialog. */
    @Test
    public void inviteAFriend() throws Exception {
        SettingsTest.signIn();
        open(new Intent(app, InviteFriendActivity.class));
        // The second text on the screen is the invite description.
        String desc = texts().get(1);
        assertTrue(desc, desc.startsWith("Invite a friend with your code CX"));
        // The regex keeps the word after "code " that starts with CX; for example "...your code
        // CX7Q9 today" gives "CX7Q9". \w+ stops at the first non-word character.
        String link = "http://www.meridiantimes.example/invite/" + desc.replaceAll(".*code (CX\\w+).*", "$1");

        perform("tap:ll_mail");
        // The last started intent is the chooser; the mail intent sits inside it as EXTRA_INTENT.
        Intent mail = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A month of Meridian Times, on me", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail text is the message, a newline, and the link.
        assertEquals("I am gifting you one month of complimentary access to Meridian Times.\n" + link, mail.getStringExtra(Intent.EXTRA_TEXT));
        perform("tap:ll_copy");
        assertEquals(link, clip());
        assertEquals("Link Copied Successfully", ShadowToast.getTextOfLatestToast());

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
        // The clipboard was just emptied, so the link found below can only have come from the
        // share dialog.
        perform("tap:ll_more");
        GridView grid = dialogs().get(dialogs().size() - 1).findViewById(R.id.gridview_platform);
        // The loop steps through adapter positions until it finds the item "copy"; if there is
        // none, it runs past the end and throws.
        int copy = 0;
        while (!"copy".equals(grid.getAdapter().getItem(copy))) copy++;
        // Position and id are both passed as the index found.
        grid.performItemClick(grid.getChildAt(copy), copy, copy);
        assertEquals(link, clip());
    }

    /** Signed out: the server refuses the invite, the page stays empty, and each action asks the user to sign in. */
    @Test
    public void signedOutGetsNoInvite() throws Exception {
        SettingsTest.signOut();
        open(new Intent(app, InviteFriendActivity.class));
        // Opening the page signed out shows the expired-sign-in toast and keeps the body hidden.
        assertEquals("Your sign-in has expired. Please sign in again.", ShadowToast.getTextOfLatestToast());
        assertFalse(top().findViewById(R.id.view_body).isShown());
        top().findViewById(R.id.ll_copy).performClick(); // (hidden with the body: the launcher's tap would not reach it)
        settle();
        // Even the hidden copy action asks the user to sign in first.
        assertTrue(texts().contains("You need to sign in before proceeding"));
    }

    private String clip() {
        // An empty clipboard gives null instead of throwing.
        CharSequence text = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
        return text == null ? null : text.toString();
    }
}
