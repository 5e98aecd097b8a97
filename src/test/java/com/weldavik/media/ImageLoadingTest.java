package com.weldavik.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldavik.R;
import com.weldavik.activity.GalleryDetailActivity;
import com.zenmenix.lib.image.BitmapBlurTarget;
import com.zenmenix.lib.image.ImageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static com.weldavik.media.Touch.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadingTest {
    @Before
    public void phone() throws Exception {
        Touch.phone();
    }

    @Test
    public void picturesAndThumbnailsComeFromTheServerAndClearingTheCacheEmptiesIt() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), GalleryDetailActivity.class)
                .putExtra("url", "https://www.newsportal.example/photo/2024-05-10/night-markets-202150003.html"));
        assertFalse(top().findViewById(R.id.loading).isShown()); // the picture (Fresco)
        assertNotNull(((ImageView) top().findViewById(R.id.iv_prev)).getDrawable()); // the thumbnail beside it (Glide)
        // One request per picture shows each came from the server once in this test.
        assertEquals(1, requests("/gallery/markets-1.png"));
        assertEquals(1, requests("/gallery/lanterns-1.png"));
        assertTrue(ImageManager.getDiskCacheSize(top()) > 0);

        // settle() lets the pending work run before the disk cache size is read again.
        ImageManager.clearCache();
        settle();
        assertEquals(0, ImageManager.getDiskCacheSize(top()));
    }

    /** Loads the address for a place of the given width, as a list row or page would. */
    private static void load(String url, int width) {
        // A square target of the given width, so the requested size alone decides which marked
        // width is used; each ready picture is recorded as "address width".
        ImageManager.getFromContext(RuntimeEnvironment.getApplication()).load(url).into(new CustomTarget<Drawable>(width, width) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                loaded.add(url + " " + width);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Static and shared by every target load() creates, so the test clears it before loading.
     */
    private static final List<String> loaded = new ArrayList<>();

    @Test
    public void sizeMarkersPickTheFirstWidthThatFillsThePlaceAndBlurTargetsGetTheBlurredPicture() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), GalleryDetailActivity.class)
                .putExtra("url", "https://www.newsportal.example/photo/2024-05-10/night-markets-202150003.html"));
        loaded.clear();
        // The marker lists widths 120, 240 and 480: a place 200 wide takes 240, the first that
        // fills it, and one 1000 wide takes 480, the widest.
        String marked = "https://file.newsportal.example/gallery/harbour-1__w-120-240-480__.png";
        load(marked, 200);
        load(marked, 1000); // none is wide enough: the widest
        settle();
        // Each load asks for the address with the chosen width in place of the marker, once each.
        assertEquals(1, requests("/gallery/harbour-1w240.png"));
        assertEquals(1, requests("/gallery/harbour-1w480.png"));
        assertEquals(2, loaded.size());

        ImageView view = new ImageView(top()); // a blurred background behind the screen's content
        ((ViewGroup) top().findViewById(android.R.id.content)).addView(view, 0, new ViewGroup.LayoutParams(200, 200));
        // The blur target is given 25 and 4, and the bitmap it puts into the view has exactly that
        // width and height.
        ImageManager.getFromFragmentActivity((GalleryDetailActivity) top()).asBitmap()
                .load("https://file.newsportal.example/gallery/harbour-2.png").into(new BitmapBlurTarget(view, 25, 4));
        settle();
        Bitmap blurred = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(25, blurred.getWidth());
        assertEquals(4, blurred.getHeight());
    }
}
