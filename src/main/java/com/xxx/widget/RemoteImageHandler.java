package com.xxx.widget;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Sets the bitmap carried in msg.obj (from the cache or from ImageLoadThread) on the view, on
 * the thread that created the view.
 */
final class RemoteImageHandler extends Handler {

    private RemoteImageView view;

    RemoteImageHandler(RemoteImageView remoteImageView) {
        this.view = remoteImageView;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj instanceof Bitmap) {
            view.setImageBitmap((Bitmap) msg.obj);
        }
    }
}
