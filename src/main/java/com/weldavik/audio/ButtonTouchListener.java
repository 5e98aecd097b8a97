package com.weldavik.audio;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press effect for the player's image buttons: dimmed while the finger is down. It never consumes
 * the touch, so the click listener still fires.
 */
public class ButtonTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }
}
