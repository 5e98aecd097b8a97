package com.weldavik.audio;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zenmenix.lib.utils.GlobalDataUtils;
import com.zenmenix.player.audio.AudioPlayerManager;

/**
 * The sleep timer's end ("timer" unique work): pauses the audio on the main thread and clears the
 * timer choice, as the end of a "stop after this track" run does.
 */
public class TimerCloseAudioWorker extends Worker {

    public TimerCloseAudioWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        GlobalDataUtils.put("audio_timer_choice", 0f);
        GlobalDataUtils.put("audio_timer_work_timestamp", 0L);
        AudioPlayerManager.getInstance().pauseAsync();
        return Result.success();
    }
}
