package com.weldavik.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.weldavik.activity.UserOpinionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.weldavik.media.Touch.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// legacy graphics: BitmapFactory.decodeFile in native graphics needs java.io opened to Robolectric (--add-opens)
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {
    @Before
    public void phone() throws Exception {
        Touch.phone();
    }

    @Test
    public void feedbackPhotoIsTakenWithThePickerAndRemovedAfterTheConfirmDialog() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), UserOpinionActivity.class));
        tapText("+");
        perform("tap:tv_capture");
        Intent camera = sent.get(sent.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // the phone's camera app writes its photo where the address it was given points (the app's pictures folder,
        // as its file provider maps it), and says "done"
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(top().getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment());
        Files.copy(Paths.get("stubs/server/data/file.newsportal.example/gallery/harbour-1.png"), file.toPath());
        shadowOf(top()).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        assertTrue(texts().contains("×"));

        tapText("×");
        perform("tap:positiveButton");
        assertFalse(texts().contains("×"));
    }
}
