package com.weldavik.start;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;

/**
 * The phone's sound output: Robolectric's AudioTrack counts all sound written to it as played at once, so a track
 * would end the moment it was loaded. A phone's plays it at its sample rate: here the playback head moves with the
 * (simulated) clock while the track plays, never past what was written, and stands while it is paused or flushed;
 * a write takes no more than the track's buffer has room for, so what is written ahead plays within that buffer's time.
 * Named in robolectric.properties, so the tests and the start command both have it.
 */
@Implements(AudioTrack.class)
public class RealTimeAudioTrack extends ShadowAudioTrack {
    @RealObject private AudioTrack track;
    private long head;
    private long since = -1;

    @Implementation
    protected void native_start() {
        since = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void native_pause() {
        head = head();
        since = -1;
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        head = 0;
        if (since >= 0) since = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected int native_write_byte(byte[] data, int offset, int size, int format, boolean blocking) {
        return super.native_write_byte(data, offset, room(size), format, blocking);
    }

    @Implementation
    @Override
    protected int native_write_native_bytes(ByteBuffer data, int position, int size, int format, boolean blocking) {
        return super.native_write_native_bytes(data, position, room(size), format, blocking);
    }

    @Implementation
    @Override
    protected int native_write_native_bytes(Object data, int position, int size, int format, boolean blocking) {
        return super.native_write_native_bytes(data, position, room(size), format, blocking);
    }

    /** How much of size bytes the buffer takes: whole frames, up to the room left by what is written and not played. */
    private int room(int size) {
        int frame = track.getChannelCount() * (track.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1
                : track.getAudioFormat() == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2);
        long free = track.getBufferSizeInFrames() - (super.getPlaybackHeadPosition() - head());
        return (int) Math.max(0, Math.min(size / frame, free)) * frame;
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        return (int) head();
    }

    /** Frames played: the head moves at the sample rate while playing, and waits for data that is not written yet. */
    private long head() {
        long written = super.getPlaybackHeadPosition();
        if (since < 0) return Math.min(head, written);
        long now = SystemClock.uptimeMillis();
        long played = head + (now - since) * track.getSampleRate() / 1000;
        if (played >= written) {
            head = written;
            since = now;
            return written;
        }
        return played;
    }
}
