/*
 * Glide target that, for each bitmap Glide delivers, runs BlurUtils.blurScaled with the stored
 * width and height on the RxJava computation scheduler, then sets the returned bitmap on the
 * ImageView from the main thread. The subscription from the latest call is kept in disposable.
 * Each new setResource disposes it first, so an older result still in flight is dropped rather
 * than delivered after a newer one. The superclass's setResource is never called, so the view
 * shows only the processed bitmap.
 */
package com.zenmenix.lib.image;

import android.graphics.Bitmap;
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
public class BitmapBlurTarget extends com.bumptech.glide.request.target.BitmapImageViewTarget {
    private ImageView imageView;
    /**
     * Width and height default to 10 and are passed unchanged to blurScaled; only the
     * three-argument constructor changes them.
     */
    private int width = 10;
    private int height = 10;
    private io.reactivex.disposables.Disposable disposable;

    public BitmapBlurTarget(ImageView view) {
        super(view);
        this.imageView = view;
    }

    public BitmapBlurTarget(ImageView view, int width, int height) {
        super(view);
        this.imageView = view;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void setResource(Bitmap bitmap) {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        // Work starts only when StringUtils.isNotEmpty accepts the bitmap; otherwise nothing is
        // set and the view keeps what it showed.
        if (StringUtils.isNotEmpty(bitmap))
            Observable
                    .create(new ObservableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                            emitter.onNext(BlurUtils.blurScaled(bitmap, width, height));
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
