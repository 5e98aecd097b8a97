/*
 * Checks the topic list, the main pager's podcast, energy and web channels, and the settings rows
 * that open web pages. channel() selects a pager position, settles, and takes that position's
 * fragment from ChannelPagerAdapter. Positions 3, 6 and 7 therefore stand for the podcast, energy
 * and web channels. The settings test also fetches each page's URL with OkHttp to check that the
 * server answers it.
 */
package com.weldavik.article;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.weldavik.R;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.MainActivity;
import com.weldavik.activity.SettingActivity;
import com.weldavik.activity.TopicDetailActivity;
import com.weldavik.activity.WebViewActivity;
import com.weldavik.adapter.ChannelPagerAdapter;
import com.weldavik.db.bean.TopNewsBean;
import com.zenmenix.player.audio.AudioPlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.weldavik.article.Pages.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TopicAndWebPagesTest {
    @Before
    public void phone() throws Exception {
        Pages.phone();
    }

    @Test
    public void topicPageListsItsArticlesAndPagesOn() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("topicId", "1001"));
        assertTrue(texts().containsAll(java.util.Arrays.asList("Trade Talks", "Trade talks resume after a two-month pause", "Port volumes climb for a third month")));
        ListView list = first(screen(), ListView.class);
        // rows is read before dragUp so the growth can be measured: pulling the list up fetches
        // page 2 of topic 1001 and adds exactly two entries.
        int rows = list.getAdapter().getCount();
        dragUp(list);
        assertTrue(requests().contains("GET www.newsportal.example/jsons/topic/1001-2.json"));
        assertEquals(rows + 2, list.getAdapter().getCount());
        assertEquals("Reading the trade data: a guide", ((TopNewsBean) list.getAdapter().getItem(rows - 1)).title);
    }

    static Fragment channel(int position) throws Exception {
        ViewPager pager = top().findViewById(R.id.viewPager);
        // The pager is settled before the adapter is asked, so the fragment at that position has
        // been set up.
        pager.setCurrentItem(position);
        settle();
        return ((ChannelPagerAdapter) pager.getAdapter()).getFragmentAt(position);
    }

    @Test
    public void topicTabsAndTheWebChannelInThePager() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListView podcasts = first(channel(3).getView(), ListView.class);
        assertTrue(requests().contains("GET www.newsportal.example/jsons/podcast.json"));
        assertTrue(texts().contains("Podcast: inside the trade talks"));
        // Finds the visible podcast row by its tv_title; children without a title view are
        // skipped.
        View row = null;
        for (int i = 0; i < podcasts.getChildCount(); i++) {
            View item = podcasts.getChildAt(i);
            if (item.findViewById(R.id.tv_title) != null && "Podcast: inside the trade talks".equals(((android.widget.TextView) item.findViewById(R.id.tv_title)).getText().toString())) row = item;
        }
        row.performClick();
        // Polls up to 20 rounds of settle() for the playlist to fill: tapping one row hands the
        // player the whole list of three shows, with the tapped one current.
        for (int i = 0; i < 20 && AudioPlayerManager.getInstance().getPlaylistSize() == 0; i++) settle();
        assertEquals(3, AudioPlayerManager.getInstance().getPlaylistSize());
        assertEquals("Podcast: inside the trade talks", AudioPlayerManager.getInstance().getCurrentAudio().title);

        channel(6);
        assertTrue(requests().contains("GET www.newsportal.example/jsons/energy.json"));
        assertTrue(texts().contains("Drought hits farms along the river"));

        View web = channel(7).getView();
        // The web channel loads its live page; an article: link tapped in it must be handled
        // (tapLink true) and open ContentActivity.
        assertEquals("https://www.newsapp.example/live-app/", page(web).getLastLoadedUrl());
        assertTrue(tapLink(web, "article://www.newsportal.example/2024-05-10/chip-makers-expand-102150004.html"));
        assertEquals(ContentActivity.class, top().getClass());
    }

    @Test
    public void settingsOpenTheirWebPages() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // Each pair is a view id name to tap and the title the web page must show.
        String[][] rows = {{"ll_contact_us", "Contact Us"}, {"ll_about_us", "About Northwind"}, {"ll_faq", "FAQ"},
                {"tv_privacy_pollcy", "Privacy Policy"}, {"tv_tems_conditions", "Terms and Conditions"}};
        for (String[] row : rows) {
            perform("tap:" + row[0]);
            assertEquals(WebViewActivity.class, top().getClass());
            assertTrue(texts().contains(row[1]));
            String url = page(screen()).getLastLoadedUrl();
            // try-with-resources closes the response; the status check uses the URL as its
            // message, so a failing row names its page.
            try (Response answer = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(url, 200, answer.code()); // what the WebView fetches
            }
            perform("back");
        }
    }
}
