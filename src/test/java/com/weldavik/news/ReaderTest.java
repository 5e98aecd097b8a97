/*
 * Robolectric tests of what depends on the signed-in reader: the saved-articles page, sharing,
 * stored subscription rights and the device limit. Each test runs begin() and then signs out, so
 * it starts with nobody signed in. Tests sign in through the app's own screens with signIn(), and
 * use elsewhere() to post to the account server as a web site or another phone would, changing
 * server state the app has not seen. Assertions read the server's request log through
 * SearchTest.last and read the screen through helpers from ChannelsTest and StartProgram.
 */
package com.weldavik.news;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.weldavik.R;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.MainActivity;
import com.weldavik.api2.AccountManager;
import com.zenmenix.lib.api.account.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.AccountRoutes;
import standin.StandInServer;

import static com.weldavik.news.ChannelsTest.*;
import static com.weldavik.news.SearchTest.last;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

/** What follows the signed-in reader, and the device limit. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * The trailing number of each link is the article id the server calls artid: 102150002 and
     * 102150007.
     */
    static final String BANK = "https://www.newsportal.example/2024-05-10/bank-rates-outlook-102150002.html";
    static final String DROUGHT = "https://www.newsportal.example/2024-05-10/drought-hits-farms-102150007.html";

    @Before
    public void phone() throws Exception {
        begin();
        AccountManager.getInstance().logout(); // nobody signed in (the app's own sign-out of a 403)
    }

    @Test
    public void savedArticlesFollowTheReaderTheServerAndTheArticlePage() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Page 8 of the main screen holds the saved articles, and its sign-in prompt ll_unlogin
        // shows while nobody is signed in.
        Fragment saved = page(8);
        assertEquals(View.VISIBLE, saved.getView().findViewById(R.id.ll_unlogin).getVisibility());
        perform("tap:viewPager"); // the first touch closes the first-use guide
        perform("tap:tv_login");
        assertEquals(ChooseLoginActivity.class, top().getClass());
        signIn();
        // Signing in returns to the main screen and hides the prompt, and the page's list request
        // then carries the new uid.
        assertEquals(MainActivity.class, top().getClass());
        assertEquals(View.GONE, saved.getView().findViewById(R.id.ll_unlogin).getVisibility());
        assertEquals(AccountApi.getUid(), last("mapi.worldnews.example/api/listCollection.jsp").param("uid"));

        // saved on the web site: the server's list replaces the phone's rows on a pull
        elsewhere("/api/saveCollection.jsp", "uid", AccountApi.getUid(), "loginCode", AccountApi.getLoginCode(), "artid", "102150007", "link", DROUGHT);
        ListView list = list(saved);
        // The list is scrolled to its top first so that the drag of 400 on its parent acts as a
        // pull.
        list.setSelection(0);
        drag((View) list.getParent(), 400);
        assertTrue(titles(list).toString(), titles(list).contains("Drought hits farms along the river"));

        open(new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("url", BANK).putExtra("canRead", true));
        // Storing from the article page adds the row to the saved list at once, with no pull, and
        // shows a message starting with Saved from.
        perform("tap:iv_store");
        perform("back");
        assertTrue(titles(list).contains("Central bank holds its rate outlook"));
        assertTrue(texts().toString(), texts().stream().anyMatch(t -> t.startsWith("Saved from")));

        open(new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("url", BANK).putExtra("canRead", true));
        // A second tap on the same article's store button removes it and sends dropCollection with
        // the article's id.
        perform("tap:iv_store");
        assertEquals("102150002", last("mapi.worldnews.example/api/dropCollection.jsp").param("artid"));
        perform("back");
        assertFalse(titles(list).contains("Central bank holds its rate outlook"));
        assertTrue(titles(list).contains("Drought hits farms along the river"));
    }

    @Test
    public void shareShowsThePlatformsAndFetchesShareInfoWithItsImage() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("url", BANK).putExtra("canRead", true));
        perform("tap:iv_share");
        assertTrue(texts().toString(), texts().containsAll(List.of("Email", "Copy link", "More")));
        GridView grid = dialogs().get(dialogs().size() - 1).findViewById(R.id.gridview_platform);
        // The grid items are platform keys, and the loop clicks the one equal to email wherever it
        // sits.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("email".equals(grid.getAdapter().getItem(i))) grid.performItemClick(null, i, i);
        }
        settle();
        // The article parameter is Base64, read with the MIME decoder, and it splits on | into 6,
        // the article id, and the Base64 of the article link.
        String[] article = new String(Base64.getMimeDecoder().decode(last("mapi.worldnews.example/api/getShareInfo.jsp").param("article"))).split("\\|");
        assertEquals("6", article[0]);
        assertEquals("102150002", article[1]);
        assertEquals(BANK, new String(Base64.getMimeDecoder().decode(article[2])));
        // The shared image is written to cx_share_temp.png in the cache and must match the
        // server's share.png byte for byte.
        File image = new File(top().getCacheDir(), "cx_share_temp.png");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/file.newsportal.example/images/share.png").toPath()), Files.readAllBytes(image.toPath()));
        // The last sent intent carries the mail intent under Intent.EXTRA_INTENT, and that
        // intent's extras hold the article's title.
        Intent mail = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(mail.getExtras()), String.valueOf(mail.getExtras()).contains("Central bank holds its rate outlook"));
    }

    @Test
    public void rightsAreSyncedAfterSignInStoredAndTheListsRebind() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListView top = list(page(0));
        open(new Intent(RuntimeEnvironment.getApplication(), ChooseLoginActivity.class));
        signIn();
        StandInServer.Request rights = last("mapi.worldnews.example/api/getPowerStatus.jsp");
        assertEquals(AccountApi.getUid(), rights.param("uid"));
        assertEquals(AccountApi.getLoginCode(), rights.param("loginCode"));
        // "not subscribed" is stored for this reader, and the lists still lock paid items
        com.weldavik.util.AppPrefs.getInstance().loadUserPower();
        assertFalse(ZenmeNixApplication.hasUserPower);
        assertTrue(locked(top, "Chip makers expand inland plants"));
    }

    @Test
    public void deviceLimitOnAListRequestSignsOutAndMainShowsWhy() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), ChooseLoginActivity.class));
        signIn();
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListView list = list(page(8));
        // The login form's password value: MD5 of the UTF-8 bytes, taken as a positive BigInteger
        // and printed as 32 lower-case hex digits, so leading zeros stay.
        String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(AccountRoutes.READER_PASSWORD.getBytes("UTF-8"))));
        // Three more sign-ins with other device ids take the account past its device limit before
        // the app's next request.
        for (int i = 1; i <= 3; i++) elsewhere("/api/login.jsp", "email", AccountRoutes.READER_EMAIL, "password", hash, "deviceid", "other-phone-" + i);
        list.setSelection(0);
        drag((View) list.getParent(), 400);
        // The pull's list request meets the device-limit reply, so the app signs out and the main
        // screen shows the reason.
        assertFalse(AccountApi.isLoggedIn());
        assertTrue(texts().toString(), texts().contains("Your account has signed in on too many devices. Please sign in again."));
    }

    /** The reader signs in with e-mail and password from the sign-in screen the app opened. */
    static void signIn() throws Exception {
        // From the choose-login screen the e-mail form is opened first; any other top screen is
        // taken to show that form already.
        if (top() instanceof ChooseLoginActivity) perform("tap:login_phone");
        perform("type:et_email=" + AccountRoutes.READER_EMAIL);
        perform("type:et_pwd=" + AccountRoutes.READER_PASSWORD);
        perform("tap:tv_submit");
    }

    /** What the web site or another phone sends to the server. */
    static void elsewhere(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form is read as name, value pairs; an odd count throws at form[i + 1].
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        // The call posts straight to the account host and closes the response unread, so only
        // server state changes.
        new OkHttpClient().newCall(new Request.Builder().url("https://" + AccountRoutes.MAPI + path).post(body.build()).build()).execute().close();
    }
}
