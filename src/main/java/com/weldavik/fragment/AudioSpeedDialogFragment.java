/*
 * Shows a bottom-anchored dialog that lists either playback-speed options or sleep-timer options,
 * depending on the type passed to newInstance. onCreateView reads that type and pins the window to
 * the bottom at the list's height. It then runs initItems, initViews and captureBlurBackground in
 * that order: the adapter needs the item list, and the blur needs blurView to be bound. A tapped
 * speed is applied to the shared player and stored. A tapped timer goes through scheduleTimer,
 * which cancels or replaces one unique work named "timer" and records when it ends. The optional
 * listener then receives the option and the dialog closes.
 */
package com.weldavik.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.zenmenix.lib.image.BitmapBlurTarget;
import com.zenmenix.lib.image.ImageManager;
import com.zenmenix.lib.utils.GlobalDataUtils;
import com.zenmenix.lib.utils.StringUtils;
import com.zenmenix.lib.widgets.recycler.BaseRecyclerAdapter;
import com.zenmenix.player.audio.AudioPlayerManager;
import com.weldavik.R;
import com.weldavik.audio.AudioListDivider;
import com.weldavik.audio.SpeedAdapter;
import com.weldavik.audio.SpeedOption;
import com.weldavik.audio.TimerCloseAudioWorker;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AudioSpeedDialogFragment extends BaseDialogFragment {
    /**
     * Either TYPE_SPEED or TYPE_TIMER, read from the arguments in onCreateView; any other value
     * leaves items empty and the title unset.
     */
    private int type;
    public static final int TYPE_SPEED = 0x01;
    public static final int TYPE_TIMER = 0x02;

    OnSpeedSelectListener listener;
    /**
     * Options shown by the adapter; in the timer list the speed field holds seconds, where 0 means
     * no timer and -1 means stop after the current audio.
     */
    List<SpeedOption> items;
    /**
     * Backdrop that is filled asynchronously with a blurred crop of the host screen.
     */
    ImageView blurView;


    /**
     * Reads the host activity's decor view drawing cache and crops the bottom strip, which is
     * exactly as tall as the dialog. It then loads that strip through the image manager into a
     * blur target on blurView. Example: on a 1920-pixel-tall screen with a 600-pixel list height,
     * the crop starts at row 1320 and runs to the bottom.
     */
    private void captureBlurBackground() {

        View cView = getActivity().getWindow().getDecorView();
        cView.setDrawingCacheEnabled(true);
        Bitmap rawBitmap = cView.getDrawingCache();
        Bitmap blurSrc = Bitmap.createBitmap(rawBitmap, 0, cView.getHeight()-getResources().getDimensionPixelSize(R.dimen.audio_speed_list_height), cView.getWidth(), getResources().getDimensionPixelSize(R.dimen.audio_speed_list_height));
        cView.setDrawingCacheEnabled(false);
        ImageManager.getFromSupportFragment(this).asBitmap().load(blurSrc).into(new BitmapBlurTarget(blurView, 25, 4));

        if (rawBitmap != null) {
            rawBitmap.recycle();
        }
    }

    /**
     * Maps a timer option to player state. A value of 0 cancels any countdown and keeps looping
     * on. A value of -1 cancels any countdown and turns looping off, so playback ends with the
     * current audio. Any other value runs TimerCloseAudioWorker after that many seconds, with
     * looping on. The stored timestamp is 0 when no countdown is running and otherwise holds the
     * wall-clock end time in milliseconds.
     */
    private void scheduleTimer(float timerInSeconds) {

        if (timerInSeconds == 0.0f) {
            // 不开启定时
            WorkManager.getInstance().cancelUniqueWork("timer");
            AudioPlayerManager.getInstance().setLooping(true);
            GlobalDataUtils.put("audio_timer_work_timestamp", 0l);
        } else if (timerInSeconds == -1f) {
            // 听完本条音频
            WorkManager.getInstance().cancelUniqueWork("timer");
            AudioPlayerManager.getInstance().setLooping(false);
            GlobalDataUtils.put("audio_timer_work_timestamp", 0l);
        } else {
            // 其余常规定时
            WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder = new OneTimeWorkRequest.Builder(TimerCloseAudioWorker.class);
            // The cast drops any fractional seconds; 900.0 becomes a 900-second delay.
            OneTimeWorkRequest request = builder.setInitialDelay((long) timerInSeconds, TimeUnit.SECONDS).build();
            AudioPlayerManager.getInstance().setLooping(true);
            // A new countdown replaces the one already running.
            WorkManager.getInstance().enqueueUniqueWork("timer", ExistingWorkPolicy.REPLACE, request);
            // Example: choosing 15 minutes at time T stores T + 900 * 1000, which is T + 900000
            // ms.
            GlobalDataUtils.put("audio_timer_work_timestamp", System.currentTimeMillis() + (long)timerInSeconds*1000);
        }
    }

    /**
     * Builds a new list on every onCreateView, so a recreated view never appends duplicate
     * options.
     */
    private void initItems() {
        items = new ArrayList<>();

        if (type == TYPE_SPEED) {
            items.add(new SpeedOption(0.7f, "0.7倍速"));
            items.add(new SpeedOption(1.0f, "正常倍速"));
            items.add(new SpeedOption(1.5f, "1.5倍速"));
            items.add(new SpeedOption(2.0f, "2倍速"));
            items.add(new SpeedOption(2.5f, "2.5倍速"));
            items.add(new SpeedOption(3.0f, "3倍速"));
        } else if (type == TYPE_TIMER) {
            items.add(new SpeedOption(0.0f, "不开启定时"));
            // Timer values are in seconds: 15*60 is 900, 30*60 is 1800 and 60*60 is 3600.
            items.add(new SpeedOption(15*60.0f, "15分钟"));
            items.add(new SpeedOption(30*60.0f, "30分钟"));
            items.add(new SpeedOption(60*60.0f, "60分钟"));
            items.add(new SpeedOption(-1f, "听完本条音频"));
        }
    }

    /**
     * Binds the title, close button and list from rootView, so rootView must already be inflated;
     * the cast requires the title view to be a MyFacedTextView.
     */
    private void initViews() {
        TextView title = (MyFacedTextView) rootView.findViewById(R.id.tv_dialog_title);
        blurView = rootView.findViewById(R.id.iv_blur);
        ImageView close = rootView.findViewById(R.id.iv_close_dialog);

        if (type == TYPE_SPEED) {
            title.setText("倍速播放");
        } else if (type == TYPE_TIMER) {
            title.setText("定时关闭");
        }

        final RecyclerView rv = rootView.findViewById(R.id.rv_audio_speed_list);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        AudioListDivider itemDecoration = new AudioListDivider(2, Color.parseColor("#FF2A2B2D"));
        rv.setLayoutManager(lm);
        BaseRecyclerAdapter<SpeedOption> adapter = new SpeedAdapter(getActivity(), R.layout.recycler_audio_speed_list_item, items, type);
        // The divider is added only once, because a reused rootView keeps its RecyclerView and a
        // second decoration would draw doubled dividers.
        if (rv.getItemDecorationCount() == 0) {
            rv.addItemDecoration(itemDecoration);
        }
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                if (type == TYPE_SPEED) {
                    // The speed is applied to the player at once and saved under
                    // audio_speed_choice, so it takes effect even when no listener is set.
                    AudioPlayerManager.getInstance().setSpeed(items.get(position).speed);
                    GlobalDataUtils.put("audio_speed_choice", items.get(position).speed);
                } else if (type == TYPE_TIMER)  {
                    scheduleTimer(items.get(position).speed);
                    // The stored timer choice is the raw seconds value, including the 0 and -1
                    // special cases.
                    GlobalDataUtils.put("audio_timer_choice", items.get(position).speed);
                }
                // The listener is optional. The choice has already been applied and stored.
                if (listener != null) {
                    listener.onSpeedSelected(items.get(position));
                }
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

    }

    /**
     * The type travels in the arguments bundle so it survives fragment recreation; onCreateView
     * reads it back.
     */
    public static AudioSpeedDialogFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        AudioSpeedDialogFragment fragment = new AudioSpeedDialogFragment();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaces any earlier listener; it is a plain field, so a fragment rebuilt by the system
     * starts with none.
     */
    public void setOnSpeedSelectListener(OnSpeedSelectListener listener) {
        this.listener = listener;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments must not be null here, so an instance built without newInstance fails at
        // this line.
        type = getArguments().getInt("type");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (StringUtils.isNotNull(window)) {
            // The window is pinned to the bottom at full width, with its height set from the same
            // dimension used to crop the blur, so the blurred strip matches the area behind the
            // dialog.
            window.getAttributes().windowAnimations = R.style.common_dialog_anim_01;
            window.getDecorView().setPadding(0, 0, 0, 0);
            final WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = getResources().getDimensionPixelSize(R.dimen.audio_speed_list_height);
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
            window.setBackgroundDrawable(new ColorDrawable());
        }
        // A rootView kept from an earlier creation is detached from its old parent before it is
        // returned, because a view can have only one parent.
        if (StringUtils.isNull(rootView)) {
            rootView = inflater.inflate(R.layout.dialog_speed_list, container, false);
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (StringUtils.isNotNull(viewGroup)) {
                viewGroup.removeView(rootView);
            }
        }
        rootView.setClickable(true);
        initItems();
        initViews();
        // Runs last because it writes into blurView, which initViews assigns.
        captureBlurBackground();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }



    /**
     * Called after the choice has been applied and stored, just before the dialog is dismissed.
     */
    public interface OnSpeedSelectListener {
        void onSpeedSelected(SpeedOption item);
    }

}
