// Stand-in for the IndicatorSeekBar library that the app keeps under its own package (not served by
// Maven Central; the app's copy also shows a buffer level): a SeekBar whose secondary progress is the
// buffered part, reporting to an OnSeekChangeListener.
package com.zenmenix.lib.custom.seekbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The platform bar has a minimum only from API 26; below that it always starts at 0. */
    @Override
    public synchronized void setMin(int min) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.setMin(min);
        }
    }

    public void setBufferProgress(int progress) {
        setSecondaryProgress(progress);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener l) {
        listener = l;
        setOnSeekBarChangeListener(l == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(IndicatorSeekBar.this, progress, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(IndicatorSeekBar.this, getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public interface OnSeekChangeListener {
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        /** Called when the thumb enters another tick section; this bar has no tick sections. */
        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }
}
