/*
 * Handler for the interstitial's messages. Code 1 carries the elapsed seconds and closes the ad
 * once they exceed minShowSeconds. Code 3 reports the shown impression once, and code 4 passes an
 * error code to the listener.
 */
package com.quabevik.main;

import android.os.Handler;
import android.os.Message;

final class FullAdHandler extends Handler {
    private QuabevikInterstitial owner;

    FullAdHandler(QuabevikInterstitial owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                int second = msg.arg1;
                String message = "" + this.owner.minShowSeconds + "," + second;

                // 触发关闭
                if ((second > this.owner.minShowSeconds) && (!this.owner.closeRequested)) {
                    this.owner.closeRequested = true;
                    this.owner.closeAd();
                }

                break;
            case 3:
                if (owner.listener != null && !owner.readyNotified) {
                    owner.readyNotified = true;
                    owner.listener.onImpression(QuabevikInterstitial.CODE_SHOWN);
                }
                break;
            case 4:
                owner.listener.onError(msg.arg1);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
