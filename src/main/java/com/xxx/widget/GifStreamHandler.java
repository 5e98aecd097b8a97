package com.xxx.widget;

import android.os.Handler;
import android.os.Message;

import java.io.InputStream;

/**
 * Decodes the GIF stream carried in msg.obj (cached, or from GifLoadThread) into the view on
 * the thread that created the view.
 */
final class GifStreamHandler extends Handler {

    private GifView view;

    GifStreamHandler(GifView gifView) {
        this.view = gifView;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.obj instanceof InputStream) {
            GifView.onStreamLoaded(view, (InputStream) msg.obj);
        }
    }
}
