/*
 * Carries each AdQueue posted by LayoutLoader's worker thread, null for a failed attempt, to the
 * loader's listener on this Handler's thread, if a listener is set.
 */
package ad.loader;

import android.os.Handler;
import android.os.Message;

import ad.sdk.model.AdQueue;

final class LayoutHandler extends Handler {
    private LayoutLoader loader;

    LayoutHandler(LayoutLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void handleMessage(Message msg) {
        AdQueue adQueue = (AdQueue) msg.obj;
        if (loader.listener != null) {
            loader.listener.onAdLoaded(adQueue);
        }
    }
}
