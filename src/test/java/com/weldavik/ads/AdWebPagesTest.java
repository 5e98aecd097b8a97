/*
 * Robolectric tests drive the in-app web screens ZenmenixLinkActivity and ZenmenixAdActivity, and
 * the advertising inquiry screen, against StandInServer and the accounts in AccountRoutes. Each
 * test starts from StartProgram's begin() and moves through screens with StartProgram's open,
 * perform, settle and top. Nothing is rendered, so the page's side is acted out by hand: the test
 * calls the WebView's client callbacks directly, and it calls methods on the object the screen
 * registers for page script under "zenmenix". webLogin checks that the served login page really
 * contains the call it then makes, and siteSignIn gets a real user record from the account server
 * to pass to onLogin.
 */
package com.weldavik.ads;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.weldavik.R;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.InquiryAdActivity;
import com.weldavik.activity.LoginActivity;
import com.weldavik.activity.SettingActivity;
import com.weldavik.activity.ThirdBindEmailActivity;
import com.weldavik.activity.ZenmenixAdActivity;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.zenmenix.lib.api.account.AccountApi;
import com.zenmenix.lib.utils.CryptoUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.AccountRoutes;
import standin.StandInServer;

import static com.weldavik.ads.AdModuleTest.last;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web pages (ZenmenixLinkActivity, ZenmenixAdActivity) and the advertising inquiry. */
@RunWith(RobolectricTestRunner.class)
public class AdWebPagesTest {
    /**
     * Used as the loaded address and as the text the "copy" share must put on the clipboard.
     */
    private static final String PAGE = "https://www.ad-provider.example/product/product.html";
    /**
     * The Robolectric application; its shadow reports started activities, and it supplies the
     * clipboard service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() throws Exception {
        // Runs before every test, so each test starts from the same phone state.
        begin();
    }

    @Test
    public void linkPageLoadsSharesItsLinkAndFollowsDeepLinks() throws Exception {
        // The address arrives only as the "url" extra, and the screen must load it unchanged.
        Activity page = open(new Intent(app, ZenmenixLinkActivity.class).putExtra("url", PAGE));
        WebView web = page.findViewById(R.id.content_webview);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView never fires its client callbacks itself, so the page finishing is
        // reported by hand before the share steps.
        web.getWebViewClient().onPageFinished(web, PAGE); // the page has loaded
        perform("tap:more_action_layout");
        perform("tap:btn_share_ad");
        // The share sheet is taken to be the most recently shown dialog.
        GridView platforms = (GridView) dialogs().get(dialogs().size() - 1).findViewById(R.id.gridview_platform);
        // The platform is found by its adapter item value, not by its position, so a reordered
        // sheet still works; if no item equals "copy", nothing is clicked and the clipboard check
        // fails.
        for (int i = 0; i < platforms.getAdapter().getCount(); i++) {
            if ("copy".equals(platforms.getAdapter().getItem(i))) platforms.performItemClick(null, i, i);
        }
        // Lets posted work run before the clipboard and the toast are read.
        settle();
        assertEquals(PAGE, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("Link Copied Successfully", ShadowToast.getTextOfLatestToast());
        // links the page's app schemes name open the app's own screens
        web.getWebViewClient().shouldOverrideUrlLoading(web, "links://www.newsportal.example/htmls/forum.html");
        settle();
        assertEquals(ZenmenixLinkActivity.class, top().getClass());
        assertEquals("https://www.newsportal.example/htmls/forum.html", top().getIntent().getStringExtra("url"));
        // assertSame checks that the same page instance comes back on top, not a new copy.
        perform("back");
        assertSame(page, top());
        web.getWebViewClient().shouldOverrideUrlLoading(web, "article://www.newsportal.example/2024-05-10/trade-talks-resume-102150001.html");
        shadowOf(Looper.getMainLooper()).idle();
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://www.newsportal.example/2024-05-10/trade-talks-resume-102150001.html", article.getStringExtra("url"));
    }

    @Test
    public void linkPageSignsInTheUserItsPageSignedInAndRefreshesRightsAfterAPurchase() throws Exception {
        Activity page = open(new Intent(app, ZenmenixLinkActivity.class).putExtra("url", "https://www.newsportal.example/htmls/newsletter.html"));
        Object js = shadowOf((WebView) page.findViewById(R.id.content_webview)).getJavascriptInterface("zenmenix");
        // The log size is taken first, so that growth after the call proves at least one request
        // was sent.
        int before = StandInServer.start().log.size();
        call(js, "onPurchaseFinished");
        settle();
        assertTrue(StandInServer.start().log.size() > before); // the rights are asked for again
        // The purchase callback only asks for the rights again; it does not sign anyone in.
        assertFalse(AccountApi.isLoggedIn());
        // siteSignIn gets the reader's record from the account server, and onLogin must sign the
        // app in with it, toast success and close the page.
        call(js, "onLogin", siteSignIn(AccountRoutes.READER_EMAIL, AccountRoutes.READER_PASSWORD));
        assertTrue(AccountApi.isLoggedIn());
        assertEquals(AccountRoutes.READER_EMAIL, AccountApi.getEmail());
        assertEquals(app.getString(R.string.toast_msg_login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void siteLoginPageBindsTheSiteAccountAndLaterSignsInWithIt() throws Exception {
        // One site user is used in all three parts below; its uid is what the server calls receive
        // as "thid".
        String site = "{\"uid\":\"site-7001\",\"email\":\"reader@mail.example\",\"nickname\":\"Reader\",\"code\":\"web-token\"}";
        // a new site account: the app asks for the e-mail to link it to
        Activity login = open(new Intent(app, ZenmenixAdActivity.class).putExtra("url", "https://www.acme.example/user-login/")
                .putExtra("hideMoreActionBtn", true));
        // With nobody signed in and the site account not yet linked, the screen checks the account
        // at checkOtherExisting and asks for an e-mail in ThirdBindEmailActivity.
        webLogin(login, site);
        assertEquals(ThirdBindEmailActivity.class, top().getClass());
        assertEquals("site-7001", last(AccountRoutes.MAPI, "/api/checkOtherExisting.jsp").param("thid"));
        // a signed-in reader connects it from the account page
        stack.clear();
        open(new Intent(app, LoginActivity.class));
        perform("type:et_email=" + AccountRoutes.READER_EMAIL);
        perform("type:et_pwd=" + AccountRoutes.READER_PASSWORD);
        perform("tap:tv_submit");
        assertTrue(AccountApi.isLoggedIn());
        // With "isThirdBind" set and a reader signed in, the same login hands over the site
        // account for binding instead of signing in.
        Activity bind = open(new Intent(app, ZenmenixAdActivity.class).putExtra("url", "https://www.portal.example/user-login/")
                .putExtra("hideMoreActionBtn", true).putExtra("isThirdBind", true));
        webLogin(bind, site);
        // The page must close with result code 10006 after calling bindThirdparty with the site
        // uid.
        assertEquals(10006, shadowOf(bind).getResultCode());
        assertTrue(bind.isFinishing());
        assertEquals("site-7001", last(AccountRoutes.MAPI, "/api/bindThirdparty.jsp").param("thid"));
        // signed out, the reader signs in with the site account
        stack.clear();
        open(new Intent(app, SettingActivity.class));
        // The sign-out runs through settings: the log-out row, then the confirm button.
        perform("tap:ll_log_out");
        perform("tap:tv_checkout");
        assertFalse(AccountApi.isLoggedIn());
        Activity again = open(new Intent(app, ZenmenixAdActivity.class).putExtra("url", "https://www.acme.example/user-login/")
                .putExtra("hideMoreActionBtn", true));
        // Now that it is bound, the same site user signs the app in as the reader's e-mail.
        webLogin(again, site);
        assertTrue(AccountApi.isLoggedIn());
        assertEquals(AccountRoutes.READER_EMAIL, AccountApi.getEmail());
        assertTrue(again.isFinishing());
    }

    @Test
    public void inquiryOpensAnEmailToTheAdvertisingDesk() throws Exception {
        // Settings is opened first, so the inquiry screen sits on top of it as it would in use.
        open(new Intent(app, SettingActivity.class));
        Activity inquiry = open(new Intent(app, InquiryAdActivity.class));
        assertTrue(texts().contains("Advertising Inquiry"));
        // Both the submit button and the link in the lead-in must start the same mail chooser;
        // each getNextStartedActivity call takes the start it reads off the queue.
        inquiry.findViewById(R.id.tv_submit).performClick();
        assertEmailChooser(shadowOf(app).getNextStartedActivity());
        TextView leadIn = inquiry.findViewById(R.id.tv_leadin);
        // The first clickable span is the address; its text, as asserted, ends in a space.
        ClickableSpan[] link = ((Spanned) leadIn.getText()).getSpans(0, leadIn.length(), ClickableSpan.class);
        assertEquals("advertising@publisher.example ", leadIn.getText().subSequence(
                ((Spanned) leadIn.getText()).getSpanStart(link[0]), ((Spanned) leadIn.getText()).getSpanEnd(link[0])).toString());
        link[0].onClick(leadIn);
        assertEmailChooser(shadowOf(app).getNextStartedActivity());
    }

    // ---------------------------------------------------------------------------------------------------------

    private static void assertEmailChooser(Intent chooser) {
        // The chooser must wrap an ACTION_SEND whose recipient array holds exactly the desk's
        // address.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"advertising@publisher.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** What the site's login page does when the user has signed in there: it hands the site user to the app. */
    private static void webLogin(Activity page, String siteUser) throws Exception {
        // The page is fetched over the network from the address the screen was opened with, so the
        // script call below is one the served page actually contains; a failing assertion prints
        // the page.
        String form = new String(new URL(page.getIntent().getStringExtra("url")).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(form, form.contains("zenmenix.cxWapLoginSuccess(")); // the page the screen shows is served
        // Robolectric's WebView shadow returns the object added under "zenmenix".
        Object js = shadowOf((WebView) page.findViewById(R.id.content_webview)).getJavascriptInterface("zenmenix");
        // The site user's JSON goes in as the single String argument.
        call(js, "cxWapLoginSuccess", siteUser);
        settle();
    }

    /** A call of the page's script on the object the page registers as "zenmenix". */
    private static void call(Object bridge, String name, String... args) throws Exception {
        // Every argument is a String, so getMethod finds only a public method with exactly that
        // many String parameters; "onLogin" with one argument looks up onLogin(String), and a
        // missing match throws NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method method = bridge.getClass().getMethod(name, types);
        // Lets invoke succeed when the bridge's class is not public.
        method.setAccessible(true);
        method.invoke(bridge, (Object[]) args);
    }

    /** The page's own sign-in at the account server; the user it gets back is what it hands to the app. */
    private static String siteSignIn(String email, String password) throws Exception {
        // The sign-in goes to the account host's login.jsp, the same endpoint the app uses, as a
        // form POST.
        HttpURLConnection post = (HttpURLConnection) new URL("https://" + AccountRoutes.MAPI + "/api/login.jsp").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            // The password goes through CryptoUtils.encode, and the device id comes from
            // DeviceUtils.
            out.write(("email=" + email + "&password=" + CryptoUtils.encode(password) + "&deviceid="
                    + com.zenmenix.lib.utils.DeviceUtils.getDeviceId()).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer = new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Answer code 0 is required; the "data" object's JSON text is what the page hands to the
        // app.
        assertEquals(0, answer.getInt("code"));
        return answer.getJSONObject("data").toString();
    }
}
