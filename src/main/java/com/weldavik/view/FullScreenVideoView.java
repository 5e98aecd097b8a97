package com.weldavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView whose measured size keeps the aspect ratio of videoWidth and videoHeight as set by
 * callers. Until both are positive, it takes the size the measure specs give.
 */
public class FullScreenVideoView extends VideoView {
    private int videoHeight;
    private int videoWidth;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FullScreenVideoView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    @Override
    protected void onMeasure(int i, int i2) {
        int defaultSize = getDefaultSize(this.videoWidth, i);
        int defaultSize2 = getDefaultSize(this.videoHeight, i2);
        int i3 = this.videoWidth;
        if (i3 > 0) {
            int i4 = this.videoHeight;
            if (i4 > 0) {
                // Shrink one side so the view keeps the video's aspect ratio
                if (i3 * defaultSize2 > defaultSize * i4) {
                    // Integer division truncates. For example, a 1920x1080 video in a 1080x1080
                    // space gives a height of 1080*1080/1920 = 607.
                    defaultSize2 = (defaultSize * i4) / i3;
                } else if (i3 * defaultSize2 < defaultSize * i4) {
                    defaultSize = (i3 * defaultSize2) / i4;
                }
            }
        }
        setMeasuredDimension(defaultSize, defaultSize2);
    }

    public void setVideoHeight(int i) {
        this.videoHeight = i;
    }

    public void setVideoWidth(int i) {
        this.videoWidth = i;
    }
}
