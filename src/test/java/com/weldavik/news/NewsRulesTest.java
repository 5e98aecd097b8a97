/*
 * Robolectric tests that call the news fetchers, ZenmeNixJsonParser and the read-mark store
 * directly, with no screen involved. The first test walks the top-news pages through a failing
 * first-page request and past the last page, then checks the most-popular list the same way. The
 * second feeds hand-written reply bodies to the parser. The third stores 800 read ids, adds one
 * more and reloads them.
 */
package com.weldavik.news;

import com.weldavik.ZenmeNixApplication;
import com.weldavik.api.MostPopularFetcher;
import com.weldavik.api.TopNewsFetcher;
import com.weldavik.network.info.MostPopularInfo;
import com.weldavik.network.info.SearchResultInfo;
import com.weldavik.network.info.TopNewsInfo;
import com.weldavik.parser.ZenmeNixJsonParser;
import com.weldavik.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.weldavik.news.ChannelsTest.J;
import static com.weldavik.start.StartProgram.begin;
import static org.junit.Assert.*;

/** The list rules the channels rest on: the offline first page, paging to the end, the reply envelope. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {
    static final String GONE = J + "gone.json"; // a request that fails, as it does offline

    @Before
    public void phone() throws Exception {
        begin();
    }

    @Test
    public void aFailedFirstPageShowsTheLastGoodOneAndPagingStopsAtTheEnd() throws Exception {
        // Page 1 uses the true flag, and its title field carries the next page's address,
        // topnews-2.json, rather than a headline.
        TopNewsInfo first = TopNewsFetcher.fetchTopNews(J + "topnews.json", 1, true);
        assertEquals(0, first.code);
        assertEquals(J + "topnews-2.json", first.title);
        // The failing request still reports code 0 and returns the good page's rows, with the same
        // count and the same first story.
        TopNewsInfo offline = TopNewsFetcher.fetchTopNews(GONE, 1, true);
        assertEquals(0, offline.code);
        assertEquals(first.news.size(), offline.news.size());
        assertEquals("Trade talks resume after a two-month pause", offline.news.get(0).title);

        TopNewsInfo second = TopNewsFetcher.fetchTopNews(J + "topnews.json", 2, false);
        assertEquals("Bond market stays calm after auction", second.news.get(0).title);
        // Asking past the last page is not an error: code stays 0 and the rows are empty.
        TopNewsInfo end = TopNewsFetcher.fetchTopNews(J + "topnews.json", 3, false);
        assertEquals(0, end.code);
        assertTrue("the last page named no next one", end.news.isEmpty());

        MostPopularInfo popular = MostPopularFetcher.fetchMostPopular("https://www.globalnews.example/jsons/pvrank.json", 1, true);
        assertEquals(6, popular.popularItems.size());
        assertEquals(6, MostPopularFetcher.fetchMostPopular(GONE, 1, true).popularItems.size());
    }

    @Test
    public void theEnvelopeDecidesCodeMessageAndRows() {
        // A non-zero code wins: the message comes from the text key, and the one row in data.list
        // is dropped.
        TopNewsInfo refused = ZenmeNixJsonParser.parseTopNewsList("{\"code\":1,\"text\":\"Busy\",\"data\":{\"list\":[{\"mode\":1,\"news\":{\"id\":\"1\"}}]}}");
        assertEquals(1, refused.code);
        assertEquals("Busy", refused.msg);
        assertTrue(refused.news.isEmpty());

        TopNewsInfo empty = ZenmeNixJsonParser.parseTopNewsList("{\"code\":0,\"text\":\"\",\"data\":{\"list\":[],\"next\":\"\"}}");
        assertEquals(0, empty.code);
        assertTrue(empty.news.isEmpty());
        assertEquals("", empty.title);

        // A body that is not JSON and JSON with no code key both parse to code -1.
        assertEquals(-1, ZenmeNixJsonParser.parseTopNewsList("<html>502</html>").code);
        assertEquals(-1, ZenmeNixJsonParser.parseTopNewsList("{\"text\":\"no code\"}").code);

        SearchResultInfo found = ZenmeNixJsonParser.parseSearchResults(
                "{\"code\":0,\"data\":{\"list\":[{\"id\":\"7\",\"attr\":1,\"title\":\"Rail\"}],\"keyword\":\"rail\",\"page\":2,\"size\":10,\"totle\":11}}");
        // The total is read from the reply's totle key, and page becomes pageNo.
        assertEquals(11, found.total);
        assertEquals(2, found.pageNo);
        assertEquals(1, found.results.get(0).attr);
    }

    @Test
    public void pastEightHundredReadArticlesTheNewestStayMarkedRead() {
        // 800 ids joined by |: 10211 first, then 10212 up to 1021800.
        StringBuilder marks = new StringBuilder("10211");
        for (int id = 2; id <= 800; id++) marks.append("|1021").append(id);
        AppPrefs.getInstance().saveReadList(marks.toString()); // 800 articles read before, kept as the app stores them
        ZenmeNixApplication.getInstance().addSearchHistory("1021801");
        // the next start loads the stored marks again
        AppPrefs.readList.clear();
        AppPrefs.getInstance().loadReadList();
        // 801 marks were added, yet 800 come back: 1021801 is kept and the oldest, 10211, is
        // dropped.
        assertEquals(800, AppPrefs.readList.size());
        assertTrue(ZenmeNixApplication.getInstance().isInSearchHistory("1021801"));
        assertFalse(ZenmeNixApplication.getInstance().isInSearchHistory("10211"));
    }
}
