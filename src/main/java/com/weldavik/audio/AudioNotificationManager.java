/*
 * Keeps one player notification for the app, reached through a lazily made singleton. show marks
 * it shown and posts the playing state. updateState reposts only while it is shown, and cancel
 * clears the mark and removes it. notify builds it from the player manager's current audio, under
 * a fixed id so each post replaces the previous one.
 */
package com.weldavik.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.weldavik.R;
import com.weldavik.ZenmeNixApplication;
import com.weldavik.activity.AudioControlActivity;
import com.zenmenix.player.audio.AudioPlayerManager;

/**
 * The player's system notification: the current title and whether it plays (state 0) or is
 * paused (state 1). A tap opens the full-screen player.
 */
public class AudioNotificationManager {
    private static final String CHANNEL_ID = "audio_player";
    /**
     * A fixed id, so every notify call updates the same notification rather than adding one.
     */
    private static final int NOTIFICATION_ID = 0x0A0D;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AudioNotificationManager instance;
    /**
     * Stops updateState from bringing back a notification after cancel.
     */
    private boolean shown;

    private AudioNotificationManager() {
    }

    public static AudioNotificationManager getInstance() {
        if (instance == null) {
            synchronized (AudioNotificationManager.class) {
                if (instance == null) {
                    instance = new AudioNotificationManager();
                }
            }
        }
        return instance;
    }

    public void show() {
        shown = true;
        notify(0);
    }

    /**
     * @param state 0 playing, 1 paused; ignored while the notification is not shown
     */
    public void updateState(int state) {
        if (shown) {
            notify(state);
        }
    }

    public void cancel() {
        shown = false;
        NotificationManagerCompat.from(context()).cancel(NOTIFICATION_ID);
    }

    private Context context() {
        return ZenmeNixApplication.getInstance().getApplicationContext();
    }

    private void notify(int state) {
        Context context = context();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are needed from Android O on; registering the same id again on each post is
            // accepted by the platform.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.audio_notification_channel), NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, AudioControlActivity.class);
        // The tap starts the player from outside any activity, which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent. The immutable flag is
        // required on newer Android versions.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // State 0 selects the playing icon, text and ongoing flag; any other value is treated as
        // paused.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(state == 0 ? R.mipmap.mini_pause : R.mipmap.mini_playing_audio)
                .setContentTitle(AudioPlayerManager.getInstance().getCurrentAudio().getTitle())
                .setContentText(context.getString(state == 0 ? R.string.audio_notification_playing : R.string.audio_notification_paused))
                .setContentIntent(contentIntent)
                .setOnlyAlertOnce(true)
                .setOngoing(state == 0);
        // setOnlyAlertOnce keeps state updates silent, and only the playing state is ongoing, so a
        // paused notification can be swiped away.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
