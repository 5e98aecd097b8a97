/*
 * Exercises the ad module in Robolectric against a local HTTP server whose request log the tests
 * read to check what the app sent. The helpers near the end do the plumbing: waitFor alternates
 * real sleeps with idling the main looper, so the module's background threads can answer while
 * posted UI work still runs. find walks a view tree, last and count search the server log, and
 * flipper and shownBid read which ad a banner is showing. Each test begins from begin() in the
 * @Before method. Several tests also share state kept on the phone, such as FileStorage folders
 * and the static DomainTask.publicId, which is restored after use.
 */
package com.weldavik.ads;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quabevik.main.AdEventListener;
import com.quabevik.main.QuabevikBannerAd;
import com.quabevik.main.QuabevikBrowser;
import com.quabevik.main.QuabevikInterstitial;
import com.quabevik.main.QuabevikMediaPlayer;
import com.weldavik.R;
import com.weldavik.activity.InquiryAdActivity;
import com.weldavik.activity.LoadingActivity;
import com.weldavik.activity.MainActivity;
import com.weldavik.activity.ZenmenixLinkActivity;
import com.weldavik.config.DeviceInfo;
import com.xxx.widget.AdItemView;
import com.xxx.widget.AdWebView;
import com.zenmenix.lib.utils.GlobalDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ad.loader.DomainTask;
import app.cache.DeviceUtils;
import app.cache.FileStorage;
import standin.AdRoutes;
import standin.StandInServer;

import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ad module against the stand-in ad server: splash and feed banners, interstitial, ad browser and player, ad files. */
@RunWith(RobolectricTestRunner.class)
public class AdModuleTest {
    /**
     * Application context for Intents, permission grants and reading started activities through
     * its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() throws Exception {
        begin();
    }

    @Test
    public void splashAdLoadsRotatesReportsOpensItsPageAndCloses() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE); // allowed on an earlier start
        // The splash is built directly and pushed onto the shared activity stack, so top() and
        // texts() treat it as the current screen.
        stack.add(shown(Robolectric.buildActivity(LoadingActivity.class, launcherIntent()).setup()));
        Activity splash = top();
        assertTrue(waitFor(10000, () -> flipper(splash) != null && flipper(splash).getChildCount() > 0));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layout_ad).getVisibility());
        StandInServer.Request layout = last("config.example", "/ad.php");
        // Parameter "c" of the layout request carries the ad slot id the splash asked for.
        assertEquals("YOUR_SPLASH_AD_ID", layout.param("c"));
        assertEquals("1", layout.param("_jr")); // on Wi-Fi
        // The splash layout holds two banners, ids 101 and 102, and either may be shown first.
        int first = shownBid(splash);
        assertTrue(first == 101 || first == 102);
        // rotation: each banner stays its 2 s, then the other, then round again
        assertTrue(waitFor(6000, () -> shownBid(splash) == 203 - first));
        assertTrue(waitFor(6000, () -> shownBid(splash) == first));
        // the impression went to the log server with the device's parameters, and the tracking pixel was called
        assertTrue(waitFor(3000, () -> AdRoutes.impressions.stream().anyMatch(l -> l.startsWith("YOUR_SPLASH_AD_ID,1,1,1,_"))));
        StandInServer.Request pixel = last("config.example", "/track.gif");
        assertEquals("com.weldavik", pixel.param("akey"));
        // The pixel's uid must equal the device id DeviceUtils computes, which shows the macros
        // were filled from this device.
        assertEquals(DeviceUtils.getUniqueId(app), pixel.param("uid"));
        // a tap opens the ad's page in the app's web page, its macros filled
        int bid = shownBid(splash);
        ((AdItemView) flipper(splash).getCurrentView()).getChildAt(0).performClick();
        // getNextStartedActivity consumes the recorded start, so each Intent is read only once.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ZenmenixLinkActivity.class.getName(), page.getComponent().getClassName());
        // The clicked banner's own id is put into the page address, and os is 0 on Android.
        assertEquals("https://www.ad-provider.example/product/product.html?bid=" + bid + "&os=0", page.getStringExtra("url"));
        // the banner's close button hides it
        QuabevikBannerAd banner = find(splash.getWindow().getDecorView(), QuabevikBannerAd.class).get(0);
        // The close button is the banner's last child view.
        banner.getChildAt(banner.getChildCount() - 1).performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** A start that asks for the phone permission: back from the splash ad's page, the splash moves on to the channels. */
    @Test
    public void splashMovesOnAfterItsAdPageOnAStartThatAskedThePermission() throws Exception {
        GlobalDataUtils.put("agree_privacy_and_policy", true); // an earlier start: terms agreed, guide seen
        DeviceInfo.setFirstLaunch(false);
        org.robolectric.android.controller.ActivityController<LoadingActivity> splash =
                Robolectric.buildActivity(LoadingActivity.class, launcherIntent()).setup();
        stack.add(shown(splash));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest prompt = shadowOf(splash.get()).getLastRequestedPermission();
        shadowOf(app).grantPermissions(prompt.requestedPermissions); // the user allows it
        // The grant results array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
        // every requested permission reads as allowed.
        splash.get().onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[prompt.requestedPermissions.length]);
        assertTrue(waitFor(10000, () -> flipper(splash.get()) != null && flipper(splash.get()).getChildCount() > 0));
        ((AdItemView) flipper(splash.get()).getCurrentView()).getChildAt(0).performClick();
        assertEquals(ZenmenixLinkActivity.class.getName(), nextScreen().getComponent().getClassName());
        splash.pause().stop(); // the ad's page covers the splash, then Back closes it
        splash.restart().start().resume();
        // The move to the channels runs on a delay, so two seconds of looper time are let pass
        // before looking for the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent next = nextScreen();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The next screen the app started, past permission prompts. */
    private Intent nextScreen() {
        // Intents that have no component are skipped, so only a real screen start is returned, or
        // null when none is left.
        Intent next;
        do next = shadowOf(app).getNextStartedActivity();
        while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void feedAdsShowInTheTopNewsListAndOpenTheirPage() throws Exception {
        // The first start shows the privacy dialog and the guide; accepting one and skipping the
        // other lands on the main screen.
        open(launcherIntent());
        perform("tap:positive");
        perform("tap:tv_skip");
        Activity main = top();
        assertEquals(MainActivity.class, main.getClass());
        // The feed's ad list must have been requested from the news host before any ad row can
        // appear.
        assertNotNull(last("www.newsportal.example", "/jsons/adlist.json"));
        android.widget.ListView list = find(main.getWindow().getDecorView(), android.widget.ListView.class).get(0);
        assertTrue(waitFor(10000, () -> adRow(list) >= 0));
        list.setSelection(adRow(list)); // the reader scrolls down to the ad
        // The banner can only be found once its row is laid out, which is why the list is scrolled
        // to it first.
        assertTrue(waitFor(10000, () -> feedBanner(main, "5001") != null && flipper(feedBanner(main, "5001")) != null
                && flipper(feedBanner(main, "5001")).getCurrentView() != null));
        QuabevikBannerAd banner = feedBanner(main, "5001");
        assertTrue(banner.isShown());
        // Feed slot 5001 rotates between banners 111 and 112.
        int bid = ((AdItemView) flipper(banner).getCurrentView()).getAdData().getId();
        assertTrue(bid == 111 || bid == 112);
        ((AdItemView) flipper(banner).getCurrentView()).getChildAt(0).performClick();
        settle();
        // Unlike the splash, which is checked through the recorded Intent, the feed opens the page
        // as a real screen, so it is read from the top activity.
        assertEquals(ZenmenixLinkActivity.class, top().getClass());
        assertEquals("https://www.ad-provider.example/product/product.html?bid=" + bid + "&os=0", top().getIntent().getStringExtra("url"));
    }

    @Test
    public void interstitialShowsForItsMinimumTimeClosesAndKeepsItsInterval() throws Exception {
        // An ordinary screen that serves only as the host for an interstitial built in code.
        Activity host = open(new Intent(app, InquiryAdActivity.class));
        ViewGroup content = host.findViewById(android.R.id.content);
        List<String> events = new ArrayList<>();
        QuabevikInterstitial first = new QuabevikInterstitial(host, "2001");
        first.setListener(listener(events));
        assertTrue(waitFor(10000, () -> events.contains("loaded")));
        // show returns true only for an ad that has loaded; the second interstitial below gets
        // false.
        assertTrue(first.show(content));
        long shownAt = System.currentTimeMillis();
        QuabevikBannerAd ad = find(content, QuabevikBannerAd.class).get(0);
        assertTrue(ad.isShown());
        // The listener hears the impression with code 201, and the log server receives a line for
        // slot 2001.
        assertTrue(waitFor(3000, () -> events.contains("impression 201")));
        assertTrue(waitFor(3000, () -> AdRoutes.impressions.stream().anyMatch(l -> l.startsWith("2001,21,21,1,"))));
        // it stays its 3 s (the banner's intval), then closes by itself
        assertTrue(waitFor(8000, () -> events.contains("close")));
        // Both sides are measured in real milliseconds, since waitFor sleeps in real time.
        assertTrue(System.currentTimeMillis() - shownAt >= 3000);
        // a second one within the group's 60 s show interval is refused
        List<String> again = new ArrayList<>();
        QuabevikInterstitial second = new QuabevikInterstitial(host, "2001");
        second.setListener(listener(again));
        // Within the interval the second request fails with code 401 and never reports "loaded".
        assertTrue(waitFor(10000, () -> again.contains("error 401")));
        assertFalse(again.contains("loaded"));
        assertFalse(second.show(content));
    }

    @Test
    public void adBrowserNavigatesAndTheAdPlayerPlaysPausesAndResumes() throws Exception {
        Activity host = open(new Intent(app, InquiryAdActivity.class));
        QuabevikBannerAd.openBrowser(host, "https://www.ad-provider.example/product/product.html");
        // settle returns the screen now on top, here the ad browser that openBrowser started.
        QuabevikBrowser browser = (QuabevikBrowser) settle();
        AdWebView web = find(browser.getWindow().getDecorView(), AdWebView.class).get(0);
        assertEquals("https://www.ad-provider.example/product/product.html", shadowOf(web).getLastLoadedUrl());
        // the page follows a link: the browser's client hands it to the ad web view, which loads it in place
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.ad-provider.example/product/more.html");
        assertEquals("https://www.ad-provider.example/product/more.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("https://www.ad-provider.example/product/product.html"); // the engine's history
        shadowOf(web).pushEntryToHistory("https://www.ad-provider.example/product/more.html");
        // The toolbar buttons are RemoteImageViews found in layout order: back, forward, refresh,
        // open outside, close.
        List<ImageView> bar = find(browser.getWindow().getDecorView(), com.xxx.widget.RemoteImageView.class).stream()
                .map(v -> (ImageView) v).collect(java.util.stream.Collectors.toList());
        bar.get(0).performClick(); // back
        // Each invocation count is checked right after its click, so each button triggers exactly
        // one call on the web view.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        bar.get(1).performClick(); // forward
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        bar.get(2).performClick(); // refresh
        assertEquals(1, shadowOf(web).getReloadInvocations());
        bar.get(3).performClick(); // open in the system browser, after asking
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否使用浏览器打开?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the dialog's click handler run, so the outside browser's start is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The outside browser gets the page the web view is on now, not the address it first
        // loaded.
        assertEquals("https://www.ad-provider.example/product/more.html", view.getDataString());
        bar.get(4).performClick(); // close
        assertTrue(browser.isFinishing());
        settle();

        // the ad's video: downloaded into the ad's folder once, then played; the bar pauses and resumes it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0)); // the device decodes it
        QuabevikBannerAd.openMediaPlayer(top(), "2002", "http://config.example/ad/video/promo.mp4", "promo.mp4", 0);
        QuabevikMediaPlayer player = (QuabevikMediaPlayer) settle();
        // The video is stored under the slot's own folder, FileStorage path "2002" and
        // "promo.mp4".
        File video = new File(FileStorage.getInstance().getPath("2002", "promo.mp4"));
        // The download is finished once the file reaches its expected 1963 bytes.
        assertTrue(waitFor(5000, () -> video.length() == 1963));
        SurfaceView surface = find(player.getWindow().getDecorView(), SurfaceView.class).get(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder()); // the window's surface is made
        }
        // The media info gives a length of 6000 ms, shown on the bar as 00:06.
        assertTrue(waitFor(3000, () -> texts().contains("暂停") && texts().contains("00:06")));
        TextView play = find(player.getWindow().getDecorView(), TextView.class).stream()
                .filter(t -> "暂停".contentEquals(t.getText())).findFirst().get();
        // The button toggles its own label: the first click pauses and shows the other label, the
        // second resumes and restores the first.
        play.performClick();
        assertEquals("播放", play.getText().toString());
        play.performClick();
        assertEquals("暂停", play.getText().toString());
        find(player.getWindow().getDecorView(), TextView.class).stream()
                .filter(t -> "关闭".contentEquals(t.getText())).findFirst().get().performClick();
        settle();
        assertTrue(player.isFinishing());
        // a video the server doesn't have: its download reports the failure (7)
        List<Integer> codes = new ArrayList<>();
        // The handler records msg.what of each message the download posts, which is how its result
        // code is read.
        DeviceUtils.downloadFile("http://config.example/ad/video/missing.mp4", "2002", "missing.mp4", new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) { codes.add(msg.what); }
        });
        assertTrue(waitFor(5000, () -> codes.contains(7)));
    }

    @Test
    public void adFilesAreDownloadedUnzippedReusedAndOldOnesCleanedAndTheOfflineLogWaitsForTheServersOk() throws Exception {
        Activity host = open(new Intent(app, InquiryAdActivity.class));
        ViewGroup content = host.findViewById(android.R.id.content);
        // Baseline count of log posts, so only the posts this test causes are counted.
        int sent = count("/log.php");
        // the zipped HTML5 ad is fetched once, unzipped into the ad's folder and its page shown
        AdWebView page = html5Ad(host, content);
        FileStorage files = FileStorage.getInstance();
        // The package is unzipped into a folder of its own inside slot 5003's folder, and the web
        // view loads its index.html as a file URL.
        File shown = new File(files.getPath("5003", "html5_121_0_0"), "index.html");
        assertEquals("file://" + shown.getAbsolutePath(), shadowOf(page).getLastLoadedUrl());
        assertTrue(new String(java.nio.file.Files.readAllBytes(shown.toPath()), "UTF-8").contains("Spring offer"));
        // Downloads of the zip so far; the offline load below must leave this number unchanged.
        int fetched = count("/ad/html5/promo.zip");
        assertTrue(fetched >= 1);
        StandInServer server = StandInServer.start();
        assertTrue(waitFor(3000, () -> server.log.stream().filter(r -> r.host.equals("config.example") && r.path.equals("/log.php")).count() > sent)); // the shown ad's impression, sent while online, has arrived
        // offline, the stored layout and package serve again, and the impression is kept on the phone
        offline(true);
        int logs = count("/log.php");
        html5Ad(host, content);
        assertEquals(fetched, count("/ad/html5/promo.zip"));
        // Offline, the impression line is appended to the stored log file "serverlog/log" rather
        // than sent.
        assertTrue(waitFor(3000, () -> files.readString("serverlog", "log").contains("5003,12,12,1\n")));
        // No log post reached the server while offline.
        assertEquals(logs, count("/log.php"));
        // back online, the next load sends the kept log, which the server's OK clears, and cleans old ad files
        offline(false);
        // Two files in the slot's folder: one dated four days back, past the layout's limit, and
        // one just written.
        File old = files.saveBytes("5003", "old-banner.png", new byte[]{1});
        old.setLastModified(System.currentTimeMillis() - 4 * 86400000L); // older than the layout's 3 days
        File fresh = files.saveBytes("5003", "new-banner.png", new byte[]{1});
        // The last clean-up time, stored as milliseconds in "sysdata", is set eight days back, so
        // the next load is due to clean again.
        files.saveString("sysdata", "delrescachelast", "" + (System.currentTimeMillis() - 8 * 86400000L)); // cleaned a week ago
        Thread.sleep(5100); // the module sends and cleans at most once in 5 s
        html5Ad(host, content);
        // The kept line reaches the server and the local log is emptied only after that, in one
        // condition.
        assertTrue(waitFor(5000, () -> AdRoutes.impressions.contains("5003,12,12,1") && files.readString("serverlog", "log").isEmpty()));
        assertTrue(waitFor(3000, () -> !old.exists()));
        // Only files past the age limit go; the new file and the stored layout remain.
        assertTrue(fresh.exists());
        assertTrue(new File(files.getPath("5003", "layout.json")).exists());
    }

    @Test
    public void eachHtml5SliceOfABannerShowsItsOwnPageThoughAnotherSlicesPackageIsMissing() throws Exception {
        Activity host = open(new Intent(app, InquiryAdActivity.class));
        QuabevikBannerAd banner = new QuabevikBannerAd(host, "5004", 720, 180); // slices of promo.zip, missing.zip, promo.zip
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(banner);
        // The wait is on the third page, since the pages can load in any order.
        assertTrue(waitFor(10000, () -> find(banner, AdWebView.class).size() >= 3
                && shadowOf(find(banner, AdWebView.class).get(2)).getLastLoadedUrl() != null));
        List<AdWebView> pages = find(banner, AdWebView.class);
        FileStorage files = FileStorage.getInstance();
        assertEquals("file://" + new File(files.getPath("5004", "html5_141_0_0"), "index.html").getAbsolutePath(), shadowOf(pages.get(0)).getLastLoadedUrl());
        // The slice whose package is missing loads nothing, while the slices on each side still
        // load their own pages.
        assertNull(shadowOf(pages.get(1)).getLastLoadedUrl());
        // Each slice gets its own unzip folder, so the two slices of the same package do not share
        // one.
        assertEquals("file://" + new File(files.getPath("5004", "html5_141_495_0"), "index.html").getAbsolutePath(), shadowOf(pages.get(2)).getLastLoadedUrl());
    }

    @Test
    public void urlMacrosAreFilledUnlessMaskedAndHashedWhenAsked() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The device id the __IMEI__ macro should be filled with.
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("358240051111110");
        String url = "http://t.example/p?os=__OS__&imei=__IMEI__&mac=__MAC__&aid=__ANDROIDID__&term=__TERM__";
        // With mask 0 and hash 0, __OS__, __IMEI__, __MAC__ and __TERM__ are filled in plain,
        // while __ANDROIDID__ stays as written.
        assertEquals("http://t.example/p?os=0&imei=358240051111110&mac=02:00:00:00:00:00&aid=__ANDROIDID__&term=robolectric",
                DeviceUtils.replaceTemplate(url, app, 0, 0));
        // Mask 1 | 16 (17) leaves __IMEI__ and __TERM__ as written and still fills __OS__ and
        // __MAC__.
        assertEquals("http://t.example/p?os=0&imei=__IMEI__&mac=02:00:00:00:00:00&aid=__ANDROIDID__&term=__TERM__",
                DeviceUtils.replaceTemplate(url, app, 1 | 16, 0));
        // Hash flag 1 replaces the IMEI and MAC values with their MD5 hashes, while os and term
        // stay plain.
        assertEquals("http://t.example/p?os=0&imei=" + DeviceUtils.md5("358240051111110") + "&mac=" + DeviceUtils.md5("02:00:00:00:00:00")
                + "&aid=__ANDROIDID__&term=robolectric", DeviceUtils.replaceTemplate(url, app, 0, 1));
        String third = "http://t.example/q?uid={ASUUID}&idfa=__IDFA__&akey=__AKEY__&imei=__IMEI__";
        // {ASUUID} and __IDFA__ take the same value, and __AKEY__ becomes the app's package name.
        assertEquals("http://t.example/q?uid=020000000000&idfa=020000000000&akey=com.weldavik&imei=358240051111110",
                DeviceUtils.replaceUrlMacros(third, app, 0));
        // With hashing on, every macro but {ASUUID} is replaced by its MD5 hash.
        assertEquals("http://t.example/q?uid=020000000000&idfa=" + DeviceUtils.md5("020000000000") + "&akey="
                + DeviceUtils.md5("com.weldavik") + "&imei=" + DeviceUtils.md5("358240051111110"), DeviceUtils.replaceUrlMacros(third, app, 1));
    }

    @Test
    public void aPublisherIdTheServerDoesNotKnowIsAnsweredWithNoDomain() throws Exception {
        FileStorage.init(app);
        List<Object> domains = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) { domains.add(msg.obj); }
        };
        // publicId is static, so the value is saved here and put back in finally, whether or not
        // the assertions pass.
        String publisher = DomainTask.publicId;
        DomainTask.publicId = "77"; // the server gives a domain only to the app's own id
        try {
            new DomainTask(handler);
            assertTrue(waitFor(5000, () -> !domains.isEmpty()));
            // The handler gets a null domain in its message for an unknown id.
            assertNull(domains.get(0));
        } finally {
            DomainTask.publicId = publisher;
        }
    }

    // ---------------------------------------------------------------------------------------------------------

    private AdWebView html5Ad(Activity host, ViewGroup content) throws Exception {
        // Each call adds a new slot 5003 banner to the host, then waits until its first web page
        // has loaded a URL.
        QuabevikBannerAd banner = new QuabevikBannerAd(host, "5003", 720, 180);
        content.addView(banner);
        assertTrue(waitFor(10000, () -> !find(banner, AdWebView.class).isEmpty()
                && shadowOf(find(banner, AdWebView.class).get(0)).getLastLoadedUrl() != null));
        return find(banner, AdWebView.class).get(0);
    }

    private void offline(boolean off) {
        // Only the state of the active network is changed, so code that checks connectivity sees
        // the switch.
        android.net.NetworkInfo network = ((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        shadowOf(network).setConnectionStatus(off ? android.net.NetworkInfo.State.DISCONNECTED : android.net.NetworkInfo.State.CONNECTED);
    }

    private static int count(String path) throws Exception {
        int n = 0;
        // Only requests to the config host are counted, whichever parameters they carry.
        for (StandInServer.Request r : StandInServer.start().log) if (r.host.equals("config.example") && r.path.equals(path)) n++;
        return n;
    }

    private static AdEventListener listener(List<String> events) {
        // Each callback is logged as a string, so tests can wait on a given event and its code;
        // handleUrl returns true.
        return new AdEventListener() {
            @Override public boolean handleUrl(String url) { events.add("url " + url); return true; }
            @Override public void onError(int code) { events.add("error " + code); }
            @Override public void onClose() { events.add("close"); }
            @Override public void onLoaded() { events.add("loaded"); }
            @Override public void onImpression(int code) { events.add("impression " + code); }
        };
    }

    /** Lets the main thread run while the ad module's own threads work in real time. */
    static boolean waitFor(long millis, BooleanSupplier until) throws Exception {
        // Each round gives the main looper 10 ms of its own time, then sleeps 50 ms of real time,
        // so background threads can progress between checks.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (until.getAsBoolean()) return true;
        }
        // The condition is checked once more after the deadline, so a result that lands in the
        // last sleep still counts.
        return until.getAsBoolean();
    }

    static StandInServer.Request last(String host, String path) throws Exception {
        // The log is scanned to the end, so the latest matching request is returned, or null if
        // there is none.
        StandInServer.Request found = null;
        for (StandInServer.Request r : StandInServer.start().log) {
            if (r.host.equals(host) && r.path.equals(path)) found = r;
        }
        return found;
    }

    /**
     * Depth-first and in child order, the root included, so index 0 is the first match in layout
     * order.
     */
    static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /**
     * The first ViewFlipper under the activity's window, or null while the ad has not built one
     * yet.
     */
    private static ViewFlipper flipper(Activity activity) {
        List<ViewFlipper> found = find(activity.getWindow().getDecorView(), ViewFlipper.class);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The same search, limited to one banner, so other banners on the screen are not matched.
     */
    private static ViewFlipper flipper(View banner) {
        List<ViewFlipper> found = find(banner, ViewFlipper.class);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Expects the flipper to exist already, which the callers check first; with no current view it
     * returns 0, an id no test expects.
     */
    private static int shownBid(Activity activity) {
        View current = flipper(activity).getCurrentView();
        return current == null ? 0 : ((AdItemView) current).getAdData().getId();
    }

    /** The list position of the first ad row, or -1. */
    private static int adRow(android.widget.ListView list) {
        // Any item whose ad_type is 1 counts as an ad row, so the first such position is returned.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof com.weldavik.db.bean.TopNewsBean && ((com.weldavik.db.bean.TopNewsBean) item).ad_type == 1) return i;
        }
        return -1;
    }

    private static QuabevikBannerAd feedBanner(Activity main, String adId) {
        // Feed banners are told apart by the AdBean in their tag, compared on ad_id; null means
        // none is attached yet.
        for (QuabevikBannerAd banner : find(main.getWindow().getDecorView(), QuabevikBannerAd.class)) {
            if (banner.getTag() instanceof com.weldavik.db.bean.AdBean && adId.equals(((com.weldavik.db.bean.AdBean) banner.getTag()).ad_id)) {
                return banner;
            }
        }
        return null;
    }
}
