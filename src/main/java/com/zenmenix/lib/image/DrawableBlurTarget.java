package com.zenmenix.lib.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
public class DrawableBlurTarget extends com.bumptech.glide.t.l.g_2 {
    private ImageView imageView;
    private int width = 10;
    /**
     * The one-argument constructor keeps 10 x 10, and these values are passed as-is to
     * BlurUtils.blurScaled.
     */
    private int height = 10;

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
    protected void v(Drawable drawable) {
        // For an empty drawable nothing is subscribed, and the ImageView keeps what it showed
        // before.
        if (StringUtils.isNotEmpty(drawable))
            b0
                    .r1(new e0<Bitmap>() {
                        @Override
                        public void subscribe(d0<Bitmap> emitter) throws Exception {
                            // Only a BitmapDrawable can be blurred. Any other Drawable type makes
                            // this cast throw ClassCastException.
                            emitter.onNext(BlurUtils.blurScaled(((BitmapDrawable) drawable).getBitmap(), width, height));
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

                        // Errors, including a failed cast or blur, are dropped here, so the view
                        // is left unchanged.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
    }
}
