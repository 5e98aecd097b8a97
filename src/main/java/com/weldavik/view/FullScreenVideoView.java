/*
 * A VideoView whose measured size keeps the aspect ratio of a video size supplied from outside
 * through setVideoWidth and setVideoHeight. onMeasure starts from the size the parent allows and
 * shrinks one side to match that ratio. Until both values are positive, it takes the default size
 * from the measure specs.
 */
package com.weldavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
    /**
     * Both stay 0 until set, and onMeasure ignores the ratio while either is 0 or negative.
     */
    private int videoHeight;
    private int videoWidth;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FullScreenVideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        int videoWidth = this.videoWidth;
        if (videoWidth > 0) {
            int videoHeight = this.videoHeight;
            if (videoHeight > 0) {
                // Shrink one side so the view keeps the video's aspect ratio
                if (videoWidth * height > width * videoHeight) {
                    // Example: a 1920x1080 video in a 1000x1000 spec gives 1920*1000 > 1000*1080,
                    // so height becomes 1000*1080/1920 = 562 after integer division.
                    height = (width * videoHeight) / videoWidth;
                } else if (videoWidth * height < width * videoHeight) {
                    // Example: a 1080x1920 video in 1000x1000 gives width 1080*1000/1920 = 562;
                    // equal products keep both sides.
                    width = (videoWidth * height) / videoHeight;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * The setters only store the value and do not call requestLayout, so a new size applies at the
     * next measure pass.
     */
    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }
}
