/*
 * Robolectric tests of the search screen, driven through its widgets and checked against the
 * server's request log. One test covers the empty-keyword guard, paged results with the keyword
 * coloured, the history tags, opening a result and deleting the history. Two helpers read the
 * shown history tags and find the latest logged request for a host and path.
 */
package com.weldavik.news;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldavik.R;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.SearchActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static com.weldavik.news.ChannelsTest.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

/** Keyword search with paged results, hot recommendations and the local search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void phone() throws Exception {
        begin();
    }

    @Test
    public void searchPagesResultsKeepsHistoryAndOpensArticles() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        // hot recommendations from the most-popular list
        assertTrue(texts().toString(), texts().contains("Chip makers expand inland plants"));

        perform("tap:iv_search");
        // An empty keyword only raises a toast, and no search request reaches the server.
        assertEquals("Please input keywords!", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("mapi.worldnews.example/api/search.jsp"));

        perform("type:et_keyword=the");
        perform("tap:iv_search");
        StandInServer.Request sent = last("mapi.worldnews.example/api/search.jsp");
        // The first search asks for page 1 with 10 rows.
        assertEquals("1", sent.param("page"));
        assertEquals("10", sent.param("size"));
        // Results sit in the ListView with id android.R.id.list inside mPtr_listView.
        ListView results = top().findViewById(R.id.mPtr_listView).findViewById(android.R.id.list);
        assertEquals(10, titles(results).size());
        CharSequence marked = title(row(results, "New rail link opens to the west")).getText();
        // The keyword in a title is coloured with a ForegroundColorSpan.
        assertTrue("keyword marked red", ((Spanned) marked).getSpans(0, marked.length(), ForegroundColorSpan.class).length > 0);
        // Scrolling to the end loads page 2, appended without repeating any row.
        toEnd(results);
        assertEquals("2", last("mapi.worldnews.example/api/search.jsp").param("page"));
        assertTrue(titles(results).size() > 10); // every match, each once
        assertEquals(titles(results).size(), new java.util.HashSet<>(titles(results)).size());

        perform("tap:iv_clear");
        perform("type:et_keyword=rail");
        perform("tap:iv_search");
        assertEquals(List.of("New rail link opens to the west", "The case for more rail"), titles(results));
        perform("tap:iv_clear");
        // With the keyword cleared the history shows, newest first.
        assertEquals(List.of("rail", "the"), history());
        TagFlowLayout tags = top().findViewById(R.id.hot_flowlayout);
        // Tapping the second tag, the, fills the keyword and searches again, giving 10 rows.
        tags.getChildAt(1).performClick();
        settle();
        assertEquals("the", ((TextView) top().findViewById(R.id.et_keyword)).getText().toString());
        assertEquals(10, titles(results).size());

        tap(results, "New rail link opens to the west");
        assertEquals(ContentActivity.class, top().getClass());
        assertEquals("https://www.newsportal.example/2024-05-10/rail-link-opens-102150006.html", top().getIntent().getStringExtra("url"));
        perform("back");

        perform("tap:iv_clear");
        top().findViewById(R.id.delete).performClick(); // (not shown to the launcher's finger)
        settle();
        // Deleting the history hides the tag area, and it stays hidden on a fresh open.
        assertEquals(View.GONE, top().findViewById(R.id.hot_flowlayout).getVisibility());
        perform("back");
        open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        assertEquals(View.GONE, top().findViewById(R.id.hot_flowlayout).getVisibility());
    }

    /** The history tags the screen shows, newest first. */
    static List<String> history() {
        TagFlowLayout tags = top().findViewById(R.id.hot_flowlayout);
        // Fails rather than returning an empty list when the tag area is hidden.
        assertTrue("history shown", tags.isShown());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) shown.add(((TextView) tags.getChildAt(i).findViewById(R.id.tag)).getText().toString());
        return shown;
    }

    static StandInServer.Request last(String hostPath) throws Exception {
        StandInServer.Request found = null;
        // The whole log is scanned and each match overwrites the one before, so the newest request
        // whose host plus path equals hostPath wins.
        for (StandInServer.Request r : StandInServer.start().log) if ((r.host + r.path).equals(hostPath)) found = r;
        // When nothing matches, the test fails with the host and path in the message.
        assertNotNull(hostPath + " not requested", found);
        return found;
    }
}
