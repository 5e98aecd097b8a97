/*
 * Shows the player's audio list in a full-width dialog pinned to the bottom of the screen, with a
 * blurred copy of the screen area it covers behind it. onCreateView sizes the window, inflates or
 * reuses rootView, then calls initViews to bind the list to AudioPlayerManager's playlist,
 * applyBlurBackground to fill blurImage, and registers a one-shot layout listener that scrolls to
 * the playing item. Tapping an item tells AudioPlayerManager to play it and re-syncs the "n/total"
 * label. updateProgress lets callers re-sync the rows and label after the player's state changes.
 */
package com.weldavik.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabevik.main.QuabevikBannerAd;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zenmenix.lib.image.BitmapBlurTarget;
import com.zenmenix.lib.image.ImageManager;
import com.zenmenix.lib.utils.DeviceUtils;
import com.zenmenix.lib.utils.ObjectUtils;
import com.zenmenix.lib.utils.UtilsLog;
import com.zenmenix.lib.widgets.recycler.BaseRecyclerAdapter;
import com.zenmenix.player.audio.AudioPlayerManager;
import com.weldavik.R;
import com.weldavik.audio.AudioListAdapter;
import com.weldavik.audio.AudioListDivider;
import com.weldavik.view.MyFacedTextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.base.BaseDialogFragment;

public class AudioListDialogFragment extends BaseDialogFragment {

    RelativeLayout topLayout;
    MyFacedTextView titleView;
    MyFacedTextView indexView;
    FrameLayout adContainer;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    QuabevikBannerAd adBanner;
    ImageView blurImage;
    AudioListAdapter audioAdapter;

    /**
     * 列表初次加载时，当前正在播的item位于列表的底部看不见的地方，则需要设置让列表滑到该item在的位置
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Runs after layout, when LinearLayoutManager can report visible positions. Example: the
        // playing index is 15 and the last visible row is 7, so the list jumps to row 15; if the
        // playing row is already on screen, nothing moves.
        @Override
        public void onGlobalLayout() {
            if (AudioPlayerManager.getInstance().getCurrentIndex() > layoutManager.findLastVisibleItemPosition()) {
                UtilsLog.log("当前播放的音频的索引大于recyclerview最后一个可见元素的索引，滑动到当前播放的音频处");
                recyclerView.scrollToPosition(AudioPlayerManager.getInstance().getCurrentIndex());
            }
            // The listener removes itself from the same rootView observer it was added to in
            // onCreateView, so later layouts (for example after notifyDataSetChanged) don't yank
            // the list back to the playing row.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    };

    /**
     * 加载模糊背景
     */
    private void loadBlurBackground() {
        // Blurs the captured strip with BlurTransformation (radius 25, sampling 4) and cross-fades
        // it into blurImage.
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
        options.transform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 4));
        ImageManager.getFromSupportFragment(this)
                .asDrawable()
                .load(captureBackground())
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(blurImage);
    }

    /**
     * Captures the decor view of the host activity and crops its bottom band, which is as tall as
     * the dialog window set in onCreateView, so the blur matches what the dialog covers. Example:
     * decor height 1920 px and audio_list_height 800 px give a crop starting at y=1120 that is 800
     * px tall. The crop is taken before the drawing cache is turned off.
     */
    private void applyBlurBackground() {
        //当前页面的视图
        View thisView = getActivity().getWindow().getDecorView();
        //设置缓存
        thisView.setDrawingCacheEnabled(true);
        //获取缓存bitmap
        Bitmap bitmap = thisView.getDrawingCache();
        //返回的背景bitmap
        Bitmap returnBitmap = Bitmap.createBitmap(bitmap, 0, thisView.getHeight() - getResources().getDimensionPixelSize(R.dimen.audio_list_height), thisView.getWidth(), getResources().getDimensionPixelSize(R.dimen.audio_list_height));
        thisView.setDrawingCacheEnabled(false);

        // Hands the crop to BitmapBlurTarget along with blurImage and the same 25 and 4 that
        // loadBlurBackground passes to BlurTransformation.
        ImageManager.getFromSupportFragment(this)
                .asBitmap()
                .load(returnBitmap)
                .into(new BitmapBlurTarget(blurImage, 25, 4));
        if (null != bitmap) {
            bitmap.recycle();
        }
    }

    /**
     * Detects two taps on the container within one second and smooth-scrolls the list to the top.
     * mHints holds the last two tap times: each click shifts them left and records the new time.
     * Example: taps at 5000 ms and 5600 ms leave [5000, 5600], and 5000 ≥ 5600 − 1000, so the list
     * scrolls.
     */
    private void setupDoubleTapScroll(View container) {

        final long[] mHints = new long[2];

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
                mHints[mHints.length - 1] = SystemClock.uptimeMillis();
                if (mHints[0] >= (SystemClock.uptimeMillis() - 1000)) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
    }

    /**
     * 截取全屏，拿到一个大bitmap
     * 裁剪需要的一部分
     */
    private Bitmap captureBackground() {
        //当前页面的视图
        View thisView = getActivity().getWindow().getDecorView();
        //设置缓存
        thisView.setDrawingCacheEnabled(true);
        //获取缓存bitmap
        Bitmap bitmap = thisView.getDrawingCache();
        //返回的背景bitmap
        Bitmap returnBitmap = Bitmap.createBitmap(bitmap, 0, thisView.getHeight() - getResources().getDimensionPixelSize(R.dimen.audio_list_height), thisView.getWidth(), getResources().getDimensionPixelSize(R.dimen.audio_list_height));
        //清除当前视图的绘图缓存
        thisView.setDrawingCacheEnabled(false);
        return returnBitmap;
    }

    /**
     * Requires rootView to be inflated. It binds the views, builds the adapter over
     * AudioPlayerManager's audio list, and sets the label to the playing item's 1-based index.
     */
    private void initViews() {
        blurImage = rootView.findViewById(R.id.iv_blur);
        topLayout = rootView.findViewById(R.id.rl_top);
        titleView = rootView.findViewById(R.id.tv_audio_list_title);
        indexView = rootView.findViewById(R.id.tv_audio_list_index);
        adContainer = rootView.findViewById(R.id.container_ad_dialog_audio_list_top);
        recyclerView = rootView.findViewById(R.id.rv_audio_list);
        MyFacedTextView closeView = rootView.findViewById(R.id.mftv_close);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        AudioListDivider itemDecoration = new AudioListDivider(DeviceUtils.dp2px(0.5f), Color.parseColor("#FF2A2B2D"));
        recyclerView.setLayoutManager(layoutManager);

        audioAdapter = new AudioListAdapter(getActivity(), R.layout.recycler_audio_list_item, AudioPlayerManager.getInstance().getAudioList());
        // rootView is kept across view recreation, so this check stops a second 0.5dp divider
        // being stacked onto the same RecyclerView.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(audioAdapter);
        audioAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // The adapter position is passed to the manager as the playlist index. The label
                // is 1-based, so position 0 in a 12-item list shows "1/12".
                AudioPlayerManager.getInstance().playIndex(position);
                indexView.setText(position + 1 + "/" + AudioPlayerManager.getInstance().getPlaylistSize());
                // Redraws the rows so the playing-item state follows the new index.
                updateProgress();
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        indexView.setText(AudioPlayerManager.getInstance().getCurrentIndex() + 1 + "/"
                + AudioPlayerManager.getInstance().getPlaylistSize());

        setupDoubleTapScroll(topLayout);
    }

    public AudioListDialogFragment() {
    }

    /**
     * Passes an empty Bundle, because the dialog reads all its data from AudioPlayerManager.
     */
    public static AudioListDialogFragment newInstance() {
        Bundle args = new Bundle();
        AudioListDialogFragment fragment = new AudioListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both fields are null until onCreateView has run, so this can be called before the dialog is
     * shown without failing.
     */
    public void updateProgress() {
        if (audioAdapter != null) {
            audioAdapter.notifyDataSetChanged();
        }
        if (indexView != null) {
            indexView.setText(AudioPlayerManager.getInstance().getCurrentIndex() + 1 + "/"
                    + AudioPlayerManager.getInstance().getPlaylistSize());

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets up the window before the content is returned. The height uses the same dimension as
        // the crop in applyBlurBackground, and bottom gravity lines the dialog up with that
        // cropped band. A touch outside the dialog dismisses it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (ObjectUtils.isNotNull(window)) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.common_dialog_anim_01;
            window.getDecorView().setPadding(0, 0, 0, 0);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = getResources().getDimensionPixelOffset(R.dimen.audio_list_height);
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            // A ColorDrawable with no color is transparent, so only the dialog layout is drawn.
            window.setBackgroundDrawable(new ColorDrawable());

        }
        // A view can have only one parent, so a reused rootView is detached from its old container
        // before it is returned again.
        if (ObjectUtils.isNull(rootView)) {
            rootView = inflater.inflate(R.layout.dialog_audio_list, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (ObjectUtils.isNotNull(parent)) {
                parent.removeView(rootView);
            }
        }
        rootView.setClickable(true);
        initViews();
        // Must follow initViews, because blurImage is only bound there. The scroll listener is
        // added last so that it sees the adapter's first layout.
        applyBlurBackground();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return rootView;
    }
}
