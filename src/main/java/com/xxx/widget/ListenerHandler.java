package com.xxx.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the AdItemView's load listener on this handler's looper. The message content is ignored.
 */
final class ListenerHandler extends Handler {

    private AdItemView item;

    ListenerHandler(AdItemView adItem) {
        this.item = adItem;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (item.loadListener != null) {
            item.loadListener.onResult(item);
        }
    }
}
