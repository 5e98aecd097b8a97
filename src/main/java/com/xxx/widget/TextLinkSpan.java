package com.xxx.widget;

import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ad.sdk.model.TextAd;

/**
 * A link in ad text that notifies the AdItemView's handler when tapped.
 */
final class TextLinkSpan extends ClickableSpan {

    private AdItemView item;
    private TextAd info;

    TextLinkSpan(AdItemView aItem, TextAd aInfo) {
        this.item = aItem;
        this.info = aInfo;
    }

    @Override
    @Instrumented
    public final void onClick(View widget) {
        VdsAgent.onClick(this, widget);
        Message msg = new Message();
        // An empty message. Only its arrival matters to the receiver.
        item.handler.sendMessage(msg);
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        // super is not called, so the ClickableSpan link colour is not applied. Only
        // underline 0 clears the underline.
        if (info.underline == 0) {
            paint.setUnderlineText(false);
        }
    }
}
