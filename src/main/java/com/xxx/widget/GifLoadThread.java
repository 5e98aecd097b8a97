/*
 * Runs on its own thread and reads the whole GIF from url into memory in 4096-byte chunks. It
 * saves the bytes to FileStorage under fileRootPath, keyed by url, then reopens the saved entry as
 * a stream and sends it in a Message's obj to handler, whose thread decodes it. Any exception is
 * only printed, and then no message is sent.
 */
package com.xxx.widget;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import app.cache.FileStorage;

/**
 * Downloads a GIF into the file cache under fileRootPath and posts the cached stream to the
 * view's handler.
 */
final class GifLoadThread extends Thread {

    private GifView view;
    private String url;
    private String fileRootPath;
    private Handler handler;

    GifLoadThread(GifView gifView, String url, String fileRootPath, Handler handler) {
        this.view = gifView;
        this.url = url;
        this.fileRootPath = fileRootPath;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            InputStream in = new URL(url).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Closing in finally releases the network stream even when a read fails partway.
                in.close();
            }
            FileStorage.getInstance().saveBytes(fileRootPath, url, out.toByteArray());
            Message message = new Message();
            message.obj = FileStorage.getInstance().openStream(fileRootPath, url);
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
