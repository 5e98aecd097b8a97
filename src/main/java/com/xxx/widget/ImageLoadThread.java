package com.xxx.widget;

import android.graphics.Bitmap;
import android.os.Message;

import app.animation.AppUtils;
import app.cache.FileStorage;

/**
 * Downloads the image for a RemoteImageView, stores it in the file and memory caches under
 * fileRootPath, and hands it to the view's handler.
 */
final class ImageLoadThread extends Thread {

    private RemoteImageView view;
    private String url;
    private String fileRootPath;

    ImageLoadThread(RemoteImageView remoteImageView, String url, String fileRootPath) {
        this.view = remoteImageView;
        this.url = url;
        this.fileRootPath = fileRootPath;
    }

    @Override
    public final void run() {
        view.loadCount++;
        Bitmap bitmap = view.loadBitmap(url);
        if (bitmap == null) {
            return;
        }
        FileStorage.getInstance().saveBitmap(fileRootPath, url, bitmap);
        AppUtils.getInstance().putBitmap(fileRootPath, url, true, bitmap);
        Message msg = new Message();
        msg.obj = bitmap;
        view.callbackHandler.sendMessage(msg);
    }
}
