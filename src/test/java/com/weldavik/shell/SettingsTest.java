/*
 * Robolectric tests of the settings screen: before each test begin() runs and the application is
 * taken from RuntimeEnvironment, then a test opens SettingActivity with open() and drives it
 * through perform() or tap(). Results are read back as visible texts, the intent a tap started,
 * the latest toast, and StandInServer's request log. The sign-in state persists between tests, so
 * each test sets it first with signIn() or signOut(). tap() feeds assertOpens(), which also
 * fetches each expected URL over the network.
 */
package com.weldavik.shell;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.activity.InquiryAdActivity;
import com.weldavik.activity.LoginActivity;
import com.weldavik.activity.SettingActivity;
import com.weldavik.activity.UserOpinionActivity;
import com.weldavik.activity.WebViewActivity;
import com.weldavik.api2.AccountManager;
import com.weldavik.pay.SelectProductActivityGoogle;
import com.weldavik.activity.ZenmenixLinkActivity;

import com.zenmenix.lib.api.account.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AccountRoutes;
import standin.StandInServer;

import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Application app;

    @Before
    public void phone() throws Exception {
        begin();
        app = RuntimeEnvironment.getApplication();
    }

    /** Signed out, the settings offer sign-in, buy and restore; each page row opens its page. */
    @Test
    public void rowsOpenTheirPages() throws Exception {
        // The signed-out rows are checked just below, so the sign-out has to happen before the
        // screen is opened.
        signOut();
        open(new Intent(app, SettingActivity.class));
        assertTrue(texts().containsAll(java.util.Arrays.asList("Sign In", "Subscribe", "Restore Purchases")));
        assertFalse(texts().contains("Sign Out"));
        // A null title or url skips that check, so only the started class is compared.
        assertOpens("relative_sign", ChooseLoginActivity.class, null, null);
        // For each row with a URL, assertOpens also requests that URL and expects HTTP 200, so
        // this test needs those hosts to be reachable.
        assertOpens("ll_contact_us", WebViewActivity.class, "Contact Us", "https://www.worldnews.example/htmls/contact.html");
        assertOpens("ll_about_us", WebViewActivity.class, "About Northwind", "https://www.worldnews.example/htmls/about.html?v=2.3.2");
        assertOpens("ll_faq", WebViewActivity.class, "FAQ", "https://www.northwind-intl.example/faq-app");
        assertOpens("tv_privacy_pollcy", WebViewActivity.class, "Privacy Policy", "https://www.northwind-intl.example/htmls/privacy.html");
        assertOpens("tv_tems_conditions", WebViewActivity.class, "Terms and Conditions", "https://www.northwind-intl.example/htmls/terms.html");
        assertOpens("ll_access", ZenmenixLinkActivity.class, null, "https://u.northwind-intl.example/htm/myorder.html?simply=1");
        assertOpens("ll_data", ZenmenixLinkActivity.class, "Northwind CEIC Mobile", "https://ceic.northwind-intl.example/");
        assertOpens("ll_support", UserOpinionActivity.class, null, null);
        assertOpens("ll_inquiry_ad", InquiryAdActivity.class, null, null);
        // The rate row is checked by action and data rather than through assertOpens, which
        // compares getComponent()'s class name.
        Intent rate = tap("ll_rate_app");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.weldavik", rate.getDataString());
    }

    /** Signed in: the account, "No Subscription" from the server, buy and restore; log out ends the session. */
    @Test
    public void signedInShowsTheSubscriptionAndLogsOut() throws Exception {
        signIn();
        open(new Intent(app, SettingActivity.class));
        assertTrue(texts().containsAll(java.util.Arrays.asList(AccountRoutes.READER_EMAIL, "No Subscription", "Subscribe", "Sign Out")));
        perform("tap:tv_restore");
        assertEquals("No purchases to restore.", ShadowToast.getTextOfLatestToast());
        perform("tap:ll_buy");
        assertEquals(SelectProductActivityGoogle.class, top().getClass());
        perform("back");
        // The session code is read while still signed in, so the logout request in the server log
        // can be matched to this session.
        String session = AccountApi.getLoginCode();
        perform("tap:ll_log_out");
        // Both taps, ll_log_out and then tv_checkout, come before isLoggedIn is checked.
        perform("tap:tv_checkout");
        assertFalse(AccountApi.isLoggedIn());
        // The test passes only if some logged request went to /api/logout.jsp with a loginCode
        // equal to the earlier session code.
        assertTrue(StandInServer.start().log.stream().anyMatch(r -> r.path.equals("/api/logout.jsp") && session.equals(r.param("loginCode"))));
        assertTrue(texts().contains("Sign In"));
    }

    /** The cache size counts both cache folders, sub-folders included; clearing empties them and the label. */
    @Test
    public void clearCacheShowsTheSizeThenEmptiesIt() throws Exception {
        // 1024 B under cache/images plus 1 MiB in the external cache gives 1,049,600 B, which is
        // 1049600/1048576 ≈ 1.001 MB and shows as "1.00MB". The pattern on the label accepts up to
        // 1.09MB, so other files already in the cache are allowed.
        java.io.File images = new java.io.File(app.getCacheDir(), "images");
        images.mkdirs();
        java.nio.file.Files.write(new java.io.File(images, "a.png").toPath(), new byte[1024]);
        java.nio.file.Files.write(new java.io.File(app.getExternalCacheDir(), "b.mp3").toPath(), new byte[1024 * 1024]);
        open(new Intent(app, SettingActivity.class));
        assertTrue(text("tv_cache_size"), text("tv_cache_size").matches("1\\.0[0-9]MB"));
        perform("tap:ll_clear_cache");
        assertEquals("0.00B", text("tv_cache_size"));
        assertEquals("Completed", ShadowToast.getTextOfLatestToast());
        // The whole sub-folder has to be gone, not just emptied.
        assertFalse(images.exists());
    }

    /**
     * Looks up the view by its resource name in the top activity. A missing id gives a
     * NullPointerException, and a view that is not a TextView gives a ClassCastException.
     */
    private String text(String id) {
        return ((android.widget.TextView) top().findViewById(top().getResources().getIdentifier(id, "id", app.getPackageName()))).getText().toString();
    }

    /** The user signs out if an earlier test left them signed in (the app's sessions outlive a test). */
    static void signOut() {
        // Both the success and the failure callback are empty, so a failed logout passes silently
        // here. The "Sign Out" check in the caller catches that case.
        if (AccountApi.isLoggedIn()) AccountManager.getInstance().logout().subscribe(done -> { }, failed -> { });
    }

    /**
     * Signs in through LoginActivity with AccountRoutes' reader credentials. It asserts the login
     * took effect, so a test that depends on it fails at this point.
     */
    static void signIn() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        perform("type:et_email=" + AccountRoutes.READER_EMAIL);
        perform("type:et_pwd=" + AccountRoutes.READER_PASSWORD);
        perform("tap:tv_submit");
        assertTrue(AccountApi.isLoggedIn());
    }

    /**
     * Taps a row, then checks that an activity was started and what its class is. When a title or
     * url is given, it also checks the matching "title" or "url" extra and that the URL answers
     * 200.
     */
    private void assertOpens(String row, Class<?> screen, String title, String url) throws Exception {
        Intent started = tap(row);
        assertNotNull(row + " opens nothing", started);
        assertEquals(row, screen.getName(), started.getComponent().getClassName());
        if (title != null) assertEquals(row, title, started.getStringExtra("title"));
        if (url != null) {
            assertEquals(row, url, started.getStringExtra("url"));
            // Makes a real HTTP request, and only the response code is read.
            assertEquals(url, 200, ((java.net.HttpURLConnection) new java.net.URL(url).openConnection()).getResponseCode());
        }
    }

    /** A tap on the row, a moment after the last (the screen drops taps within 500 ms): the screen it starts. */
    private Intent tap(String row) throws InterruptedException {
        // 600 ms is above the 500 ms window, so each tap in a sequence is accepted.
        Thread.sleep(600);
        View view = top().findViewById(top().getResources().getIdentifier(row, "id", app.getPackageName()));
        // isShown requires the view and all its ancestors to be visible. An id that is not found
        // makes view null, so this line fails with a NullPointerException.
        assertTrue(row, view.isShown());
        view.performClick();
        // Runs the work queued on the main thread so that the click's activity start gets
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next recorded start off the queue. It returns null if the click started
        // nothing.
        return shadowOf(app).getNextStartedActivity();
    }
}
