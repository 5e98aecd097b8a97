/*
 * Opens the image viewer with two picture addresses in the "imageUrls" extra. It checks the
 * counter, that each picture is fetched once, and that a tap on the pager closes the screen.
 */
package com.weldavik.media;

import android.content.Intent;
import android.view.View;

import com.weldavik.R;
import com.weldavik.activity.ImageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

import static com.weldavik.media.Touch.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest {
    @Before
    public void phone() throws Exception {
        Touch.phone();
    }

    @Test
    public void articleImagesShowInAPagerThatATapCloses() throws Exception {
        ArrayList<String> images = new ArrayList<>(Arrays.asList(
                "https://file.newsportal.example/gallery/harbour-2.png", "https://file.newsportal.example/gallery/markets-1.png"));
        open(new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class).putStringArrayListExtra("imageUrls", images));
        assertTrue(texts().contains("1/2"));
        View pager = top().findViewById(R.id.pager);
        assertFalse(pager.findViewById(R.id.loading).isShown()); // the picture came: its spinner is gone
        assertEquals(1, requests("/gallery/harbour-2.png"));

        drag(pager, -300, 0);
        assertTrue(texts().contains("2/2"));
        // After the swipe the counter reads 2/2 and the second picture has been requested once.
        assertEquals(1, requests("/gallery/markets-1.png"));

        // A tap on the picture finishes the activity.
        tap(pager);
        assertTrue(top().isFinishing());
    }
}
