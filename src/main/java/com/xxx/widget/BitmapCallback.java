package com.xxx.widget;

import android.graphics.Bitmap;

/**
 * Told each bitmap a RemoteImageView shows.
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
