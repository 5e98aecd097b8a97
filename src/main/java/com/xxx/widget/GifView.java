/*
 * Plays an animated GIF with android.graphics.Movie. The constructor posts a stream opened from
 * FileStorage to a GifStreamHandler. If no stream opens, it starts a GifLoadThread for url1 with
 * that same handler. onStreamLoaded decodes a stream, sizes the view and notifies onLoadListener.
 * onDraw picks the frame from elapsed uptime modulo the movie duration, and invalidates itself so
 * the frames keep coming. With useBackground the frame goes into an offscreen bitmap used as the
 * background, and the view fills its parent. Otherwise the frame is drawn directly at the movie's
 * size, centred in the area given by offsetX, offsetY, viewWidth and viewHeight.
 */
package com.xxx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.io.InputStream;

import app.cache.FileStorage;
import app.cache.ResultCallback;

// 播放gif的View
public final class GifView extends View {

    /**
     * Key passed with fileRootPath to FileStorage.openStream.
     */
    String url;
    Movie movie;
    ResultCallback onLoadListener;
    Canvas frameCanvas;
    Bitmap frameBitmap;
    InputStream stream;
    int duration;
    int spare;
    /**
     * Taken from the constructor's extension argument. It chooses background drawing and the
     * parent-filling layout.
     */
    boolean useBackground = false;
    /**
     * Area for centring in the non-background layout. onStreamLoaded reads it once, so it must be
     * set before then.
     */
    int viewWidth;
    int viewHeight;
    int offsetX;
    int offsetY;

    /**
     * Uptime of the first frame drawn. The value 0 means the animation starts at the next onDraw.
     */
    private long startTime;

    public GifView(Context context, String aUrl, String url1, String fileRootPath,
                   boolean extension) {
        super(context);
        url = aUrl;
        useBackground = extension;
        //处理数据
        Handler handler = new GifStreamHandler(this);
        // When openStream returns null, GifLoadThread fetches url1 instead.
        InputStream inputStream = FileStorage.getInstance().openStream(fileRootPath, url);
        if (inputStream != null) {
            Message message = new Message();
            message.obj = inputStream;
            message.arg1 = -1;
            handler.sendMessage(message);
        } else {
            //启动加载线程
            new GifLoadThread(this, url1, fileRootPath, handler).start();
        }
    }

    // 解码gif数据并设置布局
    static void onStreamLoaded(GifView view, InputStream inputStream) {
        // setLayerType exists only from API 11. A software layer keeps Movie drawing off the
        // hardware-accelerated canvas.
        if (Build.VERSION.SDK_INT >= 11) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        view.stream = inputStream;
        view.movie = Movie.decodeStream(inputStream);
        // decodeStream returns null for data it cannot decode. Then no layout is set, the listener
        // is not called, and onDraw draws nothing.
        if (view.movie != null) {
            view.duration = view.movie.duration();
        }
        try {
            if (view.movie != null) {
                FrameLayout.LayoutParams params;
                if (view.useBackground) {
                    view.frameCanvas = new Canvas();
                    view.frameBitmap = Bitmap.createBitmap(view.movie.width(), view.movie.height(),
                            Bitmap.Config.ARGB_8888);
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                } else {
                    // 居中于给定区域
                    params = new FrameLayout.LayoutParams(view.movie.width(), view.movie.height(),
                            Gravity.LEFT | Gravity.TOP);
                    // viewWidth 300, movie width 200 and offsetX 10 give leftMargin 10 + 50 = 60.
                    // A movie wider than the area gives a negative margin.
                    params.leftMargin = view.offsetX + (view.viewWidth - view.movie.width()) / 2;
                    params.topMargin = view.offsetY + (view.viewHeight - view.movie.height()) / 2;
                }
                view.setLayoutParams(params);
                if (view.onLoadListener != null) {
                    view.onLoadListener.onResult(null);
                }
            }
        } catch (IllegalArgumentException e) {
            // This is reached, for example, when createBitmap rejects a zero-sized movie. The
            // listener is then not notified.
            e.printStackTrace();
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (startTime == 0) {
                startTime = now;
            }
            // A zero duration becomes 100 ms, so the modulo below cannot divide by zero.
            if (duration == 0) {
                duration = 100;
            }

            // 2350 ms elapsed with a 1000 ms movie gives frame time 350.
            int time = (int) ((now - startTime) % duration);
            movie.setTime(time);
            if (useBackground) {
                // Each frame is drawn into the same bitmap and wrapped in a new BitmapDrawable for
                // the background.
                frameCanvas.setBitmap(frameBitmap);
                movie.draw(frameCanvas, 0, 0);
                setBackgroundDrawable(new BitmapDrawable(getResources(), frameBitmap));
            } else {
                movie.draw(canvas, 0, 0); // 画出来
            }
            // Invalidating from onDraw schedules the next frame for as long as a movie is set.
            this.invalidate(); // 刷新，会再次走onDraw方法
        }
        super.onDraw(canvas);
    }
}
