package com.weldavik.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.weldavik.R;
import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.api2.AccountManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import standin.AccountRoutes;
import standin.StandInServer;

import static com.weldavik.start.StartProgram.*;
import static org.robolectric.Shadows.shadowOf;

/** What the article tests share: the stand-in's article links, and the page's side of a WebView. */
final class Pages {
    static final String BASE = "https://www.newsportal.example/2024-05-10/";
    static final String FREE = BASE + "trade-talks-resume-102150001.html";
    static final String PAID = BASE + "chip-makers-expand-102150004.html";

    /** A reader opened the way the lists open it: the article link and whether the list found it readable. */
    static Intent reader(Class<? extends Activity> type, String url, boolean canRead) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", url).putExtra("canRead", canRead);
    }

    private static int logStart;

    /** The phone as the app finds it: StartProgram's, with nobody signed in (the app's own sign-out of a 403). */
    static void phone() throws Exception {
        begin();
        AccountManager.getInstance().logout();
        logStart = StandInServer.start().log.size();
    }

    /** The requests the stand-in server has seen in this test, as "METHOD host/path". */
    static List<String> requests() throws Exception {
        List<String> seen = new ArrayList<>();
        List<StandInServer.Request> log = StandInServer.start().log;
        for (StandInServer.Request r : log.subList(logStart, log.size())) seen.add(r.method + " " + r.host + r.path);
        return seen;
    }

    /** The reader signs in with e-mail and password from the sign-in screen the app opened. */
    static void signIn() throws Exception {
        if (top() instanceof ChooseLoginActivity) perform("tap:login_phone");
        perform("type:et_email=" + AccountRoutes.READER_EMAIL);
        perform("type:et_pwd=" + AccountRoutes.READER_PASSWORD);
        perform("tap:tv_submit");
    }

    static WebView web(View root) {
        return root.findViewById(R.id.content_webview);
    }

    static ShadowWebView page(View root) {
        return shadowOf(web(root));
    }

    /** The page has loaded: the WebView tells its client, as it would. */
    static void finishLoading(View root) throws Exception {
        WebView web = web(root);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        settle();
    }

    /** The user taps a link in the page: the WebView asks its client first. */
    static boolean tapLink(View root, String url) throws Exception {
        WebView web = web(root);
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        settle();
        return handled;
    }

    /** Where a tapped link leads without following it: "Screen url|topicId|keyword", "handled" or "page" (the WebView loads it). */
    static String route(View root, String url) {
        WebView web = web(root);
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) return handled && !url.equals(shadowOf(web).getLastLoadedUrl()) ? "handled" : "page";
        String extra = next.getStringExtra("url") != null ? next.getStringExtra("url")
                : next.getStringExtra("topicId") != null ? next.getStringExtra("topicId") : next.getStringExtra("keyword");
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + extra;
    }

    /** The page's script calls the app's "zenmenix" object. */
    static void callBridge(View root, String method, Object... args) throws Exception {
        Object bridge = page(root).getJavascriptInterface("zenmenix");
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    /** A finger drag up the view (the list scrolls on), as B's channel tests do it. */
    static void dragUp(View view) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, android.view.MotionEvent.ACTION_MOVE, x, y - 60 * i, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, x, y - 600, 0));
        settle();
    }

    /** The first view of the type in the tree. */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = first(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The swipe reader's page for the article. */
    static View articlePage(String url) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.weldavik.fragment.ArticleFragment && url.equals(f.getArguments().getString("url"))) return f.getView();
        }
        throw new AssertionError("no page for " + url);
    }

    static Intent swipeReader(int position, String... urls) {
        java.util.ArrayList<com.weldavik.entity.ArticleEntity> list = new java.util.ArrayList<>();
        for (String url : urls) list.add(new com.weldavik.entity.ArticleEntity(url, !url.equals(PAID)));
        return new Intent(RuntimeEnvironment.getApplication(), com.weldavik.activity.SlideContentActivity.class)
                .putParcelableArrayListExtra("article_list", list).putExtra("position", position);
    }

    static View screen() {
        return top().getWindow().getDecorView();
    }
}
