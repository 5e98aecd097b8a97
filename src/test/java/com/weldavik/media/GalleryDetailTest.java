/*
 * Drives the gallery detail screen under Robolectric with native graphics. Each test opens the
 * screen with a "url" extra and checks what it shows through the shared helpers. Every test starts
 * from Touch.phone(), so request counts and the image loader begin fresh. One test walks through
 * the pictures and the links to other galleries. One saves and removes a gallery, first without
 * and then with a signed-in reader. One shares the gallery's link by clipboard and by a chooser
 * intent.
 */
package com.weldavik.media;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.weldavik.R;
import com.weldavik.activity.ChooseLoginActivity;
import com.weldavik.activity.GalleryDetailActivity;
import com.weldavik.activity.LoginActivity;
import com.weldavik.view.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountRoutes;
import standin.ArticleRoutes;

import static com.weldavik.media.Touch.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryDetailTest {
    /**
     * The gallery every test opens; the saved-articles check below looks for the numeric id at the
     * end of this address.
     */
    static final String HARBOUR = "https://www.newsportal.example/photo/2024-05-10/harbour-at-dawn-202150001.html";

    /**
     * Runs before each test, so the requests counted by Touch.requests and the Glide state belong
     * to this test alone.
     */
    @Before
    public void phone() throws Exception {
        Touch.phone();
    }

    /**
     * Opens the detail screen for one gallery address; the screen keeps it in its "url" extra,
     * which the next-gallery check reads back through top().getIntent().
     */
    private void openGallery(String url) throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), GalleryDetailActivity.class).putExtra("url", url));
    }

    @Test
    public void galleryShowsPicturesWithCaptionAndCounterAndLinksToTheNextGallery() throws Exception {
        openGallery(HARBOUR);
        assertTrue(texts().contains("The harbour at dawn"));
        // The counter reads position over picture count: here the first of three pictures.
        assertTrue(texts().contains("1/3"));
        assertTrue(texts().contains("Fishing boats come in before sunrise."));

        View pager = top().findViewById(R.id.pager);
        tap(pager); // a tap on the picture hides the overlays
        // While the overlays are hidden, neither the top bar nor the counter text is shown; a
        // second tap brings both back.
        assertFalse(top().findViewById(R.id.top_layout).isShown());
        assertFalse(texts().contains("1/3"));
        tap(pager);
        assertTrue(top().findViewById(R.id.top_layout).isShown());

        drag(pager, -300, 0); // swiped to the next picture
        assertTrue(texts().contains("2/3"));
        assertTrue(texts().contains("The catch is landed on the old quay."));
        drag(pager, -300, 0);
        drag(pager, -300, 0); // past the last picture: the links to the other galleries
        assertTrue(texts().contains("Lantern festival lights up the old town"));
        // The end page shows a thumbnail for the next gallery and hides the link to a previous
        // one.
        assertNotNull(((ImageView) top().findViewById(R.id.iv_next)).getDrawable());
        assertFalse(top().findViewById(R.id.ll_prev).isShown());

        tapText("Lantern festival lights up the old town");
        // Tapping the next gallery's title replaces the screen's address; that gallery has two
        // pictures, so the counter restarts at 1/2.
        assertEquals("https://www.newsportal.example/photo/2024-05-10/lantern-festival-202150002.html", top().getIntent().getStringExtra("url"));
        assertTrue(texts().contains("1/2"));
        assertTrue(texts().contains("Thousands walk the lantern streets."));
    }

    @Test
    public void savingAGalleryAsksToSignInThenSavesAndRemovesIt() throws Exception {
        openGallery(HARBOUR);
        // Without a signed-in reader, the save button only asks to sign in, and the dialog's
        // positive button leads to the login choice.
        perform("tap:iv_store");
        assertTrue(texts().contains("You need to sign in before proceeding"));
        perform("tap:positiveButton");
        assertEquals(ChooseLoginActivity.class, top().getClass());

        open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        perform("type:et_email=" + AccountRoutes.READER_EMAIL);
        perform("type:et_pwd=" + AccountRoutes.READER_PASSWORD);
        perform("tap:tv_submit");
        openGallery(HARBOUR);
        perform("tap:iv_store");
        // Looks at all dialogs shown so far rather than the current one, to prove a loading dialog
        // appeared while the save ran.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof LoadingDialog)); // while it was saved
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        // The server keeps saved articles in several lists; the gallery's id must appear in one of
        // them, and the button must show the stored icon.
        assertTrue(ArticleRoutes.saved.values().stream().anyMatch(list -> list.containsKey("202150001")));
        assertEquals(R.mipmap.icon_stored, shadowOf(((ImageView) top().findViewById(R.id.iv_store)).getDrawable()).getCreatedFromResId());

        // A second tap on the same button removes the gallery from every list again.
        perform("tap:iv_store");
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        assertTrue(ArticleRoutes.saved.values().stream().noneMatch(list -> list.containsKey("202150001")));
    }

    @Test
    public void sharingAGalleryCopiesItsLinkOrHandsItsTitleAndLinkToAnotherApp() throws Exception {
        openGallery(HARBOUR);
        perform("tap:iv_share");
        // Copy link puts the exact gallery address on the clipboard.
        tapText("Copy link");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(HARBOUR, clipboard.getText().toString());

        perform("tap:iv_share");
        tapText("Email");
        // The last intent sent is a chooser; the mail intent sits inside it as EXTRA_INTENT, with
        // the gallery title as subject and the address in the body.
        Intent chooser = sent.get(sent.size() - 1);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("The harbour at dawn", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(HARBOUR));
    }
}
