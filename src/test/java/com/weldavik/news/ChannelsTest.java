package com.weldavik.news;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.weldavik.R;
import com.weldavik.activity.ContentActivity;
import com.weldavik.activity.MainActivity;
import com.weldavik.adapter.ChannelPagerAdapter;
import com.weldavik.adapter.TopNewsAdapter2;
import com.weldavik.db.bean.TopNewsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

/** The channels of the server's menu, their lists, pages and taps. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    static final String J = "https://www.newsportal.example/jsons/";

    /**
     * Starts each test with StartProgram.begin() alone; count() reads the whole log rather than
     * only this test's part.
     */
    @Before
    public void phone() throws Exception {
        begin();
    }

    @Test
    public void configMenuBuildsThePagerAndTheLeftMenu() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The main screen fetches the global config, whose menu decides the pages.
        assertTrue(requested("www.newsportal.example/jsons/globalconfig-2008.json"));
        ChannelPagerAdapter pages = (ChannelPagerAdapter) pager().getAdapter();
        // 9 menu entries, the link entry (type 8) has no page, the app adds Saved Articles last
        assertEquals(9, pages.getCount());
        perform("tap:viewPager"); // the first touch closes the first-use guide
        perform("tap:iv_menu");
        List<String> menu = texts();
        // Each of these titles must be in the side menu, the last being the app's own page.
        for (String title : new String[]{"TOP NEWS", "MOST POPULAR", "PODCAST", "VIDEO", "Newsletter", "Saved Articles"}) {
            assertTrue(title + " in " + menu, menu.contains(title));
        }
    }

    @Test
    public void topNewsListsPagesRefreshesAndOpensArticles() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // page(0) selects the top news page and settles, so its list has loaded before its rows
        // are read.
        ListView list = list(page(0));
        List<String> rows = titles(list);
        // the server's rows, the wire-feed bar after the 4th row, the custom promos after it
        assertEquals("Trade talks resume after a two-month pause", rows.get(0));
        // Rows are found from the first promo: the wire-feed bar is the row just before it, and a
        // later promo sits two rows on.
        int promo = rows.indexOf("Join our markets forum");
        View bar = rows(list).get(promo - 1); // the pinned wire-feed bar: the first three feeds
        assertEquals("Shanghai stocks open 0.4 percent higher", ((TextView) bar.findViewById(R.id.first_item)).getText().toString());
        // The bar holds the first three feeds; the third one's time is shown as hours and minutes.
        assertEquals("08:55", ((TextView) bar.findViewById(R.id.tv_time_item3)).getText().toString());
        assertEquals("Get the morning briefing", rows.get(promo + 2));
        assertTrue(requested("www.newsportal.example/jsons/liveinvest.json"));
        boolean adRow = false; // the ad of the ad list, placed by the ad module
        // An ad row is recognised by its view type, 6, anywhere in the adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) adRow |= list.getAdapter().getItemViewType(i) == 6;
        assertTrue(adRow);
        assertTrue(rows.contains("Special report: the new silk road"));
        // A paid row the reader cannot open carries a lock image span; a free row and a row whose
        // free time has passed do not.
        assertTrue("paid row is locked", locked(list, "Chip makers expand inland plants"));
        assertFalse(locked(list, "Trade talks resume after a two-month pause"));
        assertFalse("free time passed", locked(list, "New rail link opens to the west"));
        // the market index bar (shown while the list scrolls, hidden again after 5 s)
        View market = page(0).getView().findViewById(R.id.layout_market);
        // The market bar's texts are checked as loaded, whether or not the bar is shown.
        assertEquals("Shanghai", ((TextView) market.findViewById(R.id.tv_title_shanghai)).getText().toString());
        assertEquals("-0.18%", ((TextView) market.findViewById(R.id.tv_rate_shenzhen)).getText().toString());

        // Scrolling to the end requests page two and appends its rows.
        toEnd(list);
        assertTrue(requested("www.newsportal.example/jsons/topnews-2.json"));
        assertTrue(titles(list).contains("Electric car exports rise again"));

        // The count is taken first because count() scans the whole log, so only its growth by one
        // proves the pull reloaded page one.
        int before = count("www.newsportal.example/jsons/topnews.json");
        list.setSelection(0);
        settle();
        // The drag goes to the list's parent, which handles the pull, 400 pixels down from near
        // the top.
        drag((View) list.getParent(), 400);
        assertEquals(before + 1, count("www.newsportal.example/jsons/topnews.json"));

        // Opening a locked row starts the article screen with its address and canRead false; the
        // default of true makes a missing extra fail the check.
        tap(list, "Chip makers expand inland plants");
        assertEquals(ContentActivity.class, top().getClass());
        assertEquals("https://www.newsportal.example/2024-05-10/chip-makers-expand-102150004.html", top().getIntent().getStringExtra("url"));
        assertFalse(top().getIntent().getBooleanExtra("canRead", true));
    }

    @Test
    public void mostPopularOpinionAndVideoListsPageLockAndOpen() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The most popular list ranks its rows, and the first row's rank label reads No.1.
        ListView popular = list(page(1));
        assertEquals("Chip makers expand inland plants", titles(popular).get(0));
        assertEquals("No.1", ((TextView) rows(popular).get(0).findViewById(R.id.tv_rank)).getText().toString());
        assertTrue(locked(popular, "Chip makers expand inland plants"));
        assertFalse(locked(popular, "Trade talks resume after a two-month pause"));
        toEnd(popular);
        // Its second page comes from another host, which count() includes in the match.
        assertTrue(requested("www.globalnews.example/jsons/pvrank-2.json"));
        // After the second page the list holds nine rows.
        assertEquals(9, titles(popular).size());

        ListView opinion = list(page(2));
        assertEquals(List.of("Why the rate pause makes sense", "Cities need cheaper housing, not more curbs"), titles(opinion));
        assertTrue(locked(opinion, "Cities need cheaper housing, not more curbs"));
        toEnd(opinion);
        assertTrue(titles(opinion).contains("The case for more rail"));

        // Position 5 is the video channel's page.
        ListView video = list(page(5));
        assertEquals("Solar panel prices fall to a record low", titles(video).get(0));
        assertTrue(locked(video, "Grid upgrade plan gets funding"));
        toEnd(video);
        assertTrue(titles(video).contains("Drought hits farms along the river"));
        tap(video, "Grid upgrade plan gets funding");
        assertEquals(ContentActivity.class, top().getClass());
        assertEquals("https://www.newsportal.example/2024-05-10/grid-upgrade-102150014.html", top().getIntent().getStringExtra("url"));
        assertFalse(top().getIntent().getBooleanExtra("canRead", true));
    }

    @Test
    public void aWideBannerRowOfTopNewsShowsItsPicture() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Builds one mode 9 item and asks the adapter for its row directly, with the top news list
        // as parent, so the server plays no part.
        TopNewsBean banner = new TopNewsBean(); // mode 9: a row that is only a wide picture
        banner.mode = 9;
        banner.title = "Special report: the new silk road";
        banner.picture_link = "https://file.newsportal.example/images/news-1.png";
        TopNewsAdapter2 adapter = new TopNewsAdapter2(top());
        adapter.addItems(List.of(banner));
        View row = adapter.getView(0, null, list(page(0)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_img).getVisibility());
    }

    // ---- what a user does and sees ----

    static ViewPager pager() {
        return top().findViewById(R.id.viewPager);
    }

    /**
     * Selecting the position and settling lets the pager create the fragment before the adapter
     * hands it back.
     */
    static Fragment page(int position) throws Exception {
        pager().setCurrentItem(position);
        settle();
        return ((ChannelPagerAdapter) pager().getAdapter()).getFragmentAt(position);
    }

    static ListView list(Fragment page) {
        return first(page.getView(), ListView.class);
    }

    /**
     * Depth-first search: the view itself if it matches, else the first match among its children
     * in order; null when there is none.
     */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row the list shows for each item (its title text; "" for a row without one). */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Header and footer rows are left out, so indexes count only the adapter's items; each
            // row is a new view from getView, not the one on screen.
            if (adapter.getItemViewType(i) != android.widget.AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Strips the object replacement character, which stands where an image span sits, so
        // locked titles compare as plain text; a row without a title gives "".
        for (View row : rows(list)) titles.add(title(row) == null ? "" : title(row).getText().toString().replace("\uFFFC", "").trim());
        return titles;
    }

    static TextView title(View row) {
        return row.findViewById(R.id.tv_title);
    }

    static View row(ListView list, String title) {
        for (View row : rows(list)) {
            // Matches by prefix, so a title followed by its lock image still matches; the first
            // such row is returned.
            if (title(row) != null && title(row).getText().toString().startsWith(title)) return row;
        }
        throw new AssertionError("no row " + title + " in " + titles(list));
    }

    /** The lock image after the title of a paid item the reader cannot read. */
    static boolean locked(ListView list, String title) {
        CharSequence text = title(row(list, title)).getText();
        // A title counts as locked only when it is a Spanned holding at least one ImageSpan.
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length > 0;
    }

    static void tap(ListView list, String title) throws Exception {
        // performClick runs the row's own click listener, so the tap needs no position on screen.
        row(list, title).performClick();
        settle();
    }

    /** The user scrolls the list to its end and lets go. */
    static void toEnd(ListView list) throws Exception {
        // Selecting the last item and settling puts it on screen before the drag, so the upward
        // drag starts at the list's end.
        list.setSelection(list.getCount() - 1);
        settle();
        drag(list, -200);
    }

    /** A finger drag over the view (dy < 0: upwards, scrolling the list on; dy > 0: pulling it down). */
    static void drag(View view, int dy) throws Exception {
        long t = SystemClock.uptimeMillis();
        // An upward drag starts at 80% of the height and a downward one at 20%, leaving room to
        // move; for a 1000-pixel view, dy -200 runs from 800 to 600.
        float x = view.getWidth() / 2f, y = dy < 0 ? view.getHeight() * 0.8f : view.getHeight() * 0.2f;
        if (view instanceof ListView && ((ListView) view).getChildCount() > 0) { // the finger starts on the last row
            View last = ((ListView) view).getChildAt(((ListView) view).getChildCount() - 1);
            // The start is kept no lower than the last row's middle, so the finger lands on a row
            // when the rows do not fill the list.
            y = Math.min(y, (last.getTop() + last.getBottom()) / 2f);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 50 ms apart cover the distance in even tenths; the finger then lifts at the
        // end, one second after it went down.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    static int count(String hostPath) throws Exception {
        int n = 0;
        // Host and path are joined with no separator, so callers pass them as one string without
        // the scheme.
        for (StandInServer.Request r : StandInServer.start().log) if ((r.host + r.path).equals(hostPath)) n++;
        return n;
    }

    static boolean requested(String hostPath) throws Exception {
        // True once any request in the log matches.
        return count(hostPath) > 0;
    }
}
