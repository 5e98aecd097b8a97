/*
 * Glide drawable target that takes the bitmap inside each delivered drawable and runs
 * BlurUtils.blurScaled on it with the stored width and height on the RxJava computation scheduler.
 * It then sets the result on the ImageView from the main thread. Each setResource first disposes
 * the subscription kept from the previous call, so an older result still in flight is not
 * delivered after a newer one. The superclass's setResource is never called, so the view shows
 * only the processed bitmap.
 */
package com.zenmenix.lib.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenmenix.lib.utils.BlurUtils;
import com.zenmenix.lib.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

/**
 * 模糊处理-Target
 */
public class DrawableBlurTarget extends com.bumptech.glide.request.target.DrawableImageViewTarget {
    private ImageView imageView;
    /**
     * Both sizes default to 10 and go unchanged to blurScaled.
     */
    private int width = 10;
    private int height = 10;
    private io.reactivex.disposables.Disposable disposable;

    public DrawableBlurTarget(ImageView view) {
        super(view);
        this.imageView = view;
    }

    public DrawableBlurTarget(ImageView view, int width, int height) {
        super(view);
        this.imageView = view;
        this.width = width;
        this.height = height;
    }


    @Override
    protected void setResource(Drawable drawable) {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        if (StringUtils.isNotEmpty(drawable))
            Observable
                    .create(new ObservableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                            // The cast runs on the computation thread. A drawable that is not a
                            // BitmapDrawable makes it throw, Observable.create turns that into
                            // onError, and the empty onError leaves the view unchanged.
                            emitter.onNext(BlurUtils.blurScaled(((BitmapDrawable) drawable).getBitmap(), width, height));
                            emitter.onComplete();
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Bitmap>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Bitmap bmp) {
                            imageView.setImageBitmap(bmp);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
    }
}
