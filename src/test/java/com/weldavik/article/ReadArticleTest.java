package com.weldavik.article;

import android.view.View;
import android.view.ViewGroup;

import com.weldavik.R;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.FastContentActivity;
import com.weldavik.activity.ZenmenixLinkActivity;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.weldavik.article.Pages.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ReadArticleTest {
    @Before
    public void phone() throws Exception {
        Pages.phone();
    }

    @Test
    public void readsAnArticleWithItsRelatedRows() throws Exception {
        open(reader(ContentActivity.class, FREE, true));
        assertEquals(BASE + "app/trade-talks-resume-102150001.html", page(screen()).getLastLoadedUrl());
        assertTrue(requests().contains("GET www.newsportal.example/2024-05-10/app/trade-talks-resume-102150001.json"));
        assertTrue(texts().containsAll(java.util.Arrays.asList("Related articles", "Central bank holds its rate outlook", "Related Chinese article")));

        ((ViewGroup) top().findViewById(R.id.relation_layout)).getChildAt(0).performClick();
        settle();
        assertEquals(ContentActivity.class, top().getClass());
        assertEquals(BASE + "bank-rates-outlook-102150002.html", top().getIntent().getStringExtra("url"));
        perform("back");

        ((ViewGroup) top().findViewById(R.id.chinnews_layout)).getChildAt(0).performClick();
        settle();
        assertEquals(ZenmenixLinkActivity.class, top().getClass());
        assertEquals("https://www.newsportal.example/cn/2024-05-10/trade-talks-resume.html", top().getIntent().getStringExtra("url"));
        perform("back");

        // a load error, then retry
        android.webkit.WebView web = web(screen());
        page(screen()).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", page(screen()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, top().findViewById(R.id.error_layout).getVisibility());
        top().findViewById(R.id.tv_retry).performClick(); // (its load_failed_layout stays hidden: a finger could not reach it)
        settle();
        assertEquals(View.GONE, top().findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void fastAndSwipeReadersReadTheSameArticles() throws Exception {
        open(reader(FastContentActivity.class, FREE, true));
        finishLoading(screen());
        assertTrue(requests().contains("GET www.newsportal.example/2024-05-10/app/trade-talks-resume-102150001.html")); // the Sonic session
        assertTrue(requests().contains("GET www.newsportal.example/2024-05-10/app/trade-talks-resume-102150001.json"));
        assertTrue(texts().contains("Central bank holds its rate outlook"));
        ((ViewGroup) top().findViewById(R.id.relation_layout)).getChildAt(0).performClick();
        settle();
        assertEquals(FastContentActivity.class, top().getClass());
        assertEquals(BASE + "bank-rates-outlook-102150002.html", top().getIntent().getStringExtra("url"));

        open(swipeReader(1, FREE, BASE + "port-volumes-climb-102150003.html", PAID));
        View port = articlePage(BASE + "port-volumes-climb-102150003.html");
        assertTrue(requests().contains("GET www.newsportal.example/2024-05-10/app/port-volumes-climb-102150003.html"));
        finishLoading(port);
        assertEquals(View.VISIBLE, port.findViewById(R.id.relation_layout).getVisibility());
        assertEquals(View.GONE, port.findViewById(R.id.pay_layout).getVisibility());

        ((ViewPager) top().findViewById(R.id.view_pager)).setCurrentItem(2, true); // a swipe to the next article
        settle();
        View paid = articlePage(PAID);
        assertTrue(requests().contains("GET www.newsportal.example/2024-05-10/app/chip-makers-expand-102150004.json"));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.pay_layout).getVisibility());
        ((ViewGroup) port.findViewById(R.id.relation_layout)).getChildAt(0).performClick();
        settle();
        assertEquals(FastContentActivity.class, top().getClass());
    }
}
