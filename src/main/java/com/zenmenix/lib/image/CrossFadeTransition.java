/*
 * Fades a loaded bitmap in from transparent over 300 ms by layering both in a cross-fading
 * TransitionDrawable. Returning true tells Glide the drawable was already set on the view.
 */
package com.zenmenix.lib.image;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.bumptech.glide.request.transition.Transition;

public class CrossFadeTransition implements Transition<BitmapDrawable> {
    @Override
    public boolean transition(BitmapDrawable drawable, Transition.ViewAdapter viewAdapter) {
        ColorDrawable temp = new ColorDrawable(Color.TRANSPARENT);
        Drawable[] array = {temp, drawable};
        TransitionDrawable transitionDrawable = new TransitionDrawable(array);
        transitionDrawable.setCrossFadeEnabled(true);
        transitionDrawable.startTransition(300);
        viewAdapter.setDrawable(transitionDrawable);
        return true;
    }
}
