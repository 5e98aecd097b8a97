/*
 * Robolectric tests cover the reader's own actions: the font size, saving, sharing, and the
 * dialogs shown when the account is signed in on too many devices or the session has ended. Each
 * test starts from Pages.phone() with nobody signed in, opens readers through Pages.reader or
 * swipeReader, and drives them with StartProgram's perform and settle. Font changes reach the page
 * as "javascript:setFontSize('n')" loads, so the WebView shadow's last loaded URL shows what the
 * page was told, and AppPrefs shows what is kept. The server side is read from ArticleRoutes.saved
 * and the request log; elsewhere() acts as a second phone against the same account server.
 */
package com.weldavik.article;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.weldavik.R;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.FastContentActivity;
import com.weldavik.util.AppPrefs;
import com.zenmenix.lib.api.account.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.AccountRoutes;
import standin.ArticleRoutes;

import static com.weldavik.article.Pages.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleActionsTest {
    @Before
    public void phone() throws Exception {
        Pages.phone();
    }

    /**
     * The font sizes appear as the application's most recent PopupWindow; the option is looked up
     * inside its content view.
     */
    private static View popup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void fontSizeAppliesToTheOpenReadersAndIsKept() throws Exception {
        open(reader(ContentActivity.class, FREE, true));
        // The first reader's page is marked as loaded before the size is changed.
        finishLoading(screen());
        // The first reader's view is kept so that it can still be checked after a second reader
        // opens over it.
        View article = screen();
        perform("tap:iv_font");
        popup(R.id.font_large).performClick();
        settle();
        // Large is stored as 1; the table in the next test gives small 3 and middle 0, and the
        // page receives the same number.
        assertEquals(1, AppPrefs.getInstance().getFontSize());
        assertEquals("javascript:setFontSize('1')", page(article).getLastLoadedUrl());

        // The second reader's popup must show the kept size (large) as selected.
        open(reader(FastContentActivity.class, BASE + "port-volumes-climb-102150003.html", true));
        perform("tap:iv_font");
        assertTrue(popup(R.id.font_large).isSelected());
        popup(R.id.font_small).performClick();
        settle();
        assertEquals(3, AppPrefs.getInstance().getFontSize());
        assertEquals("javascript:setFontSize('3')", page(screen()).getLastLoadedUrl());
        // The size chosen in the second reader must also reach the first reader's page, which is
        // still open beneath it.
        assertEquals("javascript:setFontSize('3')", page(article).getLastLoadedUrl());
    }

    @Test
    public void fontSizeStatesInTheSwipeReader() throws Exception {
        open(swipeReader(0, FREE));
        View article = articlePage(FREE);
        finishLoading(article);
        // Each row pairs an option's id with the value stored for it.
        int[][] states = {{R.id.font_small, 3}, {R.id.font_middle, 0}, {R.id.font_large, 1}};
        for (int[] state : states) {
            article.findViewById(R.id.iv_font).performClick();
            popup(state[0]).performClick();
            settle();
            assertEquals(state[1], AppPrefs.getInstance().getFontSize());
            assertEquals("javascript:setFontSize('" + state[1] + "')", page(article).getLastLoadedUrl());
            article.findViewById(R.id.iv_font).performClick();
            // other == state compares the rows as objects, so exactly the chosen option may be
            // selected.
            for (int[] other : states) assertEquals(other == state, popup(other[0]).isSelected());
            // Back must close only the popup; the check reads whether the latest popup is still
            // showing.
            perform("back"); // closes the sizes, not the reader
            assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        }
    }

    @Test
    public void savingAsksForSignInThenSavesAndUnsaves() throws Exception {
        open(reader(ContentActivity.class, FREE, true));
        perform("tap:iv_store");
        // Saving while signed out asks for a sign-in first; positiveButton leads to the sign-in
        // screen that signIn fills in.
        assertTrue(texts().contains("You need to sign in before proceeding"));
        perform("tap:positiveButton");
        signIn();
        assertTrue(AccountApi.isLoggedIn());
        perform("tap:iv_store");
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        // Saved articles are kept per uid and keyed by the id at the end of the FREE address.
        assertTrue(ArticleRoutes.saved.get(AccountApi.getUid()).containsKey("102150001"));
        perform("tap:iv_store");
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        assertFalse(ArticleRoutes.saved.get(AccountApi.getUid()).containsKey("102150001"));
    }

    /**
     * Picks the platform by its adapter item value in the latest dialog; if nothing matches,
     * nothing is clicked.
     */
    private static void share(String platform) throws Exception {
        GridView grid = dialogs().get(dialogs().size() - 1).findViewById(R.id.gridview_platform);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (platform.equals(grid.getAdapter().getItem(i))) grid.performItemClick(null, i, i);
        }
        settle();
    }

    @Test
    public void sharesTheArticleByPlatformOrLink() throws Exception {
        open(reader(ContentActivity.class, FREE, true));
        perform("tap:iv_share");
        share("copy");
        ClipboardManager clipboard = (ClipboardManager) top().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(FREE, clipboard.getText().toString());
        assertEquals("Link Copied Successfully", ShadowToast.getTextOfLatestToast());

        perform("tap:iv_share");
        share("email");
        // requests() lists only this test's requests, so this proves the e-mail share asked for
        // share info.
        assertTrue(requests().contains("POST mapi.worldnews.example/api/getShareInfo.jsp"));
        // The last entry of sent is a chooser; the mail itself is its EXTRA_INTENT.
        Intent mail = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT); // the mail apps offered
        assertEquals("Trade talks resume after a two-month pause", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is one summary line, a newline, then the article address.
        assertEquals("Negotiators meet again in Geneva with tariffs on the table.\n" + FREE, mail.getStringExtra(Intent.EXTRA_TEXT));
        // not subscribed: no red packet to send
        assertEquals(View.GONE, top().findViewById(R.id.redpac_btn).getVisibility());
    }

    /** What another phone sends to the account server. */
    private static void elsewhere(String path, String... form) throws Exception {
        // The form is given as alternating name, value pairs: ("uid", "7", "loginCode", "c") posts
        // uid=7&loginCode=c.
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        // A fresh OkHttpClient is used, so nothing of the app's own session goes with the request;
        // the answer is closed unread.
        new OkHttpClient().newCall(new Request.Builder().url("https://" + AccountRoutes.MAPI + path).post(body.build()).build()).execute().close();
    }

    @Test
    public void deviceLimitAndExpiredSignInShowTheirDialogs() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), com.weldavik.activity.LoginActivity.class));
        signIn();
        open(reader(ContentActivity.class, FREE, true));
        // Hex digest of the password, left-padded by %032x to 32 digits so leading zeros are kept.
        String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(AccountRoutes.READER_PASSWORD.getBytes("UTF-8"))));
        // Three more sign-ins from other device ids ("other-phone-1" to "other-phone-3") follow
        // the app's own, so its next request is refused for too many devices.
        for (int i = 1; i <= 3; i++) elsewhere("/api/login.jsp", "email", AccountRoutes.READER_EMAIL, "password", hash, "deviceid", "other-phone-" + i);
        perform("tap:iv_store");
        assertTrue(texts().contains("Your account has signed in on too many devices. Please sign in again."));
        // The dialog comes with the app signed out.
        assertFalse(AccountApi.isLoggedIn());

        perform("tap:positiveButton");
        signIn();
        // After signing in again, the reader is back on top.
        assertEquals(ContentActivity.class, top().getClass());
        // Ends the app's current session on the server with the app's own uid and login code,
        // without telling the app, so its next save finds the sign-in expired.
        elsewhere("/api/logout.jsp", "uid", AccountApi.getUid(), "loginCode", AccountApi.getLoginCode()); // the server ends the session
        perform("tap:iv_store");
        assertTrue(texts().contains("Your sign-in has expired. Please sign in again."));
    }
}
