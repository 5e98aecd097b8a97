/*
 * Robolectric tests check where reader screens send links tapped in the article page, what calls
 * from the page's script open, and how the inline video player behaves. Links go through
 * Pages.tapLink or Pages.route, which call the WebView client's shouldOverrideUrlLoading directly;
 * route reports the screen started with its main extra, "handled", or "page" when the WebView
 * keeps the link. Script calls go through Pages.callBridge on the "zenmenix" object. Each test
 * starts from Pages.phone(), so nobody is signed in.
 */
package com.weldavik.article;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.widget.VideoView;
import android.view.View;

import com.weldavik.R;
import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.ImageDetailActivity;
import com.weldavik.activity.SearchActivity;
import com.weldavik.activity.TopicDetailActivity;
import com.weldavik.activity.FastContentActivity;
import com.weldavik.activity.WebViewActivity;
import org.robolectric.RuntimeEnvironment;
import com.weldavik.activity.ZenmenixLinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;

import static com.weldavik.article.Pages.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageLinksTest {
    @Before
    public void phone() throws Exception {
        Pages.phone();
    }

    @Test
    public void pageLinksAndCallsOpenTheirScreens() throws Exception {
        open(reader(ContentActivity.class, FREE, true));
        View article = screen();
        assertTrue(tapLink(article, "topic://1001"));
        assertEquals(TopicDetailActivity.class, top().getClass());
        assertEquals("1001", top().getIntent().getStringExtra("topicId"));
        perform("back");
        // The search term is URL-decoded: "%20" arrives as a space in "keyword".
        assertTrue(tapLink(article, "search://trade%20talks"));
        assertEquals(SearchActivity.class, top().getClass());
        assertEquals("trade talks", top().getIntent().getStringExtra("keyword"));
        perform("back");
        assertTrue(tapLink(article, "article://www.newsportal.example/2024-05-10/port-volumes-climb-102150003.html"));
        assertEquals("http://www.newsportal.example/2024-05-10/port-volumes-climb-102150003.html", top().getIntent().getStringExtra("url"));
        perform("back");
        assertTrue(tapLink(article, "links://www.newsportal.example/htmls/forum.html"));
        assertEquals(ZenmenixLinkActivity.class, top().getClass());
        assertEquals("https://www.newsportal.example/htmls/forum.html", top().getIntent().getStringExtra("url"));
        perform("back");
        // mailto opens a chooser whose wrapped mail has the address as its only recipient.
        assertTrue(tapLink(article, "mailto:desk@newsportal.example"));
        Intent mail = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("desk@newsportal.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        // The image addresses must reach ImageDetailActivity's "imageUrls" in the order the JSON
        // array lists them.
        callBridge(article, "showArticleImages", "{\"images\":[{\"image\":\"https://file.newsportal.example/images/news-1.png\"},{\"image\":\"https://file.newsportal.example/images/news-2.png\"}]}");
        assertEquals(ImageDetailActivity.class, top().getClass());
        assertEquals(Arrays.asList("https://file.newsportal.example/images/news-1.png", "https://file.newsportal.example/images/news-2.png"),
                top().getIntent().getStringArrayListExtra("imageUrls"));
        perform("back");
        // Called with no arguments; with nobody signed in, it must open the sign-in choice.
        callBridge(article, "toLoginPage");
        assertEquals(ChooseLoginActivity.class, top().getClass());
    }

    /** The phone's animator duration scale at 0 (developer options): the video's loading spinner does not spin forever. */
    static void animationsOff() {
        // Sets the static duration scale through reflection; tests call this before a video is
        // shown.
        org.robolectric.util.ReflectionHelpers.callStaticMethod(android.animation.ValueAnimator.class, "setDurationScale",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(float.class, 0f));
    }

    @Test
    public void inlineVideoPlaysWithItsControls() throws Exception {
        animationsOff();
        open(reader(ContentActivity.class, BASE + "solar-prices-fall-102150013.html", true));
        View article = screen();
        // A plain https ".mp4" link is taken by the reader itself and shown in its video layout
        // instead of the WebView.
        assertTrue(tapLink(article, "https://file.newsportal.example/video/solar.mp4"));
        assertEquals(View.VISIBLE, top().findViewById(R.id.video_layout).getVisibility());
        VideoView video = top().findViewById(R.id.videoview);
        assertEquals("https://file.newsportal.example/video/solar.mp4", shadowOf(video).getVideoPath());
        // Robolectric never prepares media, so the prepared callback is given a new MediaPlayer to
        // act as the stream being ready; after it the video must be playing.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer()); // the player has the stream
        settle();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // play_btn toggles between pause and play.
        perform("tap:play_btn");
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        perform("tap:play_btn");
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Full screen asks for landscape and hides the top bar; back returns to portrait rather
        // than leaving the reader.
        perform("tap:btn_fullscreen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, top().getRequestedOrientation());
        assertEquals(View.GONE, top().findViewById(R.id.top_layout).getVisibility());
        perform("back");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, top().getRequestedOrientation());
        // Closing the video hides its layout and leaves the reader open.
        perform("tap:iv_close_video");
        assertEquals(View.GONE, top().findViewById(R.id.video_layout).getVisibility());
        assertEquals(ContentActivity.class, top().getClass());
    }

    @Test
    public void linksRouteBySchemeInEachReader() throws Exception {
        String article = "article://www.newsportal.example/2024-05-10/port-volumes-climb-102150003.html";
        open(reader(FastContentActivity.class, FREE, true));
        View fast = screen();
        // The fast reader opens article links in another FastContentActivity, while
        // WebViewActivity below sends them to ContentActivity.
        assertEquals("FastContentActivity http://www.newsportal.example/2024-05-10/port-volumes-climb-102150003.html", route(fast, article));
        assertEquals("TopicDetailActivity 1003", route(fast, "topic:// 1003"));
        assertEquals("SearchActivity solar power", route(fast, "search://solar%20power"));
        assertEquals("ZenmenixLinkActivity http://www.newsportal.example/htmls/forum.html", route(fast, "link://www.newsportal.example/htmls/forum.html"));
        // about:blank counts as handled: the client claims it and nothing is loaded.
        assertEquals("handled", route(fast, "about:blank"));
        // A normal article address is left to the WebView, so route reports "page".
        assertEquals("page", route(fast, BASE + "bank-rates-outlook-102150002.html"));
        animationsOff();
        // An upper-case ".MP4" ending is still played as video.
        assertEquals("handled", route(fast, "https://file.newsportal.example/video/GRID.MP4"));
        settle();
        assertEquals(View.VISIBLE, top().findViewById(R.id.video_layout).getVisibility());

        open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "https://www.newsportal.example/htmls/forum.html"));
        View web = screen();
        assertEquals("ContentActivity http://www.newsportal.example/2024-05-10/port-volumes-climb-102150003.html", route(web, article));
        assertEquals("ZenmenixLinkActivity https://www.newsportal.example/htmls/forum.html", route(web, "links://www.newsportal.example/htmls/forum.html"));
        assertEquals("handled", route(web, "about:blank"));
        assertEquals("page", route(web, BASE + "bank-rates-outlook-102150002.html"));
    }
}
