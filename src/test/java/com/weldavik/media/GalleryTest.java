/*
 * Checks the gallery channel inside the main screen. The channel is reached from the side menu and
 * lists gallery pages. It loads the next page when the list is scrolled to its end, reloads page
 * one on a pull and opens a gallery when a row is tapped. It offers a retry while offline and
 * refreshes on return only after twenty minutes. Each test starts from Touch.phone() and ends with
 * online(), so a test that switched the network off leaves it on. Touch.requests counts only this
 * test's requests.
 */
package com.weldavik.media;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.weldavik.R;
import com.weldavik.activity.GalleryDetailActivity;
import com.weldavik.activity.MainActivity;
import com.weldavik.fragment.GalleryListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.weldavik.media.Touch.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    @Before
    public void phone() throws Exception {
        Touch.phone();
    }

    @After
    public void backOnline() throws Exception {
        online(); // whatever happened, the phone is online again for the tests after this one
    }

    /** The channels, with the side menu open. */
    private void openMenu() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        tap(top().getWindow().getDecorView()); // the first-run guide goes
        perform("tap:iv_menu");
    }

    /** The gallery channel's page. */
    private View channel() {
        // Searches the activity's fragments for the gallery channel and returns its view; the test
        // fails if the channel was never created.
        for (Fragment page : ((MainActivity) top()).getSupportFragmentManager().getFragments()) {
            if (page instanceof GalleryListFragment) return page.getView();
        }
        throw new AssertionError("no gallery channel");
    }

    @Test
    public void galleryChannelListsPagesRefreshesAndOpensAGallery() throws Exception {
        openMenu();
        tapText("GALLERY");
        assertTrue(texts().contains("The harbour at dawn"));
        assertTrue(texts().contains("Lantern festival lights up the old town"));
        // The first page stops before this title, which only the second page holds.
        assertFalse(texts().contains("Night markets return"));

        View list = channel().findViewById(R.id.mPtr_listView);
        drag(list, 0, -200); // scrolls to the end: the next page comes
        assertTrue(texts().contains("Night markets return"));
        // Exactly one request for page two shows the end-of-list load was not sent twice.
        assertEquals(1, requests("/jsons/gallery-2.json"));

        drag(list, 0, 400); // pulled down from the top: page 1 again
        // Two requests for page one: the first opening and this pull.
        assertEquals(2, requests("/jsons/gallery.json"));
        // The refresh replaces the list with page one alone, so the second page's title is gone.
        assertFalse(texts().contains("Night markets return"));

        tapText("The harbour at dawn");
        assertEquals(GalleryDetailActivity.class, top().getClass());
        assertEquals("https://www.newsportal.example/photo/2024-05-10/harbour-at-dawn-202150001.html", top().getIntent().getStringExtra("url"));
    }

    @Test
    public void galleryChannelOfflineShowsRetryThatLoadsItOnceBackOnline() throws Exception {
        openMenu();
        // Switched off before the channel opens, so its first load fails and the retry text shows
        // in place of the list.
        offline();
        tapText("GALLERY");
        View retry = channel().findViewById(R.id.tv_retry);
        assertTrue(retry.isShown());
        assertFalse(texts().contains("The harbour at dawn"));

        online();
        // Back online, one tap on retry hides it and fills the list.
        tap(retry);
        assertFalse(retry.isShown());
        assertTrue(texts().contains("The harbour at dawn"));
    }

    @Test
    public void loadMoreKeepsTheListWhenAPageFailsAndStopsAfterTheLastPage() throws Exception {
        openMenu();
        tapText("GALLERY");
        View list = channel().findViewById(R.id.mPtr_listView);
        // With page one loaded, going offline makes the end-of-list load fail; the footer offers a
        // retry while the rows already shown stay.
        offline();
        drag(list, 0, -200);
        assertTrue(texts().contains("Loading failed. Tap to retry."));
        assertTrue(texts().contains("The harbour at dawn"));

        online();
        drag(list, 0, -200); // the same page again
        assertTrue(texts().contains("Night markets return"));
        assertFalse(texts().contains("Load more")); // its "next" is empty: the last page
        // A further scroll past the last page sends no new request, so page two is still asked for
        // only once.
        drag(list, 0, -200);
        assertEquals(1, requests("/jsons/gallery-2.json"));
    }

    /** The channel was last refreshed this many minutes ago (the JVM's wall clock, which the app reads, cannot be moved). */
    private void refreshedMinutesAgo(int minutes) {
        for (Fragment page : ((MainActivity) top()).getSupportFragmentManager().getFragments()) {
            // The refresh time is kept in seconds, so 19 minutes puts it at now minus 1140.
            if (page instanceof GalleryListFragment) ((GalleryListFragment) page).lastRefreshTime = System.currentTimeMillis() / 1000 - minutes * 60;
        }
    }

    @Test
    public void comingBackToTheChannelRefreshesItOnlyWhenItIsOlderThanTwentyMinutes() throws Exception {
        openMenu();
        tapText("GALLERY");
        perform("tap:iv_menu");
        tapText("VIDEO");
        // At 19 minutes the channel shows again without reloading, so page one has still been
        // requested once.
        refreshedMinutesAgo(19);
        perform("tap:iv_menu");
        tapText("GALLERY");
        assertEquals(1, requests("/jsons/gallery.json"));

        perform("tap:iv_menu");
        tapText("VIDEO");
        // At 21 minutes the same return reloads it, making two requests.
        refreshedMinutesAgo(21);
        perform("tap:iv_menu");
        tapText("GALLERY");
        assertEquals(2, requests("/jsons/gallery.json"));
    }
}
