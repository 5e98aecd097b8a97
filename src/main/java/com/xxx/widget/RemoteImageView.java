/*
 * ImageView that shows a bitmap from the AppUtils cache or from the network. setImageUrl looks the
 * URL up under fileRootPath. A cached bitmap is posted to callbackHandler; otherwise an
 * ImageLoadThread is started for the same URL and path. loadBitmap downloads and decodes on the
 * calling thread, blocking it while it reads. setImageBitmap passes each bitmap it shows to the
 * BitmapCallback. Both image setters swallow OutOfMemoryError after requesting a collection.
 */
package com.xxx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import app.animation.AppUtils;

public final class RemoteImageView extends ImageView {

    /**
     * Set only by the two-argument constructor. setImageUrl does not change it.
     */
    String       imageUrl;
    int          loadCount    = 0;
    private BitmapCallback callback;
    final Handler      callbackHandler = new RemoteImageHandler(this);

    /**
     * Last size seen in onDraw while both sides were positive.
     */
    private int viewWidth;
    private int viewHeight;

    public RemoteImageView(Context aContext) {
        super(aContext);
    }

    public RemoteImageView(Context aContext, String aUrl) {
        super(aContext);
        imageUrl = aUrl;
    }

    // 网络上读取图片
    final Bitmap loadBitmap(String url) {
        try {
            URL aURL = new URL(url);
            InputStream inputStream = aURL.openStream();
            try {
                byte[] bit = getBytes(inputStream);
                // decodeByteArray returns null for bytes it cannot decode, and that null is
                // returned as is.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bit, 0, bit.length);
                return bitmap;
            } finally {
                // The stream is closed whether decoding succeeds or throws.
                inputStream.close();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static byte[] getBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        byte[] b = new byte[1024];
        // read returns at most 1024 bytes per call and -1 at the end of the stream. Only the ch
        // bytes actually read are copied, because the last chunk is usually shorter.
        while ((ch = is.read(b, 0, 1024)) != -1) {
            bytestream.write(b, 0, ch);
            bytestream.flush();
            String hh = "getBytes load=" + ch;
        }
        byte imgdata[] = bytestream.toByteArray();
        return imgdata;
    }

    /**
     * The pressed state is added first because StateListDrawable uses the first matching set. A
     * pressed, enabled view also matches ENABLED_STATE_SET.
     */
    public final void setPressedAndNormalBitmaps(Bitmap normal, Bitmap pressed) {
        BitmapDrawable drawableNormal = new BitmapDrawable(getResources(), normal);
        BitmapDrawable drawablePressed = new BitmapDrawable(getResources(), pressed);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(View.PRESSED_ENABLED_STATE_SET, drawablePressed);
        drawable.addState(View.ENABLED_STATE_SET, drawableNormal);
        setImageDrawable(drawable);
    }

    public final void setCallback(BitmapCallback cb) {
        callback = cb;
    }

    public final void setImageUrl(String aUrl, String fileRootPath) {
        // The cache lookup and a download both use aUrl.
        Bitmap bitmap = AppUtils.getInstance().getBitmap(fileRootPath, aUrl, true);
        String hh = "setImageUrl:" + aUrl + "," + fileRootPath;
        if (bitmap != null) {
            Message msg = new Message();
            msg.obj = bitmap;
            callbackHandler.sendMessage(msg);
        } else {
            // 下载文件
            new ImageLoadThread(this, aUrl, fileRootPath).start();
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        try {
            // Any exception from the ImageView draw is swallowed, so the size below is still
            // recorded.
            super.onDraw(canvas);
        } catch (Exception e) {
        }

        if (getWidth() > 0 && getHeight() > 0) {
            int w = getWidth(), h = getHeight();
            viewWidth = w;
            viewHeight = h;
        }
    }

    @Override
    public final void setImageBitmap(Bitmap bm) {
        try {
            super.setImageBitmap(bm);
            // The callback runs after the bitmap is set, and it also runs when bm is null.
            if (callback != null) {
                callback.onBitmapLoaded(bm);
            }
        } catch (java.lang.OutOfMemoryError e) {
            // If super throws OutOfMemoryError, the callback is skipped.
            System.gc();
        }
    }

    @Override
    public final void setImageDrawable(Drawable d) {
        try {
            super.setImageDrawable(d);
        } catch (java.lang.OutOfMemoryError e) {
            System.gc();
        }
    }
}
