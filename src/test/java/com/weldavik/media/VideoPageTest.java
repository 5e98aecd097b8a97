package com.weldavik.media;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.VideoView;

import com.weldavik.R;
import com.weldavik.activity.VideoPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;

import static com.weldavik.media.Touch.*;
import static com.weldavik.start.StartProgram.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPageTest {
    static final String SOLAR = "https://file.newsportal.example/video/solar.mp4";

    @Before
    public void phone() throws Exception {
        Touch.phone();
    }

    /**
     * The phone's media player, which Robolectric's VideoView does not have: it reads the video from its address and,
     * once it is a playable MP4, tells the page it is ready, with the length the file gives (mvhd box).
     */
    private static void mediaPlayerReads(VideoView view) throws Exception {
        ShadowVideoView video = shadowOf(view);
        byte[] file;
        try (InputStream in = new URL(video.getVideoPath()).openStream()) {
            file = in.readAllBytes();
        }
        ByteBuffer mp4 = ByteBuffer.wrap(file);
        int at = new String(file, "ISO-8859-1").indexOf("mvhd");
        assertTrue("a playable MP4", mp4.getInt(4) == 0x66747970 && at > 0); // 'ftyp' first, then the movie header
        video.setDuration((int) (mp4.getInt(at + 20) * 1000L / mp4.getInt(at + 16)));
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        settle();
    }

    /** A click on the control, shown or not: the controls slide away in the ten seconds that settle lets pass. */
    private static void press(int id) throws Exception {
        top().findViewById(id).performClick();
        settle();
    }

    @Test
    public void videoPlaysFromTheServerWithControlsThatHideShowAndGoFullScreen() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("videoUrl", SOLAR));
        VideoView view = top().findViewById(R.id.videoview);
        assertEquals(SOLAR, shadowOf(view).getVideoPath());
        assertTrue(top().findViewById(R.id.probar).isShown());

        mediaPlayerReads(view);
        assertTrue(view.isPlaying());
        assertFalse(top().findViewById(R.id.probar).isShown());
        assertEquals("00:03", ((TextView) top().findViewById(R.id.total_time)).getText().toString());
        frames(top().getWindow().getDecorView()); // 5 s after the start the controls slid away
        assertFalse(top().findViewById(R.id.video_bottom_layout).isShown());

        tapNow(top().findViewById(R.id.video_layout));
        assertTrue(top().findViewById(R.id.video_bottom_layout).isShown());
        perform("tap:play_btn");
        assertFalse(view.isPlaying());
        press(R.id.play_btn);
        assertTrue(view.isPlaying());

        press(R.id.btn_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, top().getRequestedOrientation());
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back leaves full screen first
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, top().getRequestedOrientation());
        assertFalse(top().isFinishing());
        press(R.id.iv_close_video);
        assertTrue(top().isFinishing());
    }
}
