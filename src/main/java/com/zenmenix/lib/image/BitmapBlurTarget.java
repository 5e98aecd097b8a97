package com.zenmenix.lib.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenmenix.lib.utils.BlurUtils;
import com.zenmenix.lib.utils.StringUtils;

import g.a.b0;
import g.a.d0;
import g.a.e0;
import g.a.i0;

/**
 * 模糊处理-Target
 */
public class BitmapBlurTarget extends com.bumptech.glide.t.l.c_2 {
    private ImageView imageView;
    /**
     * The one-argument constructor keeps 10 x 10, and these values are passed as-is to
     * BlurUtils.blurScaled.
     */
    private int width = 10;
    private int height = 10;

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
    protected void v(Bitmap bitmap) {
        // For an empty bitmap nothing is subscribed, and the ImageView keeps what it showed
        // before.
        if (StringUtils.isNotEmpty(bitmap))
            b0
                    .r1(new e0<Bitmap>() {
                        @Override
                        public void subscribe(d0<Bitmap> emitter) throws Exception {
                            // The blurred bitmap, not the loaded one, is the one set on the view
                            // in onNext.
                            emitter.onNext(BlurUtils.blurScaled(bitmap, width, height));
                            emitter.onComplete();
                        }
                    })
                    .I5(g.a.e1.b.a())
                    .a4(g.a.s0.d.a.c())
                    .b(new i0<Bitmap>() {
                        @Override
                        public void a(g.a.u0.c_2 d) {

                        }

                        @Override
                        public void onNext(Bitmap bmp) {
                            imageView.setImageBitmap(bmp);
                        }

                        // A failure in blurScaled is dropped here, so the view is left unchanged
                        // and nothing is logged.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
    }
}
