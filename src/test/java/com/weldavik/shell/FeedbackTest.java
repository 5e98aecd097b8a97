/*
 * Tests the feedback form in UserOpinionActivity. Text is typed into its fields, photos are added
 * through a simulated camera in takePhoto, and the form is submitted. The submitted entry is read
 * from ShellRoutes.feedback at the size it had before the submit, so earlier entries don't matter.
 * The second test covers the disabled submit button, the app's email check, and a refusal by the
 * server.
 */
package com.weldavik.shell;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import com.weldavik.R;
import com.weldavik.activity.UserOpinionActivity;
import com.weldavik.config.DeviceInfo;
import com.weldavik.view.ImagePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.ShellRoutes;

import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    Application app;

    @Before
    public void phone() throws Exception {
        begin();
        app = RuntimeEnvironment.getApplication();
    }

    /** Settings' "Report a Problem": message, two photos taken, one deleted again, submit; the server gets it all. */
    @Test
    public void feedbackWithAPictureReachesTheServer() throws Exception {
        open(new Intent(app, UserOpinionActivity.class));
        perform("type:et_account=reader@mail.example");
        perform("type:et_message=The podcast page stays blank.");
        // Two photos of 3 and 4 bytes; their sizes show later which one was sent.
        takePhoto(new byte[]{1, 2, 3});
        takePhoto(new byte[]{4, 5, 6, 7});
        // Three cells: two photos and the "+" cell, which stays last.
        assertEquals(3, grid().getChildCount());
        ((ViewGroup) grid().getChildAt(0)).getChildAt(1).performClick();
        // The tap above hits the first photo's delete control, whose child index is 1; the
        // positive button confirms it.
        settle();
        perform("tap:positiveButton");
        // One photo and the "+" cell remain.
        assertEquals(2, grid().getChildCount());

        int before = ShellRoutes.feedback.size();
        perform("tap:tv_submit");
        assertTrue(texts().contains("Thank you for your feedback."));
        ShellRoutes.Feedback sent = ShellRoutes.feedback.get(before);
        assertEquals("reader@mail.example", sent.fields.get("mobileoremail"));
        assertEquals("The podcast page stays blank.", sent.fields.get("message"));
        assertEquals(DeviceInfo.getInstallId(), sent.fields.get("device_id"));
        assertEquals("2.3.2", sent.fields.get("app_version"));
        // file1 is the 4-byte photo, because the 3-byte one was deleted; there is no file2.
        assertEquals(Integer.valueOf(4), sent.files.get("file1"));
        assertNull(sent.files.get("file2"));
        assertTrue("the log is attached", sent.files.containsKey("logfile"));
        // After the thank-you text, tv_operation resets the form and empties the message.
        perform("tap:tv_operation");
        assertEquals("", text(R.id.et_message));
    }

    /** Submit waits for both fields; a wrong address gets the app's message; a refusal by the server shows as failed. */
    @Test
    public void incompleteOrRefusedFeedback() throws Exception {
        open(new Intent(app, UserOpinionActivity.class));
        perform("type:et_account=reader@mail.example");
        assertFalse(top().findViewById(R.id.tv_submit).isEnabled());
        // A message of only spaces still keeps submit disabled.
        perform("type:et_message=   ");
        assertFalse(top().findViewById(R.id.tv_submit).isEnabled());
        // An address without "@" is refused by the app with a toast, and no dialog is shown.
        perform("type:et_account=reader.mail.example");
        perform("type:et_message=Crash on start");
        perform("tap:tv_submit");
        assertEquals("Please enter a valid email address.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialogs().isEmpty());

        int before = ShellRoutes.feedback.size();
        // This address passes the app's check, but the server refuses it: the failure text shows
        // and the server's list gets nothing.
        perform("type:et_account=reader@localhost");
        perform("tap:tv_submit");
        assertTrue(texts().contains("Failed to submit your feedback. Please retry."));
        assertEquals(before, ShellRoutes.feedback.size());
        // Retrying after the failure keeps the typed message.
        perform("tap:tv_operation");
        assertEquals("Crash on start", text(R.id.et_message));
    }

    private GridView grid() {
        return top().findViewById(R.id.gridview_pics);
    }

    private String text(int id) {
        return ((android.widget.TextView) top().findViewById(id)).getText().toString();
    }

    /** The "+" cell, "take a photo", and the camera app writing the photo where it was asked to. */
    private void takePhoto(byte[] photo) throws Exception {
        // The last cell is always the "+" cell that opens the picker.
        grid().getChildAt(grid().getChildCount() - 1).performClick();
        settle();
        perform("tap:tv_capture");
        // The capture intent is only recorded by Robolectric and not followed, so the camera's
        // work is done by hand below.
        Intent camera = shadowOf(top()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes the bytes to the path ImagePicker asked the camera to write to.
        Files.write(new File(ImagePicker.currentPhotoPath).toPath(), photo);
        // The result carries no data, so the picker has to read the photo from that path.
        shadowOf(top()).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
