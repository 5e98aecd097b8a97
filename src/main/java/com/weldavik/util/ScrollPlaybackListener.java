/*
 * Shows or hides the audio floating window as a list scrolls: moving toward later items hides it,
 * moving back shows it. onScroll compares the first visible item and the top offset of the first
 * child with values kept from earlier calls, and acts only when that offset has moved more than 15
 * dp since it was last recorded.
 */
package com.weldavik.util;

import android.util.Log;
import android.widget.AbsListView;

import com.zenmenix.lib.utils.DeviceUtils;
import com.weldavik.audio.AudioFloatWindowManager;

/**
 * @describe : 列表上下滚动时控制收听悬浮窗的显示与隐藏
 */
public class ScrollPlaybackListener implements AbsListView.OnScrollListener {

    private int lastFirstVisibleItem;
    private int lastChildTop;
    /**
     * Converted to pixels once, when the listener is built.
     */
    private int scrollThreshold = DeviceUtils.dp2px(15); // 滑动触发的最小位移量


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        if (view.getChildAt(0) != null) {

            final int childTop = view.getChildAt(0).getTop();


            //判断屏幕最上端停住的位置
            if (!(firstVisibleItem == lastFirstVisibleItem)) {

                if (Math.abs(childTop - lastChildTop) > scrollThreshold) { //超过滑动阈值再记录顶部第一条的位置
                    // A changed first item decides direction by index: a larger index means
                    // scrolling down the list.
                    if (firstVisibleItem > lastFirstVisibleItem) {
                        Log.i("cs", "--->down");
                        AudioFloatWindowManager.getInstance().hide();
                    } else {
                        Log.i("cs", "--->up");
                        AudioFloatWindowManager.getInstance().show();
                    }
                    lastChildTop = childTop;
                }

            } else {
                if (Math.abs(childTop - lastChildTop) > scrollThreshold) { //超过滑动阈值再记录顶部第一条的位置
                    // Same first item: the child moving down on screen means scrolling back up, so
                    // the window is shown.
                    if (childTop > lastChildTop) {
                        Log.i("cs", "equals--->up");
                        AudioFloatWindowManager.getInstance().show();
                    } else if (childTop < lastChildTop) {
                        Log.i("cs", "equals--->down");
                        AudioFloatWindowManager.getInstance().hide();
                    }
                    lastChildTop = childTop;
                }
            }
            // Updated on every call with a child, while lastChildTop moves only past the
            // threshold, so slow scrolling builds up until it crosses 15 dp.
            lastFirstVisibleItem = firstVisibleItem;

        }
    }
}
